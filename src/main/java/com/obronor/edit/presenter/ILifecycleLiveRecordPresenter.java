/*
 * Also takes the activity's lifecycle callbacks through ILifecycleListener. startPushLive reports
 * through AsyncCallback, while switchBeauty and switchFlash return the resulting on/off state for
 * the UI.
 */
package com.obronor.edit.presenter;

import android.view.SurfaceView;

import com.alivc.live.pusher.LivePusher;
import com.obronor.edit.base.AsyncCallback;
import com.obronor.edit.base.ILifecycleListener;

/**
 * Drives the broadcaster's camera preview, the stream push and the live room's chat.
 */
public interface ILifecycleLiveRecordPresenter extends ILifecycleListener {
    LivePusher getPublisherMgr();

    void startPreview(SurfaceView surfaceView);

    void startPushLive(SurfaceView surfaceView, String pushUrl, AsyncCallback callback);

    void terminateLive();

    void switchCamera();

    boolean switchBeauty();

    boolean switchFlash();

    /**
     * x and y are ratios of the preview's width and height.
     */
    void autoFocus(float xRatio, float yRatio);

    void zoom(float scaleFactor);
}
