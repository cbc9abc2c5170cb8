/*
 * Supplies the login Model by returning UserManager's observables unchanged, one for form login
 * and one for third-party registration.
 */
package com.obronor.edit.ui.login;

import com.obronor.edit.bean.result.LoginResult;
import com.obronor.edit.manager.UserManager;

import rx.Observable;

public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<LoginResult> login(String name, String passwrod) {
        return UserManager.getFormLoginObservable(name, passwrod);
    }
    @Override
    public Observable<LoginResult> thirdLogin(String imgUrl, String nickName, String openid, String type) {
        return UserManager.getThirdRegisterObservable(imgUrl, nickName, openid, type);
    }

}
