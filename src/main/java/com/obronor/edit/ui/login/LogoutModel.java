/*
 * Returns UserManager's logout Observable unchanged for the given user id and time.
 */
package com.obronor.edit.ui.login;

import com.zenmero.library.common.Result;
import com.obronor.edit.manager.UserManager;

import rx.Observable;

public class LogoutModel implements LogoutContract.Model {

    @Override
    public Observable<Result> logout(String userId, String time) {
        return UserManager.getLogoutObservable(userId, time);
    }

}
