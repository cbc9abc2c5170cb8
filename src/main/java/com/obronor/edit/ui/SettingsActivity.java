/*
 * Settings screen that shows the stored nickname, login name and avatar from UserManager. Each
 * menu row opens EmptyActivity with a title. The exit row asks for confirmation, then calls a
 * logout presenter created for that request. When the presenter reports success in onLogoutResult,
 * local user data is cleared and the screen finishes with RESULT_OK. The top spacer is sized to
 * the status bar height because onCreate hides the status bar.
 */
package com.obronor.edit.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.business.base.MActivity;
import com.zenmero.library.common.Result;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.ToastUtils;
import com.obronor.edit.R;
import com.obronor.edit.app.AppApplication;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.login.LogoutContract;
import com.obronor.edit.ui.login.LogoutModel;
import com.obronor.edit.ui.login.LogoutPresenter;
import com.obronor.edit.ui.news.detail.EmptyActivity;
import com.obronor.edit.uitils.CheckUtils;

public class SettingsActivity extends MActivity implements LogoutContract.View {
    public static final int REQUST_CODE = 0x03E9;
    private View mViewBg;

    private View mBack;

    private ImageView mUser_avatar;

    private TextView mUser_name;

    private TextView mUser_phone;

    private TextView mExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hideStatusBar runs after super.onCreate; initView then sizes sssView to the status bar
        // height to keep that space.
        hideStatusBar();
    }

    @Override
    public int getTopLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        View sssView = findViewById(R.id.sssView);
        // The layout params object is changed directly; the height applies when the view is next
        // laid out.
        sssView.getLayoutParams().height = getStatusBarHeight();

        mViewBg = findViewById(R.id.viewBg);


        mUser_avatar = (ImageView) findViewById(R.id.user_avatar);
        mUser_name = (TextView) findViewById(R.id.user_name);
        mUser_phone = (TextView) findViewById(R.id.user_phone);
        mExit = (TextView) findViewById(R.id.exit);
        mBack = findViewById(R.id.back);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Shows the nickname when one is stored, otherwise clears the text; the getter is called
        // once for the check and again for the value.
        if (mUser_name != null && CheckUtils.isNoEmptyStr(UserManager.getNickName(this.mContext))) {
            mUser_name.setText(UserManager.getNickName(this.mContext));
        } else {
            mUser_name.setText("");
        }


        if (mUser_phone != null && CheckUtils.isNoEmptyStr(UserManager.getLoginName(this.mContext))) {
            mUser_phone.setText(UserManager.getLoginName(this.mContext));
        } else {
            mUser_phone.setText("");
        }

        // When no avatar is stored, an empty URL is passed to the same loader.
        if (mUser_avatar != null && CheckUtils.isNoEmptyStr(UserManager.getAvatar(this.mContext))) {
            ImageUtils.loadBitmapOnlyWifi(UserManager.getAvatar(this.mContext), mUser_avatar, false, 0);
        } else {
            ImageUtils.loadBitmapOnlyWifi("", mUser_avatar, false, 0);
        }


    }

    @Override
    public int getCenterLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public int getBottomLayoutId() {
        return 0;
    }

    /**
     * Dispatches by view id: exit starts logout, and each other row opens EmptyActivity with its
     * Chinese label as the title.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:
                logout();
                break;
            case R.id.pass_lay:
                EmptyActivity.start(this, "修改密码");
                break;
            case R.id.feedback_lay:
                EmptyActivity.start(this, "意见反馈");
                break;
            case R.id.cache_lay:
                EmptyActivity.start(this, "清空缓存");
                break;
            case R.id.update_lay:
                EmptyActivity.start(this, "检测更新");
                break;
            case R.id.about_lay:
                EmptyActivity.start(this, "关于");
                break;
        }
    }

    /**
     * A new presenter and model are made on each call. They are wired before the dialog opens so
     * the confirm button can use them, and onLogoutResult receives the reply.
     */
    public void logout() {
        final LogoutPresenter logoutPresenter = new LogoutPresenter();
        final LogoutModel logoutModel = new LogoutModel();
        logoutPresenter.setVM(this, logoutModel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.logout_tips);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user id and the current time in milliseconds are both sent as strings.
                logoutPresenter.logout("" + UserManager.getUserId(mContext), "" + System.currentTimeMillis());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onLogoutResult(Result result) {
        // On success, local user data is cleared and RESULT_OK tells the caller the user is logged
        // out. On failure, the result message is shown and the screen stays open.
        if (CheckUtils.isResultSuccess(result)) {
            UserManager.logout(AppApplication.getContext());
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showShort(mContext, result.getMsg());
        }
    }
}
