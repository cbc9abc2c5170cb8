/*
 * Declares the logout MVP contract: the Model turns a user id and a time string into an Observable
 * of Result, and the Presenter subscribes to it and reports the outcome to the View's
 * onLogoutResult.
 */
package com.obronor.edit.ui.login;

import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.zenmero.library.base.BaseView;
import com.zenmero.library.common.Result;

import rx.Observable;

public class LogoutContract {

    public interface View extends BaseView{
        void onLogoutResult(Result result);
    }

    interface Model extends BaseModel {
        Observable<Result> logout(String userId, String time);
    }

    static abstract class Presenter extends BasePresenter<LogoutContract.View, LogoutContract.Model>{
        public abstract void logout(String userId, String time);

    }

}
