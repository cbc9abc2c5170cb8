// Stand-in for the Aliyun player's AliVcMediaPlayer (com.alivc.player, not served by Maven Central):
// keeps the source and play state (idle, prepared, playing, paused, stopped); no stream is rendered.
package com.alivc.player;

import android.content.Context;
import android.view.SurfaceView;

public class AliVcMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    private static String sBusinessId;
    private static AccessKeyCallback sAccessKeyCallback;

    private SurfaceView mSurfaceView;
    private String mSource;
    private int mState = STATE_IDLE;

    public static void init(Context context, String businessId, AccessKeyCallback callback) {
        sBusinessId = businessId;
        // This stub stores the callback but never calls it. The real player asks it for an access
        // key.
        sAccessKeyCallback = callback;
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void prepareAndPlay(String url) {
        mSource = url;
        mState = STATE_PREPARED;
        play();
    }

    public void play() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
        }
    }

    public void stop() {
        if (mState != STATE_IDLE) {
            mState = STATE_STOPPED;
        }
    }

    public void destroy() {
        stop();
        mSurfaceView = null;
    }

    public String getSource() {
        return mSource;
    }

    public int getPlayerState() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }
}
