/*
 * mView and mModel stay null until setVM is called; the base page classes only set mContext before
 * initPresenter and call onDestroy when they are destroyed.
 */
package com.zenmero.library.base;

import android.content.Context;

import com.zenmero.library.rxjava.RxManager;

/**
 * P层基类：持有view、model，以及本页面发起的订阅
 */
public abstract class BasePresenter<T, E> {
    public Context mContext;
    public T mView;
    public E mModel;
    public RxManager mRxManager = new RxManager();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
    }

    /**
     * Drops the subscriptions made so far; the presenter can still start new ones.
     */
    public void onDestroy() {
        mRxManager.clear();
    }
}
