/*
 * Wraps one CompositeSubscription for a page's work; BasePresenter owns one and clears it in
 * onDestroy, which BaseActivity and BaseFragment call when they are destroyed.
 */
package com.zenmero.library.rxjava;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 管理一个页面的订阅，页面销毁时统一取消
 */
public class RxManager {
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public void add(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    /**
     * Unsubscribes all held subscriptions; later ones added still run.
     */
    public void clear() {
        mCompositeSubscription.clear();
    }
}
