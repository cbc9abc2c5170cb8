/*
 * Builds the header for the live-creation screen and handles logout from it. newInstance stores
 * the context, and getLiveHeaderView must run before any logout because it creates the presenter
 * and model and registers this object as the presenter's view. The header shows the stored
 * nickname and avatar, swaps a tip area for a title field capped at 20 characters, and passes a
 * non-empty trimmed title to CreateLiveActivity. Tapping the avatar opens a confirm dialog;
 * confirming calls the presenter, whose answer comes back through onLogoutResult, which clears the
 * user and opens the login screen on success.
 */
package com.obronor.edit.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmero.library.common.Result;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.ToastUtils;
import com.obronor.edit.R;
import com.obronor.edit.app.AppApplication;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.LoginActivity;
import com.obronor.edit.ui.live.CreateLiveActivity;
import com.obronor.edit.ui.login.LogoutContract;
import com.obronor.edit.ui.login.LogoutModel;
import com.obronor.edit.ui.login.LogoutPresenter;
import com.obronor.edit.uitils.CheckUtils;
import com.obronor.edit.widget.MyDialog;
import com.obronor.edit.widget.RoundImageView;

public class BaseTypeLiveHeadView implements LogoutContract.View {
    /**
     * Set only by newInstance and used for inflation, system services, toasts, the dialog and
     * starting activities, so it must be non-null before the header is built.
     */
    private Context mContext;
    /**
     * Created in getLiveHeaderView and dereferenced in logout(), so the confirm button works only
     * after the header has been built.
     */
    LogoutPresenter logoutPresenter;
    LogoutModel logoutModel;

    /**
     * The header's listeners use the given context.
     */
    public static BaseTypeLiveHeadView newInstance(Context cxt) {
        BaseTypeLiveHeadView headView = new BaseTypeLiveHeadView();
        headView.mContext = cxt;
        return headView;
    }

    public View getLiveHeaderView() {

        // The presenter is paired with this object as its view, so its results arrive in
        // showErrorTip and onLogoutResult.
        logoutPresenter = new LogoutPresenter();
        logoutModel = new LogoutModel();
        logoutPresenter.setVM(this, logoutModel);

        // Inflated with no parent, so the caller decides where the returned header is attached.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.activity_live_info_header, null);
        TextView tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
        RoundImageView rv_user_avatar = (RoundImageView) headView.findViewById(R.id.rv_user_avatar);
        Button btn_create_live = (Button) headView.findViewById(R.id.btn_create_live);
        final EditText et_live_title = (EditText) headView.findViewById(R.id.et_live_title);
        final LinearLayout live_title_tips = (LinearLayout) headView.findViewById(R.id.live_title_tips);
        final RelativeLayout rl_live_title_tips = (RelativeLayout) headView.findViewById(R.id.rl_live_title_tips);
        // Same limit as the check in afterTextChanged: the filter drops input past 20 characters,
        // so reaching exactly 20 is the only way that toast can fire.
        int liveTitleMaxLength = 20;
        et_live_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(liveTitleMaxLength)});
        // Nickname and avatar are read from UserManager each time the header is built, not kept in
        // any field here.
        if (tv_user_name != null && CheckUtils.isNoEmptyStr(UserManager.getNickName(mContext))) {
            tv_user_name.setText(UserManager.getNickName(mContext));
        } else {
            tv_user_name.setText("");
        }
        if (rv_user_avatar != null && CheckUtils.isNoEmptyStr(UserManager.getAvatar(mContext))) {
            // An empty or missing avatar still goes to the same loader, with an empty string and
            // the same false and 0 arguments.
            ImageUtils.loadBitmapOnlyWifi(UserManager.getAvatar(mContext), rv_user_avatar, false, 0);
        } else {
            ImageUtils.loadBitmapOnlyWifi("", rv_user_avatar, false, 0);
        }
        // Tapping the avatar is the only way into the logout dialog in this file.
        rv_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    logout();
            }
        });
        // This listener and the next do the same thing, so a tap on either tip area hides the
        // tips, shows the title field, focuses it and toggles the keyboard.
        rl_live_title_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live_title_tips.setVisibility(View.GONE);
                et_live_title.setVisibility(View.VISIBLE);
                et_live_title.setFocusableInTouchMode(true);
                et_live_title.setFocusable(true);
                et_live_title.requestFocus();//获取焦点
                InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it shows the keyboard when it was
                // hidden.
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        live_title_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live_title_tips.setVisibility(View.GONE);
                et_live_title.setVisibility(View.VISIBLE);
                et_live_title.setFocusableInTouchMode(true);
                et_live_title.setFocusable(true);
                et_live_title.requestFocus();//获取焦点
                InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Restores the tip area only when focus leaves a field whose trimmed text is empty; a
        // non-empty title stays visible after focus moves away.
        et_live_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!hasFocus) {
                    String title = ((EditText) v).getText().toString().trim();
                    if (CheckUtils.isEmptyStr(title)) {
                        live_title_tips.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the field's space in the layout while
                        // the tips show.
                        et_live_title.setVisibility(View.INVISIBLE);
                        //隐藏键盘
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        et_live_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any typed character hides the tips again; for example typing "Live" gives length
                // 4, tips gone, no toast.
                if (editable != null && editable.length() > 0) {
                    live_title_tips.setVisibility(View.GONE);
                    // Because of the length filter this branch runs only when the text is exactly
                    // 20 characters, on each edit that leaves a full-length title.
                    if(editable.length() >= 20){
                        ToastUtils.showShort(AppApplication.getContext(),R.string.live_title_tips);
                    }
                }
            }
        });
        btn_create_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a title of only spaces counts as empty and gets the no-title toast.
                String title = et_live_title.getText().toString().trim();
                if (CheckUtils.isEmptyStr(title)) {
                    ToastUtils.showShort(mContext, R.string.live_no_title_tips);
                } else {
                    // A non-empty title does nothing unless the context is a CreateLiveActivity,
                    // which receives the trimmed title.
                    if((mContext != null) & (mContext instanceof CreateLiveActivity)){
                        ((CreateLiveActivity) mContext).gotoLiveActivity(title);
                    }
                }
            }
        });
        return headView;
    }

    /**
     * Shows a confirm dialog. Confirm sends the user id and the current time in milliseconds, both
     * as strings, then dismisses the dialog. The answer arrives in onLogoutResult.
     */
    public void logout() {
        final MyDialog logoutDialog = new MyDialog(mContext);
        logoutDialog.show();
        logoutDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutPresenter.logout("" + UserManager.getUserId(mContext), "" + System.currentTimeMillis());
                // The dialog closes right after the request is made, without waiting for
                // onLogoutResult.
                logoutDialog.dismiss();
            }
        });
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        ToastUtils.showShort(mContext, msg);
    }

    @Override
    public void onLogoutResult(Result result) {
        // On success the stored user is cleared before the login screen starts, and the current
        // screen is finished when the context is an Activity, so back does not return to it.
        if (CheckUtils.isResultSuccess(result)) {
            UserManager.logout(AppApplication.getContext());
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            if (mContext instanceof Activity){
                ((Activity)mContext).finish();
            }

        } else {
            // On failure the message carried by the result is toasted and the stored user is left
            // in place.
            ToastUtils.showShort(mContext, result.getMsg());
        }
    }
}
