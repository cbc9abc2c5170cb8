/*
 * Login screen that checks the typed phone number and password locally and only then passes them
 * to the presenter, which reports back through onLoginResult, showLoading, stopLoading and
 * showErrorTip. On success it stores the user data, marks the user as logged in, opens
 * HomeActivity and finishes. A global layout listener is added in initView and removed in
 * onDestroy. While it is attached, it lifts the content when the soft keyboard takes over a third
 * of the screen. The back key must be pressed twice within two seconds to end the process.
 */
package com.obronor.edit.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.ToastUtils;
import com.obronor.edit.R;
import com.obronor.edit.app.AppApplication;
import com.obronor.edit.base.BaseActivity;
import com.obronor.edit.bean.result.LoginResult;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.login.LoginContract;
import com.obronor.edit.ui.login.LoginModel;
import com.obronor.edit.ui.login.LoginPresenter;
import com.obronor.edit.ui.news.HomeActivity;
import com.obronor.edit.uitils.CheckUtils;

/**
 * description：登录页面
 */

public class LoginActivity extends BaseActivity<LoginPresenter, LoginModel> implements View.OnClickListener,
        LoginContract.View {

    private static final String TAG = "LoginActivity";

    @BindView(R.id.et_username)
    EditText userNameEt;

    @BindView(R.id.et_passwd)
    EditText passwordEt;

    @BindView(R.id.iv_login_phone_next)
    Button mBtnLoginNext;

    /**
     * Tapping this icon clears the user name through clearUserName.
     */
    @BindView(R.id.login_layout_name_delete)
    ImageView userNameDelet;

    /**
     * The tag on this icon holds "hide" or "show" and is the only record of whether the password
     * is masked.
     */
    @BindView(R.id.password_visibility)
    ImageView mPassword_visibility;

    /**
     * Overlay shown by showLoading and hidden by stopLoading.
     */
    @BindView(R.id.progress_layout)
    RelativeLayout progress_layout;

    /**
     * Container that mLayoutChangeListener moves up and down.
     */
    @BindView(R.id.content)
    LinearLayout mContent;

    /**
     * These limits become length filters in initView, and 15 matches the upper bound of the
     * password pattern in onClick.
     */
    private int maxUserNameLength = 13;
    private int maxPasswdLength = 15;

    /**
     * The listener compares the screen height with the bottom of the visible window frame.
     * Example: a 1920 px screen with the visible bottom at 1000 gives a difference of 920, which
     * is more than 640, so the keyboard counts as showing. The content then moves by (-920 * 2) /
     * 3 = -613 px.
     */
    ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int heightDifference = DeviceParameter.getIntScreenHeight(mContext) - r.bottom;
            // A third of the screen is the threshold, so smaller gaps such as a navigation bar are
            // not taken for the keyboard.
            boolean isKeyboardShowing = heightDifference > DeviceParameter.getIntScreenHeight(mContext) / 3;

            if (isKeyboardShowing) {
                // A duration of 0 makes the lift instant, while the return to 0 below uses the
                // default animated duration.
                mContent.animate().translationY(-heightDifference * 2 / 3).setDuration(0).start();
            } else {
                mContent.animate().translationY(0).start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initPresenter() {
        // Links the presenter to this view and the model; mPresenter.login in onClick relies on
        // this link.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {

        userNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxUserNameLength)});
        passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPasswdLength)});
        // setPasswdVisible casts and compares this tag, so it must be set before the first tap.
        mPassword_visibility.setTag("hide");

        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Registered on the decor view so every layout pass re-checks the keyboard; onDestroy
        // removes the same instance.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }


    /**
     * The visibility icon toggles masking. The login button runs the checks in order: both fields
     * empty, name empty, name not a phone number, password empty, password format. Each failure
     * shows its own tip and stops before login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_visibility:
                setPasswdVisible();
                break;
            case R.id.iv_login_phone_next:
                if (CheckUtils.isEmptyStr(userNameEt.getText().toString().trim()) && CheckUtils.isEmptyStr(passwordEt.getText().toString().trim())) {
                    ToastUtils.showShort(this, R.string.login_tips);
                    break;
                }
                if (CheckUtils.isEmptyStr(userNameEt.getText().toString().trim())) {
                    ToastUtils.showShort(this, R.string.login_name_tips);
                    break;
                }
                // Inner spaces are removed too, so "138 0013 8000" becomes "13800138000", and this
                // stripped value is what gets checked and sent.
                String userName = userNameEt.getText().toString().trim().replace(" ", "");
                if (!CheckUtils.isPhoneNumber(userName)) {
                    ToastUtils.showShort(this, R.string.login_name_tips1);
                    break;
                }
                if (CheckUtils.isEmptyStr(passwordEt.getText().toString().trim())) {
                    ToastUtils.showShort(this, R.string.login_passwd_tips);
                    break;
                } else {
                    String passwd = passwordEt.getText().toString().trim();
                    // Six to fifteen letters or digits pass. All-alphanumeric text of length 1 to
                    // 5 gives the too-short tip, and length 16 to 100 gives the too-long tip.
                    // Anything else, such as "abc_123" or more than 100 alphanumerics, gives the
                    // format tip. Length 0 cannot reach here because of the empty check above.
                    String reg = "[a-zA-Z0-9]{6,15}";
                    if (!passwd.matches(reg)) {
                        String reg0 = "[a-zA-Z0-9]{0,5}";
                        String reg1 = "[a-zA-Z0-9]{16,100}";
                        if (passwd.matches(reg0) || passwd.matches(reg1)) {
                            if (passwd.length() < 6) {
                                ToastUtils.showShort(this, R.string.login_passwd_tips2);
                                break;
                            }
                            if (passwd.length() > 15) {
                                ToastUtils.showShort(this, R.string.login_passwd_tips3);
                                break;
                            }
                        } else {
                            ToastUtils.showShort(this, R.string.login_passwd_tips1);
                            break;
                        }
                    }
                }
                // The password is read and trimmed again here, giving the same value that passed
                // the checks.
                mPresenter.login(userName, passwordEt.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // API 16 and later use removeOnGlobalLayoutListener; older versions only have the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Success is decided by CheckUtils.isResultSuccess. The failure branch shows the message
     * nested in result.getResult().
     */
    @Override
    public void onLoginResult(LoginResult result) {
        //检查返回结果
        if (CheckUtils.isResultSuccess(result)) {
            //展示登录成功的提示
            ToastUtils.showShort(this, R.string.login_success);
            //保存用户数据
            UserManager.saveUserData(AppApplication.getAppContext(), result.getData());
            //设置已经登录的状态
            UserManager.setLogined(AppApplication.getAppContext(), true);
            //设置登录返回
            setResult(RESULT_OK);

            // HomeActivity is started before finish so the user lands there instead of returning
            // to whatever was below login.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            //返回错误则提示错误
            ToastUtils.showShort(this, result.getResult().getMsg());
        }
    }

    @Override
    public void onThirdLoginResult(LoginResult result) {

    }

    @Override
    public void showLoading(String title) {
        // The title argument is ignored; only the overlay is shown.
        progress_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        progress_layout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorTip(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @OnClick(R.id.login_layout_name_delete)
    public void clearUserName() {
        // The null check covers calls that arrive after the view binding has set this field to
        // null.
        if (userNameEt != null) {
            userNameEt.setText("");
        }
    }


    /**
     * description：密码显示开关
     */
    @OnClick(R.id.password_visibility)
    public void setPasswdVisible() {
        // When the tag is "hide", the text is masked and this branch reveals it. The else branch
        // masks it again, and each branch flips the tag.
        if (((String) mPassword_visibility.getTag()).equals("hide")) {
            mPassword_visibility.setImageResource(R.drawable.ic_password_invisible);
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPassword_visibility.setTag("show");

        } else {
            mPassword_visibility.setImageResource(R.drawable.ic_password_visible);
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPassword_visibility.setTag("hide");
        }
        // The cursor is placed at the end of the text after the switch, or at 0 when the field is
        // empty.
        if (TextUtils.isEmpty(passwordEt.getText().toString())) {
            passwordEt.setSelection(0);
        } else {
            passwordEt.setSelection(passwordEt.getText().toString().length());
        }
    }


    /**
     * Time of the last back press that showed the exit prompt; 0 means the first press always
     * prompts.
     */
    private long exitTime = 0;

    private final long APP_EXIT_TIMER = 2000;

    /**
     * Example: a press at t=0 shows the toast, a second press at t=1500 ms finishes and exits the
     * process, but a second press at t=2500 ms only prompts again. Returning without calling super
     * keeps the default back handling from closing the screen on the first press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode()) == KeyEvent.KEYCODE_BACK
                && (event.getAction()) == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > APP_EXIT_TIMER) {
                Toast.makeText(getApplicationContext(), getString(R.string.app_exit_notify_text),
                        Toast.LENGTH_SHORT).show();

                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
