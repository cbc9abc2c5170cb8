/*
 * Plays one live stream on a SurfaceView under the streamer's name and round avatar, all taken
 * from the launching Intent's extras. The player is created and started in onCreate and then
 * follows the activity's lifecycle: play on resume, pause on pause, stop and release on destroy.
 * getPlayer hands out that same instance.
 */
package com.obronor.edit.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.zenmero.library.utils.ImageUtils;
import com.obronor.edit.R;
import com.obronor.edit.widget.RoundImageView;

/**
 * 观看直播：显示主播的名字和头像，播放直播地址；暂停、恢复跟随页面，离开时停止
 */
public class PlayLiveActivity extends AppCompatActivity {
    private AliVcMediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from turning off for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_live);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.user_name)).setText(intent.getStringExtra("live_user_name"));
        String avatar = intent.getStringExtra("live_avatar");
        // An empty or missing avatar extra skips the load, leaving the view as the layout sets it.
        if (!TextUtils.isEmpty(avatar)) {
            ImageUtils.loadBitmapOnlyWifi(avatar, (RoundImageView) findViewById(R.id.user_avatar), false, R.drawable.sliding_account_avatar);
        }
        mPlayer = new AliVcMediaPlayer(this, (SurfaceView) findViewById(R.id.surface_view));
        mPlayer.prepareAndPlay(intent.getStringExtra("live_play_url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
        mPlayer.destroy();
    }

    public AliVcMediaPlayer getPlayer() {
        return mPlayer;
    }
}
