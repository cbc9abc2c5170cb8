/*
 * Declares the login MVP contract: the Model turns credentials or third-party account data into an
 * Observable of LoginResult, the Presenter subscribes to it, and the View gets the result through
 * one callback for each kind of login.
 */
package com.obronor.edit.ui.login;

import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.zenmero.library.base.BaseView;
import com.obronor.edit.bean.result.LoginResult;

import rx.Observable;

public class LoginContract {

    public interface View extends BaseView{
        void onLoginResult(LoginResult loginResult);
        void onThirdLoginResult(LoginResult loginResult);
    }

    public interface Model extends BaseModel {
        Observable<LoginResult> login(String name, String passwrod);
        Observable<LoginResult> thirdLogin(String imgUrl, String nickName, String openid, String type);

    }

    static abstract class Presenter extends BasePresenter<LoginContract.View, LoginContract.Model>{
        public abstract void login(String name, String passwrod);
        public abstract void thirdLogin(String imgUrl, String nickName, String openid, String type);
    }

}
