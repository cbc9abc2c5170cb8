// Stand-in for the live stream pusher that LifecycleLiveRecordPresenterImpl drives (camera preview,
// beauty, flash, focus and zoom, and pushing the stream to an RTMP server): a device and a media
// server that can't be had here. It keeps and reports their state; no frame is captured or sent.
package com.alivc.live.pusher;

import android.view.SurfaceView;

public class LivePusher {
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    public static final float MAX_ZOOM = 3f;

    private SurfaceView mPreviewSurface;
    private String mPushUrl;
    private boolean mPushing;
    private int mCamera = CAMERA_FRONT;
    private boolean mBeautyOn = true;
    private boolean mFlashOn;
    private float mFocusX = -1f;
    private float mFocusY = -1f;
    private float mZoom = 1f;

    public void startPreview(SurfaceView surfaceView) {
        mPreviewSurface = surfaceView;
    }

    public void stopPreview() {
        mPreviewSurface = null;
    }

    /**
     * Needs a preview to take frames from, and an rtmp:// address to reach the server at.
     */
    public void startPush(String url) {
        if (mPreviewSurface == null) {
            throw new IllegalStateException("no preview to push");
        }
        if (url == null || !url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("cannot push to " + url);
        }
        mPushUrl = url;
        mPushing = true;
    }

    public void stopPush() {
        mPushing = false;
    }

    public void switchCamera() {
        mCamera = mCamera == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
    }

    public void setBeauty(boolean on) {
        mBeautyOn = on;
    }

    public void setFlash(boolean on) {
        mFlashOn = on;
    }

    /**
     * x and y are ratios of the preview's width and height.
     */
    public void focus(float x, float y) {
        mFocusX = x;
        mFocusY = y;
    }

    /**
     * The factor is relative to the current zoom, which stays between 1 and MAX_ZOOM.
     */
    public void zoom(float scaleFactor) {
        mZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * scaleFactor));
    }

    public SurfaceView getPreviewSurface() {
        return mPreviewSurface;
    }

    public boolean isPreviewing() {
        return mPreviewSurface != null;
    }

    public String getPushUrl() {
        return mPushUrl;
    }

    public boolean isPushing() {
        return mPushing;
    }

    public int getCamera() {
        return mCamera;
    }

    public boolean isBeautyOn() {
        return mBeautyOn;
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public float getZoom() {
        return mZoom;
    }
}
