/*
 * Base subscriber for requests: subclasses implement the capitalised OnNext and OnError instead of
 * the Rx callbacks, and onError picks one of two fixed messages by checking connectivity at the
 * moment of failure.
 */
package com.zenmero.library.rxjava;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.zenmero.library.utils.NetWorkUtils;

import rx.Subscriber;

/**
 * Hands results to OnNext and turns any failure into a message for OnError. With showDialog, a
 * loading dialog stays up from onStart until the request ends.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private Context mContext;
    private boolean mShowDialog;
    private ProgressDialog mDialog;

    public RxSubscriber(Context context) {
        this(context, false);
    }

    public RxSubscriber(Context context, boolean showDialog) {
        mContext = context;
        mShowDialog = showDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shown only for an Activity that is not finishing, since a dialog needs a
        // window; with any other context showDialog has no effect.
        if (mShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            // Cancelable, so the back key can close it; nothing listens for that, so the request
            // keeps running.
            mDialog = ProgressDialog.show(mContext, null, "加载中...", true, true);
        }
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onNext(T t) {
        OnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        e.printStackTrace();
        // The exception's type is not looked at: offline gives the network message, and anything
        // else the generic one.
        if (mContext != null && !NetWorkUtils.isNetConnected(mContext)) {
            OnError("网络不可用，请检查网络设置");
        } else {
            OnError("请求失败，请稍后重试");
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared in every case, so a second call does nothing.
        mDialog = null;
    }

    protected abstract void OnNext(T t);

    protected abstract void OnError(String message);
}
