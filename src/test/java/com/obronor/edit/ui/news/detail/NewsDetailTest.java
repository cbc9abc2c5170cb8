/*
 * Robolectric tests for the detail screens reached from the Home list tiles and for the parts
 * those screens use: clue, topic and material details with their action buttons, the map link, the
 * media grid and its preview, the fold-out text view, and the video preview player. detail() opens
 * a tile, waits until no dialog is showing and taps a row by its title, and home() backs out
 * again. Each test starts logged in on a new Host, which is stopped afterwards. Fake time is moved
 * on with idleFor wherever a delay or an animation has to finish.
 */
package com.obronor.edit.ui.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obronor.edit.Host;
import com.obronor.edit.R;
import com.obronor.edit.ui.news.HomeActivity;
import com.ralrobex.upload.UploadPicActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zenmero.library.widget.ExpandTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

// Real text measuring, which ExpandTextView folds by.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // Every test begins logged in, so detail() can open a tile straight away.
        mHost = new Host();
        mHost.login("13800000001", "abc123");
    }

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    /** From Home, opens a list tile and taps the row with this title. */
    private Activity detail(String tile, String title) {
        mHost.tap(tile);
        mHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Tapping by title finds the row by its visible text, so the row has to be on screen.
        return mHost.tap(title);
    }

    private void home() {
        // Backs out one screen at a time; it depends on back() eventually reaching HomeActivity.
        while (!(mHost.activity() instanceof HomeActivity)) {
            mHost.back();
        }
    }

    private String text(String id) {
        return ((TextView) mHost.view(id)).getText().toString();
    }

    private void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0, and the coordinates are relative to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void eachTypeShowsItsDetailAndAction() {
        detail("xs_layout0", "老旧小区加装电梯");
        assertEquals("线索详情", text("title"));
        // The label toggles on each tap, from the expand text to the collapse text.
        assertEquals("展开全部", text("expand_collapse"));
        mHost.tap("expand_collapse");
        assertEquals("收起全部", text("expand_collapse"));
        assertTrue(text("time_author").endsWith("提供人：李华"));
        // A clue without media hides its grid.
        assertEquals(View.GONE, mHost.view("recyclerView").getVisibility());
        mHost.tap("申报选题");
        assertTrue(mHost.activity() instanceof UploadPicActivity);
        // Declaring a topic from a clue opens the upload screen with sysCode 4, its title and
        // content filled in from the clue.
        assertEquals("4", mHost.activity().getIntent().getStringExtra("sysCode"));
        assertEquals("老旧小区加装电梯", text("mtitle"));
        assertTrue(text("content").startsWith("居民反映老旧小区加装电梯进度缓慢"));
        home();

        detail("xs_layout2", "春运准备");
        assertEquals("选题详情", text("title"));
        assertEquals("[李华]   审核已通过", text("shenhe_name"));
        assertEquals("[张明]   申报了选题", text("shenbao_name"));
        mHost.tap("生产稿件");
        assertEquals("生产稿件", text("title"));
        home();

        detail("sc_layout0", "新区航拍");
        assertEquals("素材详情", text("title"));
        // The seeded material has five media items in its grid.
        assertEquals(5, ((RecyclerView) mHost.view("recyclerView")).getAdapter().getItemCount());
        assertEquals(View.GONE, mHost.view("location").getVisibility());
        mHost.tap("采用");
        assertTrue(mHost.activity() instanceof EmptyActivity);
        home();

        // A clue that no editor has taken yet.
        mHost.server.route("articles/list", request -> new MockResponse().setBody("{\"result\":{\"code\":0,\"msg\":\"\"},"
                + "\"data\":[{\"id\":\"30\",\"type\":\"3\",\"title\":\"路灯不亮\",\"time\":\"1796806800000\",\"medias\":[]}]}"));
        detail("xs_layout0", "路灯不亮");
        mHost.tap("申报选题");
        assertEquals("路灯不亮", text("mtitle"));
    }

    @Test
    public void aRowMadeInCodeAndBoundExpandedCollapsesAsOneBoundCollapsed() {
        // A bare activity outside the app's screens, so only ExpandTextView's own handling is
        // measured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ExpandTextView collapsed = new ExpandTextView(activity);
        ExpandTextView expanded = new ExpandTextView(activity);
        rows.addView(collapsed);
        rows.addView(expanded);
        activity.setContentView(rows);
        String text = "居民反映老旧小区加装电梯进度缓慢，多栋楼的老人上下楼困难。".repeat(6);
        // Position 1 has an entry set to false and position 0 has none; the height check below
        // shows that this entry makes the row bound at 1 render expanded.
        SparseBooleanArray status = new SparseBooleanArray();
        status.put(1, false);
        collapsed.setText(text, status, 0);
        expanded.setText(text, status, 1);
        // A one-element array lets the listener lambda count how often it is called.
        int[] finished = {0};
        expanded.setOnExpandFinishListener(() -> finished[0]++);
        mHost.idle();
        assertTrue(expanded.getHeight() > collapsed.getHeight());

        expanded.findViewById(R.id.expand_collapse).performClick();
        // A second of fake time lets the collapse animation finish; afterwards the height must
        // match the row bound collapsed, the listener must have run exactly once, and the text
        // must be unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(collapsed.getHeight(), expanded.getHeight());
        assertEquals(1, finished[0]);
        assertEquals(text, expanded.getText().toString());
    }

    @Test
    public void locationOpensTheMap() {
        detail("xs_layout0", "老旧小区加装电梯");
        mHost.tap("location");
        assertTrue(mHost.activity() instanceof MapActivity);
        assertEquals("示例市东城区示例路8号", text("address"));
        assertEquals("纬度 39.915，经度 116.404", text("lat_lon"));
    }

    @Test
    public void mediaTileOpensThePreviewAtIt() {
        detail("xs_layout1", "冬季供暖调查");
        RecyclerView grid = (RecyclerView) mHost.view("recyclerView");
        // Three columns: the first tile is a picture without the video badge, the second a video.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.video_icon).getVisibility());

        grid.getChildAt(1).performClick();
        Activity preview = mHost.idle();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        // The pager opens at the tapped tile, and that page holds a player for the t2 video that
        // shows its start button and hides the fullscreen and back buttons.
        assertEquals(1, pager.getCurrentItem());
        StandardGSYVideoPlayer video = (StandardGSYVideoPlayer) preview.findViewById(R.id.video);
        assertTrue(video.getUrl().endsWith("/t2.mp4"));
        assertTrue(video.getStartButton().isShown());
        assertEquals(View.GONE, video.getFullscreenButton().getVisibility());
        assertEquals(View.GONE, video.getBackButton().getVisibility());

        pager.setCurrentItem(0);
        mHost.idle();
        View image = preview.findViewById(R.id.preview_image);
        assertTrue(image instanceof PDZoomView);
        // A drag of 100 by 60 pixels leaves the preview open, while the tap that follows, moving
        // only 5 by 4, closes it and returns to the detail.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 200, 160);
        touch(image, MotionEvent.ACTION_UP, 200, 160);
        assertFalse(preview.isFinishing());
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 105, 104);
        assertTrue(mHost.idle() instanceof NewsDetailActivity);
    }

    @Test
    public void videoPreviewPlaysAfterHalfASecondFollowsTheScreenAndCloses() {
        String url = "http://peopleimg.oss-cn-beijing.aliyuncs.com/app/centralkitchen/video/seed/v1.mp4";
        PeopleVideoExternalPreviewActivity.externalVideoPreview(mHost.activity(), url);
        StandardGSYVideoPlayer video = (StandardGSYVideoPlayer) mHost.idle().findViewById(R.id.video);
        assertEquals(url, video.getUrl());
        assertEquals(View.GONE, video.getFullscreenButton().getVisibility());
        assertEquals(StandardGSYVideoPlayer.STATE_IDLE, video.getCurrentState());
        // Playback starts only after half a second of fake time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(StandardGSYVideoPlayer.STATE_PLAYING, video.getCurrentState());

        // Another screen on top pauses the player, and coming back resumes it.
        EmptyActivity.start(mHost.activity(), "");
        mHost.idle();
        assertEquals(StandardGSYVideoPlayer.STATE_PAUSED, video.getCurrentState());
        mHost.back();
        assertEquals(StandardGSYVideoPlayer.STATE_PLAYING, video.getCurrentState());

        // The player's back button closes the preview and returns to Home.
        video.getBackButton().performClick();
        assertTrue(mHost.idle() instanceof HomeActivity);

        // Closed before its half second is up, it never plays.
        PeopleVideoExternalPreviewActivity.externalVideoPreview(mHost.activity(), url);
        StandardGSYVideoPlayer closed = (StandardGSYVideoPlayer) mHost.idle().findViewById(R.id.video);
        mHost.back();
        // The preview is left before the half second runs out, so the delayed start must not play
        // the closed player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(StandardGSYVideoPlayer.STATE_IDLE, closed.getCurrentState());
    }
}
