/*
 * Implements the live Model. Each call builds an ApiService client against one fixed base URL and
 * composes the resulting Observable with RxSchedulers.io_main. Both methods return
 * CreateLiveResult, so one result type serves creating and stopping.
 */
package com.obronor.edit.ui.presenter;

import com.zenmero.library.rxjava.Api;
import com.zenmero.library.rxjava.RxSchedulers;
import com.obronor.edit.api.ApiService;
import com.obronor.edit.bean.result.CreateLiveResult;

import rx.Observable;

public class LiveModel implements LiveContract.Model {

    /**
     * Every call passes this base URL to Api.getDefault, so changing the server for both
     * operations only means changing this constant.
     */
    private static final String UPDATE_DOMAIN = "http://api.example/test/live/appapi/";

    @Override
    public Observable<CreateLiveResult> createLive(String user_id, String title, String time) {
        return Api.getDefault(ApiService.class,UPDATE_DOMAIN)
                .createLive(user_id,title,time)
                .compose(RxSchedulers.<CreateLiveResult>io_main());
    }

    @Override
    public Observable<CreateLiveResult> stopLive(String user_id, String live_id, String time) {
        return Api.getDefault(ApiService.class,UPDATE_DOMAIN)
                .stopLive(user_id,live_id,time)
                .compose(RxSchedulers.<CreateLiveResult>io_main());
    }
}
