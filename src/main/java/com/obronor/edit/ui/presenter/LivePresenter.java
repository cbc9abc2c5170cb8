/*
 * Carries out the live Presenter. Each method subscribes to the model's Observable with an
 * RxSubscriber that shows loading when the subscription starts. On success it stops loading and
 * hands the result to the view; on failure it stops loading and shows the error message. Only
 * createLive registers its subscription with mRxManager.
 */
package com.obronor.edit.ui.presenter;

import com.zenmero.library.rxjava.RxSubscriber;
import com.obronor.edit.bean.result.CreateLiveResult;

public class LivePresenter extends LiveContract.Presenter {

    @Override
    public void createLive(String user_id, String title, String time) {
        // Because this subscription is held by mRxManager, clearing the manager drops a createLive
        // request that is still in flight.
        mRxManager.add(mModel.createLive(user_id, title, time)
                .subscribe(new RxSubscriber<CreateLiveResult>(mContext, false) {
                    @Override
                    public void onStart() {
                        // onStart runs when the subscription begins, before any result arrives.
                        // Both OnNext and OnError call stopLoading, so the indicator is cleared on
                        // either outcome.
                        mView.showLoading("");
                    }

                    @Override
                    protected void OnNext(CreateLiveResult result) {
                        // Loading is stopped before the result is delivered, so onCreateResult can
                        // open new UI without the indicator still showing.
                        mView.stopLoading();
                        mView.onCreateResult(result);
                    }

                    @Override
                    protected void OnError(String message) {
                        mView.stopLoading();
                        mView.showErrorTip(message);
                    }
                })
        );
    }

    @Override
    public void stopLive(String user_id,String live_id,String time) {
        // Not held by mRxManager: the screen closes right after this call, and clearing it on
        // destroy would cancel the request before it reaches the server.
        mModel.stopLive(user_id, live_id, time)
                .subscribe(new RxSubscriber<CreateLiveResult>(mContext, false) {

                    @Override
                    public void onStart() {
                        // Uses the same show and stop loading pairing as createLive.
                        mView.showLoading("");
                    }

                    @Override
                    protected void OnNext(CreateLiveResult result) {
                        mView.stopLoading();
                        // On success the view receives onStopResult instead of onCreateResult,
                        // although the payload type is the same.
                        mView.onStopResult(result);
                    }

                    @Override
                    protected void OnError(String message) {
                        mView.stopLoading();
                        mView.showErrorTip(message);
                    }

                });

    }


}
