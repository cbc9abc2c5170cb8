/*
 * Runs both kinds of login the same way: it subscribes to the Model's Observable and registers the
 * subscription with mRxManager. It shows a loading state when the subscriber starts. On success or
 * error it stops loading first and then hands the LoginResult or the error message to the View.
 */
package com.obronor.edit.ui.login;

import com.zenmero.library.rxjava.RxSubscriber;
import com.obronor.edit.bean.result.LoginResult;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(String name, String password) {
        mRxManager.add(mModel.login(name, password).subscribe(new RxSubscriber<LoginResult>(mContext, false){
            @Override
            public void onStart() {
                mView.showLoading("");
            }

            @Override
            protected void OnNext(LoginResult loginResult) {
                // stopLoading comes before the View callback in both branches, so the View never
                // handles a result or an error while its loading state is still shown.
                mView.stopLoading();
                mView.onLoginResult(loginResult);
            }

            @Override
            protected void OnError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        }));
    }

    @Override
    public void thirdLogin(String imgUrl, String nickName, String openid, String type) {
        mRxManager.add(mModel.thirdLogin(imgUrl, nickName, openid, type).subscribe(new RxSubscriber<LoginResult>(mContext, false){
            @Override
            public void onStart() {
                mView.showLoading("");
            }

            @Override
            protected void OnNext(LoginResult loginResult) {
                mView.stopLoading();
                mView.onThirdLoginResult(loginResult);
            }

            @Override
            protected void OnError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        }));
    }

}
