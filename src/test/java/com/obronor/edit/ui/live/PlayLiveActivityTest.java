/*
 * Tests watching another account's live. setUp uses a plain OkHttp client against the mock
 * server's API to log a second account in and create a live, so the server already lists it when
 * the app starts. The app's user then opens the live list from Home, plays that live, and the test
 * checks the player's source and how it pauses, resumes and stops as screens cover and leave it.
 */
package com.obronor.edit.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alivc.player.AliVcMediaPlayer;
import com.obronor.edit.Host;
import com.obronor.edit.ui.SettingsActivity;
import com.obronor.edit.ui.news.LiveSuCaiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PlayLiveActivityTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        // 王芳 starts a live from her own device.
        OkHttpClient client = new OkHttpClient();
        // The API base lies under the mock server's address; both responses are closed unread,
        // because only the state they leave on the server matters.
        String api = mHost.server.url() + "/test/live/appapi/";
        client.newCall(new Request.Builder().url(api + "user/login?login_name=13900000003&password=xyz789").build()).execute().close();
        client.newCall(new Request.Builder().url(api + "live/create?user_id=3&title=街头采访直播&time=1").build()).execute().close();
    }

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    /** 张明 logs in and opens the live list from Home. */
    private void openLiveList() {
        mHost.login("13800000001", "abc123");
        // This Home tile opens the live list; the title appearing shows the live created in setUp
        // has loaded.
        mHost.tap("sc_layout2");
        mHost.waitFor(() -> mHost.texts().contains("街头采访直播"));
    }

    @Test
    public void aStartedLiveIsListedAndPlaysItsUrlWhileARowWithoutMediaOpensNothing() {
        openLiveList();
        // Tapping a row with no media leaves the list screen in front.
        mHost.tap("发布会预告");
        assertTrue(mHost.activity() instanceof LiveSuCaiActivity);

        PlayLiveActivity play = (PlayLiveActivity) mHost.tap("街头采访直播");
        assertEquals("王芳", LiveActivityTest.shown(mHost, "user_name"));
        assertTrue(mHost.view("user_avatar").isShown());
        // The player's source is the stream of user 3, the account that created the live, and it
        // is playing.
        assertEquals("rtmp://stream.example/people/3", play.getPlayer().getSource());
        assertTrue(play.getPlayer().isPlaying());
    }

    @Test
    public void thePlayerFollowsTheScreenAndStopsWhenLeft() {
        openLiveList();
        PlayLiveActivity play = (PlayLiveActivity) mHost.tap("街头采访直播");
        AliVcMediaPlayer player = play.getPlayer();
        mHost.start(new Intent(play, SettingsActivity.class), -1);
        // Covering the play screen pauses the player; coming back resumes it; pressing back again
        // destroys the screen and stops the player.
        assertEquals(AliVcMediaPlayer.STATE_PAUSED, player.getPlayerState());
        mHost.back();
        assertTrue(player.isPlaying());
        mHost.back();
        assertTrue(play.isDestroyed());
        assertEquals(AliVcMediaPlayer.STATE_STOPPED, player.getPlayerState());
    }
}
