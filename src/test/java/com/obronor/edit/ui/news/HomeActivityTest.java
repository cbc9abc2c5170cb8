/*
 * Tests Home after setUp grants fine location and logs in through the form. The tests cover each
 * tile and the upload dialog opening its screen with the right extras, the back-twice exit, and
 * the location stored from a GPS fix and released when Home is destroyed. They also cover the
 * settings rows and a swipe-back layout that closes titled screens but not Home. open checks the
 * screen one tile opens and returns to Home, and swipe replays a drag followed by simulated
 * frames.
 */
package com.obronor.edit.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obronor.edit.Exit;
import com.obronor.edit.Host;
import com.obronor.edit.R;
import com.obronor.edit.ui.SettingsActivity;
import com.obronor.edit.ui.live.LiveActivity;
import com.obronor.edit.ui.news.detail.CircleQueryMapActivity;
import com.obronor.edit.ui.news.detail.EmptyActivity;
import com.ralrobex.business.LocationManager;
import com.ralrobex.business.telteria.WLocationUtil;
import com.ralrobex.upload.UploadPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // Granted before the Host is created, so the permission is already in place when the login
        // shows Home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mHost = new Host();
        mHost.login("13800000001", "abc123");
    }

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    private String title() {
        return ((TextView) mHost.view("title")).getText().toString();
    }

    /** Taps a tile, checks the screen it opens, and comes back. */
    private Activity open(String tile, Class<?> screen) {
        Activity opened = mHost.tap(tile);
        // The tile id is the failure message, so a wrong screen names the tile that opened it; the
        // opened activity is returned so its intent can still be read after leaving it.
        assertSame(tile, screen, opened.getClass());
        mHost.back();
        assertTrue(mHost.activity() instanceof HomeActivity);
        return opened;
    }

    @Test
    public void tilesOpenTheirScreens() {
        // Each pair holds a tile id and the sysCode extra its NewsListActivity must receive.
        String[][] lists = {{"xs_layout0", "3"}, {"xs_layout1", "4"}, {"xs_layout2", "gaojian"}, {"sc_layout0", "1"}, {"sc_layout1", "2"}};
        for (String[] list : lists) {
            assertEquals(list[1], open(list[0], NewsListActivity.class).getIntent().getStringExtra("sysCode"));
        }
        open("sc_layout2", LiveSuCaiActivity.class);
        open("app_layout0", CircleQueryMapActivity.class);
        assertEquals("工作统计", open("app_layout1", EmptyActivity.class).getIntent().getStringExtra("title"));
        open("setting", SettingsActivity.class);

        // The upload tile only opens a dialog; its picture and video rows pass sysCode 1 and 2 to
        // the same upload screen.
        String[][] uploads = {{"pic_layout", "1"}, {"video_layout", "2"}};
        for (String[] upload : uploads) {
            mHost.tap("upload_layout");
            assertEquals(upload[1], open(upload[0], UploadPicActivity.class).getIntent().getStringExtra("sysCode"));
        }
        // Both the cancel button and the background must dismiss the dialog.
        for (String close : new String[]{"cancel", "bg"}) {
            mHost.tap("upload_layout");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            mHost.tap(close);
            assertFalse(dialog.isShowing());
        }
        // With its permissions allowed, the live entry opens the live screen.
        Host.grantLivePermissions();
        mHost.tap("upload_layout");
        mHost.tap("live_layout");
        assertTrue(mHost.activity() instanceof LiveActivity);
        mHost.back();
        // Leaving the live asks for confirmation, which is answered yes to get back to Home.
        mHost.tap(Host.text(R.string.dialog_yes));
        assertTrue(mHost.activity() instanceof HomeActivity);

        Activity home = mHost.activity();
        mHost.back();
        assertFalse(home.isFinishing());
        assertTrue(Exit.caught(mHost::back));
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeStoresItsLocationAndLeavingReleasesIt() {
        // The fix is stored as coordinate strings, 31.23 and 121.47.
        mHost.gps(31.23, 121.47);
        assertEquals("31.23", LocationManager.getLatitude());
        assertEquals("121.47", LocationManager.getLongitude());

        // The object getReferece returns before Home finishes must be replaced once Home is
        // destroyed.
        Object reference = WLocationUtil.getInstance().getReferece();
        Activity home = mHost.activity();
        home.finish();
        mHost.idle();
        assertTrue(home.isDestroyed());
        assertNotSame(reference, WLocationUtil.getInstance().getReferece());
        // After a minute, a new fix no longer changes the stored latitude, which stays at the
        // value from Home's fix.
        SystemClock.sleep(60_000);
        mHost.gps(30.0, 121.47);
        assertEquals("31.23", LocationManager.getLatitude());
    }

    @Test
    public void settingsRowsOpenTitledScreensAndGoBack() {
        mHost.tap("setting");
        assertEquals("张明", ((TextView) mHost.view("user_name")).getText().toString());
        assertEquals("13800000001", ((TextView) mHost.view("user_phone")).getText().toString());
        // Each pair holds a row id and the title expected on the EmptyActivity it opens.
        String[][] rows = {{"pass_lay", "修改密码"}, {"feedback_lay", "意见反馈"}, {"cache_lay", "清空缓存"}, {"update_lay", "检测更新"}, {"about_lay", "关于"}};
        for (String[] row : rows) {
            assertTrue(mHost.tap(row[0]) instanceof EmptyActivity);
            assertEquals(row[1], title());
            // Returns with the screen's own back view rather than the system back key.
            mHost.tap("back");
            assertTrue(mHost.activity() instanceof SettingsActivity);
        }
        mHost.tap("back");
        assertTrue(mHost.activity() instanceof HomeActivity);
    }

    /**
     * Sends a down at fromX, ten evenly spaced moves 10 ms apart, and an up at 200 ms, all at y
     * 200; for fromX 2 and toX 402, move i lands at 2 + 40i.
     */
    private void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 200, 0));
        // The device draws a frame every 20 ms until the content has settled.
        for (int i = 0; i < 50; i++) {
            // computeScroll advances the settle animation, the sleep moves the clock 20 ms, and
            // idle runs pending work; 50 rounds give one simulated second.
            view.computeScroll();
            SystemClock.sleep(20);
            mHost.idle();
        }
    }

    @Test
    public void swipeFromTheLeftEdgeClosesATitledScreenButNotHome() {
        Activity home = mHost.activity();
        View homeSwipe = mHost.view("swipBackLayout");
        // Home must stay open even after a long drag from the left edge.
        swipe(homeSwipe, 2, homeSwipe.getWidth() * 0.8f);
        assertFalse(home.isFinishing());

        Activity empty = mHost.tap("app_layout1");
        View swipe = mHost.view("swipBackLayout");
        // A drag to 0.2 of the width springs back, while 0.8 closes the screen and brings the same
        // Home back to the front.
        swipe(swipe, 2, swipe.getWidth() * 0.2f);
        assertFalse("a short drag springs back", empty.isFinishing());
        swipe(swipe, 2, swipe.getWidth() * 0.8f);
        assertTrue(empty.isDestroyed());
        assertSame(home, mHost.activity());
    }
}
