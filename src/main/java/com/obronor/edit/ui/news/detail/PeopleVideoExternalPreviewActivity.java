/*
 * A video preview screen for a URL passed in through its Intent. The static launcher stores the
 * URL under "video_path", and onCreate reads it back, sets up the player and cover image, hides
 * the fullscreen button and makes back close the screen. Playback starts 500 ms later through a
 * Runnable posted on the shared MainHandler. onResume and onPause forward to the global
 * GSYVideoManager, and onDestroy cancels the pending start before releasing every video.
 */
package com.obronor.edit.ui.news.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zenmero.library.utils.MainHandler;
import com.obronor.edit.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class PeopleVideoExternalPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Cast from R.id.video in onCreate, so the layout must declare a SampleCoverVideo under that
     * id.
     */
    private SampleCoverVideo videoPlayer;
    private String path = "";
    /**
     * Kept as a field so onDestroy can remove exactly the same Runnable instance that onCreate
     * posted.
     */
    private Runnable mStartPlay;


    /**
     * The extra key "video_path" must match the key onCreate reads; a mismatch would leave path
     * null.
     */
    public static void externalVideoPreview(Context context,String videoUrl){
        Intent intent = new Intent(context,PeopleVideoExternalPreviewActivity.class);
        intent.putExtra("video_path",videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that replaces the "" default
        // of the field.
        path = getIntent().getStringExtra("video_path");
        setContentView(R.layout.activity_video);
        videoPlayer = (SampleCoverVideo) this.findViewById(R.id.video);
        videoPlayer.setUp(path, true, "");
        mStartPlay = new Runnable() {
            @Override
            public void run() {
                videoPlayer.startPlayLogic();
            }
        };
        // The same MainHandler instance is shared, so a start that is still pending outlives this
        // activity unless onDestroy removes it.
        MainHandler.getInstance().postDelayed(mStartPlay,500);
        //增加封面
        videoPlayer.loadCoverImage(path,R.drawable.pic_default_new);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPlayer.getStartButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global manager is only notified when an instance exists, so resuming before any
        // player was created does nothing.
        if (GSYVideoManager.instance() != null)
            GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GSYVideoManager.instance() != null) GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending start first keeps startPlayLogic from running on a player that the
        // next line has just released.
        MainHandler.getInstance().removeCallbacks(mStartPlay);
        GSYVideoManager.releaseAllVideos();
    }

}
