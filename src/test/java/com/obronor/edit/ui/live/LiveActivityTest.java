/*
 * Tests the live broadcast flow against the mock server. They cover creating a live, the pusher's
 * preview, push address and pushing state, the room membership the server counts, the timer, and
 * camera controls. They also cover closing with confirmation, title and permission rules, logging
 * out from the avatar, and a create the server refuses. The package-visible helpers chain into
 * each other: openCreate logs in and opens the create screen, and broadcast continues through
 * title, permissions and the live's create button. pusher finds the LivePusher inside the
 * resulting screen, and PlayLiveActivityTest reuses shown.
 */
package com.obronor.edit.ui.live;

import static org.junit.Assert.assertArrayEquals;
import static com.obronor.edit.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.alivc.live.pusher.LivePusher;
import com.obronor.edit.Host;
import com.obronor.edit.R;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.CreateLiveFragment;
import com.obronor.edit.ui.LoginActivity;
import com.obronor.edit.ui.news.LiveSuCaiActivity;
import com.obronor.edit.ui.news.detail.EmptyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
    }

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    /**
     * Reads a TextView's current text by view id name.
     */
    static String shown(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** 张明 logs in; the create screen is opened directly, as nothing in the app opens it. */
    static void openCreate(Host host) {
        host.login("13800000001", "abc123");
        // The create screen is started over Home with the logged-in user already stored.
        host.start(new Intent(host.activity(), CreateLiveActivity.class), -1);
    }

    /** Titles a live, allows the permissions and creates it; returns once the timer shows. */
    static LiveActivity broadcast(Host host, String title) {
        openCreate(host);
        // Tapping the tips row reveals the title field, which starts hidden.
        host.tap("rl_live_title_tips");
        host.type("et_live_title", title);
        host.tap("btn_create_live");
        // Granting the permission prompt moves from the create screen to the live screen, whose
        // own create button then starts the push.
        host.answerPermissions(true);
        host.tap("btn_live_create");
        // waitFor polls until the chronometer is visible and returns the activity in front, cast
        // to LiveActivity.
        return (LiveActivity) host.waitFor(() -> host.view("live_chronometer").isShown());
    }

    /**
     * The pusher is reached through the CreateLiveFragment held by the live screen's fragment
     * manager; a screen without that fragment fails the test with an AssertionError.
     */
    static LivePusher pusher(LiveActivity live) {
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreateLiveFragment) {
                return ((CreateLiveFragment) fragment).getPublisherMgr();
            }
        }
        throw new AssertionError("no pusher");
    }

    /**
     * Discards recorded requests until one whose path contains the fragment; takeRequest blocks,
     * so a path that is never requested keeps the loop waiting.
     */
    private RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = mHost.server.takeRequest();
        } while (request != null && !request.getPath().contains(path));
        return request;
    }

    @Test
    public void createPushesToTheUsersUrlCountsAndJoinsTheRoom() throws Exception {
        LiveActivity live = broadcast(mHost, "早间新闻直播");
        HttpUrl create = request("live/create").getRequestUrl();
        // The create call carries the stored user's id, 1 for the first account, and the typed
        // title unchanged.
        assertEquals("1", create.queryParameter("user_id"));
        assertEquals("早间新闻直播", create.queryParameter("title"));
        for (String id : new String[]{"user_name", "user_avatar", "iv_close", "red_dot", "live_chronometer"}) {
            assertTrue(id, mHost.view(id).isShown());
        }
        assertEquals("张明", shown(mHost, "user_name"));

        LivePusher pusher = pusher(live);
        // The preview must be drawn on the live screen's own surface view, the same object.
        assertSame(mHost.view("surface_view"), pusher.getPreviewSurface());
        assertTrue(pusher.isPushing());
        assertEquals("rtmp://video-center.alivecdn.com/people/1?vhost=stream.example", pusher.getPushUrl());
        // Polls until the mock server counts one member in room "1", the logged-in user's id.
        mHost.waitFor(() -> mHost.server.chatMembers("1") == 1);

        // The chronometer starts at zero; idling the main looper one second at a time, twice,
        // moves it to two seconds.
        assertEquals("00:00:00", shown(mHost, "live_chronometer"));
        for (int second = 0; second < 2; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:00:02", shown(mHost, "live_chronometer"));

        mHost.tap("btn_live_switch_camera");
        mHost.tap("btn_live_beauty");
        mHost.tap("btn_live_flash");
        // After one tap on each control, the back camera is in use, beauty is off on both the
        // pusher and its button, and flash is on on both.
        assertEquals(LivePusher.CAMERA_BACK, pusher.getCamera());
        assertFalse(pusher.isBeautyOn() || mHost.view("btn_live_beauty").isSelected());
        assertTrue(pusher.isFlashOn() && mHost.view("btn_live_flash").isSelected());
        // Another screen comes over the live and goes: the preview restarts, beauty still off.
        mHost.start(new Intent(live, EmptyActivity.class), -1);
        mHost.back();
        assertFalse(mHost.view("btn_live_beauty").isSelected());
    }

    @Test
    public void closeAsksThenEndsThePushAndTheLiveLeavesTheList() throws Exception {
        LiveActivity live = broadcast(mHost, "午间直播");
        LivePusher pusher = pusher(live);
        mHost.waitFor(() -> mHost.server.chatMembers("1") == 1);

        mHost.tap("iv_close");
        // Closing asks first; refusing and then pressing back brings the question up again, so the
        // yes button is there to tap.
        assertEquals(text(R.string.live_close_tips), shown(mHost, "dialog_content"));
        mHost.tap(text(R.string.dialog_no));
        mHost.back();
        mHost.tap(text(R.string.dialog_yes));
        assertTrue(live.isDestroyed());
        assertFalse(pusher.isPushing());
        // Ending sends live/over with the user id, and the server then drops the member from room
        // "1".
        assertEquals("1", request("live/over").getRequestUrl().queryParameter("user_id"));
        mHost.waitFor(() -> mHost.server.chatMembers("1") == 0);

        mHost.start(new Intent(mHost.activity(), LiveSuCaiActivity.class), -1);
        mHost.waitFor(() -> mHost.texts().contains("发布会预告"));
        // A known row appearing shows the live list has loaded, and the ended live's title must
        // not be among the rows.
        assertFalse(mHost.texts().contains("午间直播"));
    }

    @Test
    public void titleRulesThenDeniedPermissionsAreListedAndCloseTheLive() {
        openCreate(mHost);
        assertEquals("张明", shown(mHost, "tv_user_name"));
        assertTrue(mHost.view("rv_user_avatar").isShown());
        mHost.tap("btn_create_live");
        // Creating without a title only shows a tip toast.
        assertEquals(text(R.string.live_no_title_tips), ShadowToast.getTextOfLatestToast());

        assertFalse(mHost.view("et_live_title").isShown());
        mHost.tap("live_title_tips");
        assertTrue(mHost.view("et_live_title").isShown());
        // 22 characters are typed; the field keeps 20 and a toast reports the limit.
        mHost.type("et_live_title", "一二三四五六七八九十一二三四五六七八九十多出");
        assertEquals(20, ((EditText) mHost.view("et_live_title")).length());
        assertEquals(text(R.string.live_title_tips), ShadowToast.getTextOfLatestToast());

        mHost.tap("btn_create_live");
        // The five permissions are requested in this order, and the denial message names them in
        // the same order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(mHost.activity()).getLastRequestedPermission().requestedPermissions);
        // Denying them still opens the live screen with the title carried over, but no preview
        // starts and a dialog explains; confirming it closes the live and returns to the create
        // screen.
        LiveActivity live = (LiveActivity) mHost.answerPermissions(false);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", shown(mHost, "et_live_title"));
        assertFalse(pusher(live).isPreviewing());
        assertEquals("没有摄像、录音、读取用户数据、文件写、文件读权限，请设置权限", shown(mHost, "dialog_content"));
        mHost.tap(text(R.string.dialog_confirm));
        assertTrue(live.isDestroyed());
        assertTrue(mHost.activity() instanceof CreateLiveActivity);
    }

    @Test
    public void aCreateScreenLeftUnderASecondOneStillStartsTheLive() {
        openCreate(mHost);
        // A second create screen is stacked and then dismissed, so the live is created from the
        // first one, which had been covered.
        mHost.start(new Intent(mHost.activity(), CreateLiveActivity.class), -1);
        mHost.back();
        mHost.tap("rl_live_title_tips");
        mHost.type("et_live_title", "晚间新闻");
        mHost.tap("btn_create_live");
        assertTrue(mHost.answerPermissions(true) instanceof LiveActivity);
    }

    @Test
    public void avatarAsksThenLogsOutToLogin() {
        openCreate(mHost);
        // The avatar asks first; confirming logs out and shows login with no stored user.
        mHost.tap("rv_user_avatar");
        mHost.tap("btn_dialog_confirm");
        mHost.waitFor(() -> mHost.activity() instanceof LoginActivity);
        assertFalse(UserManager.isLogined(mHost.activity()));
    }

    @Test
    public void aRefusedCreateShowsItsTip() {
        // The live permissions are granted up front, so no prompt needs answering before the
        // create button.
        Host.grantLivePermissions();
        // Nobody is logged in, so the server refuses the live.
        LiveActivity live = (LiveActivity) mHost.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class), -1);
        mHost.tap("btn_live_create");
        mHost.waitFor(() -> text(R.string.create_live_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After a refused create, the pusher is not pushing and the timer stays hidden.
        assertFalse(pusher(live).isPushing());
        assertFalse(mHost.view("live_chronometer").isShown());
    }
}
