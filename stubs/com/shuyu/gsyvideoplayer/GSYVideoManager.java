// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by Maven Central): the shared slot of the
// player that last started; the screen's pause and resume pause and resume that player, and
// releasing all videos puts it back to its cover.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;
    private StandardGSYVideoPlayer mPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = instance().mPlayer;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        StandardGSYVideoPlayer player = instance().mPlayer;
        if (player != null) {
            player.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = instance().mPlayer;
        if (player != null) {
            player.onCompletion();
        }
        instance().mPlayer = null;
    }

    /** Only one player plays at a time: a player that starts pauses the one before it. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (mPlayer != null && mPlayer != player) {
            mPlayer.onVideoPause();
        }
        mPlayer = player;
    }

    public void releasePlayer(StandardGSYVideoPlayer player) {
        if (mPlayer == player) {
            mPlayer = null;
        }
    }
}
