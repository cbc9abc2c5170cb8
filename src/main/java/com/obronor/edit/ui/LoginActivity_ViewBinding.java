/*
 * Binds LoginActivity's fields to views found in the source view by id. It also attaches debounced
 * click listeners that call clearUserName and setPasswdVisible on the target. unbind sets those
 * fields to null, detaches both listeners, and clears the target, so a second call throws.
 */
package com.obronor.edit.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obronor.edit.R;

public class LoginActivity_ViewBinding<T extends  LoginActivity> implements Unbinder {
    protected T target;

    /**
     * These two views get click listeners, so they are kept here for unbind to detach.
     */
    private View userNameDeleteView;
    private View passwordVisibilityView;

    @UiThread
    public LoginActivity_ViewBinding( final T target,  View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.userNameEt = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'userNameEt'", EditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.et_passwd, "field 'passwordEt'", EditText.class);
        target.mBtnLoginNext = Utils.findRequiredViewAsType(source, R.id.iv_login_phone_next, "field 'mBtnLoginNext'", Button.class);
        // One lookup serves both the field and the click handler; the view is then cast for the
        // field.
        View view = Utils.findRequiredView(source, R.id.login_layout_name_delete, "field 'userNameDelet' and method 'clearUserName'");
        target.userNameDelet = Utils.castView(view, R.id.login_layout_name_delete, "field 'userNameDelet'", ImageView.class);
        userNameDeleteView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearUserName();
            }
        });
        view = Utils.findRequiredView(source, R.id.password_visibility, "field 'mPassword_visibility' and method 'setPasswdVisible'");
        target.mPassword_visibility = Utils.castView(view, R.id.password_visibility, "field 'mPassword_visibility'", ImageView.class);
        passwordVisibilityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0) {
                target.setPasswdVisible();
            }
        });
        target.progress_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progress_layout'", RelativeLayout.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The null target marks bindings already cleared, so calling unbind twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.userNameEt = null;
        target.passwordEt = null;
        target.mBtnLoginNext = null;
        target.userNameDelet = null;
        target.mPassword_visibility = null;
        target.progress_layout = null;
        target.mContent = null;

        // Detaching the listeners stops the views from holding references to the activity after
        // unbind.
        userNameDeleteView.setOnClickListener(null);
        userNameDeleteView = null;
        passwordVisibilityView.setOnClickListener(null);
        passwordVisibilityView = null;

        this.target = null;
    }
}
