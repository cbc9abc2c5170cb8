/*
 * Owns one LivePusher and uses an ImManager. startPushLive starts the preview and the push, and
 * only if both succeed joins the room, turning the join's outcome into the AsyncCallback result.
 * terminateLive undoes all three, and onPause and onDestroy tie the camera and the live to the
 * screen's lifecycle.
 */
package com.obronor.edit.presenter.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alivc.live.pusher.LivePusher;
import com.obronor.edit.R;
import com.obronor.edit.base.AsyncCallback;
import com.obronor.edit.im.ImManager;
import com.obronor.edit.presenter.ILifecycleLiveRecordPresenter;
import com.obronor.edit.presenter.view.ILiveRecordView;

/**
 * Previews and pushes through the pusher, and once the push runs, enters the live's chat room,
 * named by the pushed stream (the last part of the push URL's path).
 */
public class LifecycleLiveRecordPresenterImpl implements ILifecycleLiveRecordPresenter {
    private static final String TAG = "LiveRecordPresenter";

    private Context mContext;
    private ILiveRecordView mView;
    private String mUid;
    private ImManager mImManager;
    /**
     * Created with the presenter and handed out by getPublisherMgr, so every holder shares this
     * one pusher's state.
     */
    private LivePusher mPublisher = new LivePusher();

    public LifecycleLiveRecordPresenterImpl(Context context, ILiveRecordView view, String uid, ImManager imManager) {
        mContext = context;
        mView = view;
        mUid = uid;
        mImManager = imManager;
    }

    @Override
    public LivePusher getPublisherMgr() {
        return mPublisher;
    }

    @Override
    public void startPreview(SurfaceView surfaceView) {
        mPublisher.startPreview(surfaceView);
        // The beauty button follows what the pusher reports rather than an assumed default.
        mView.updateBeautyUI(mPublisher.isBeautyOn());
    }

    @Override
    public void startPushLive(SurfaceView surfaceView, String pushUrl, final AsyncCallback callback) {
        try {
            // The preview starts again here, so a push needs no earlier startPreview call; a
            // RuntimeException from either step lands in the catch.
            mPublisher.startPreview(surfaceView);
            mPublisher.startPush(pushUrl);
        } catch (RuntimeException e) {
            Log.e(TAG, "push failed", e);
            mView.showLiveCloseUI();
            if (callback != null) {
                callback.onFailure(new Bundle(), e);
            }
            // Returning here means a failed push never touches the chat room, and the callback
            // hears only this one failure.
            return;
        }
        mImManager.joinRoom(Uri.parse(pushUrl).getLastPathSegment(), new IWebSocketActionListener() {
            @Override
            public void onSuccess() {
                // Success is reported only once the room is entered, not when the push starts.
                if (callback != null) {
                    callback.onSuccess(new Bundle());
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                mView.showImInitFailedDialog(R.string.im_init_failed, -2);
                if (callback != null) {
                    callback.onFailure(new Bundle(), exception);
                }
            }
        });
    }

    @Override
    public void terminateLive() {
        // Undoes startPushLive in reverse order: push, then preview, then the room.
        mPublisher.stopPush();
        mPublisher.stopPreview();
        mImManager.leaveRoom();
    }

    @Override
    public void switchCamera() {
        mPublisher.switchCamera();
    }

    @Override
    public boolean switchBeauty() {
        mPublisher.setBeauty(!mPublisher.isBeautyOn());
        // Read back after the toggle, so the caller gets the state the pusher holds rather than
        // the value asked for.
        return mPublisher.isBeautyOn();
    }

    @Override
    public boolean switchFlash() {
        mPublisher.setFlash(!mPublisher.isFlashOn());
        return mPublisher.isFlashOn();
    }

    @Override
    public void autoFocus(float xRatio, float yRatio) {
        // The ratios pass straight to the pusher, for example 0.5, 0.5 for the preview's centre.
        mPublisher.focus(xRatio, yRatio);
    }

    @Override
    public void zoom(float scaleFactor) {
        mPublisher.zoom(scaleFactor);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The camera is given back while the screen is away, unless the live is being pushed.
     */
    @Override
    public void onPause() {
        // onResume does nothing, so after a pause without a push the screen must call startPreview
        // again to get the camera back.
        if (!mPublisher.isPushing()) {
            mPublisher.stopPreview();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Runs the full teardown even if no live ever started; leaveRoom then does nothing because
        // no room was set.
        terminateLive();
    }
}
