/*
 * Subscribes to the Model's logout Observable and registers the subscription with mRxManager.
 * Loading is shown on start and is stopped before the Result reaches onLogoutResult or the error
 * message reaches showErrorTip.
 */
package com.obronor.edit.ui.login;

import com.zenmero.library.common.Result;
import com.zenmero.library.rxjava.RxSubscriber;

public class LogoutPresenter extends LogoutContract.Presenter {

    @Override
    public void logout(String userId, String time) {
        mRxManager.add(mModel.logout(userId, time).subscribe(new RxSubscriber<Result>(mContext, false){
            @Override
            public void onStart() {
                mView.showLoading("");
            }

            @Override
            protected void OnNext(Result result) {
                mView.stopLoading();
                mView.onLogoutResult(result);
            }

            @Override
            protected void OnError(String message) {
                mView.stopLoading();
                mView.showErrorTip(message);
            }
        }));
    }

}
