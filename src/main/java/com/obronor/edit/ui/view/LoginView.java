/*
 * Callbacks a login screen implements: show an error by resource id, set up IM, open the main
 * screen, and save the user name.
 */
package com.obronor.edit.ui.view;

import com.obronor.edit.http.model.IMUserInfo;

public interface LoginView  {
    void showErrorInfo(int resId);

    void initImManager(IMUserInfo im);

    void gotoMainActivity();

    void saveLoginInfo(String userName);
}
