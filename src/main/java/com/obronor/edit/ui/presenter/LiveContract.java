/*
 * Defines the contract for starting and stopping a live session. View receives a CreateLiveResult
 * for each call. Presenter is the BasePresenter base that binds View and Model, and Model returns
 * Rx Observables with the same parameters.
 */
package com.obronor.edit.ui.presenter;

import com.zenmero.library.base.BaseModel;
import com.zenmero.library.base.BasePresenter;
import com.zenmero.library.base.BaseView;
import com.obronor.edit.bean.result.CreateLiveResult;

import rx.Observable;

public class LiveContract {
    public interface View extends BaseView {
        void onCreateResult(CreateLiveResult result);
        void onStopResult(CreateLiveResult result);
    }

   /**
    * Package-private, so only classes in this package, such as LivePresenter, can extend it.
    */
   abstract static class Presenter extends BasePresenter<View,Model> {
        public abstract void createLive(String user_id,String title,String time);
        public abstract void stopLive(String id,String live_id,String time);
    }

    /**
     * Every call returns an Observable, so no request runs until a presenter subscribes to it.
     */
    public interface Model extends BaseModel {
        Observable<CreateLiveResult> createLive(String user_id,String title,String time);
        Observable<CreateLiveResult> stopLive(String id,String live_id,String time);
    }
}
