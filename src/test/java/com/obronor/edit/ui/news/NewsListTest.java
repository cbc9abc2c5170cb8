/*
 * Robolectric tests that drive the list screens as a user would, through Host: log in, tap a Home
 * tile, then wait until no dialog is still showing before reading anything. Each list screen holds
 * pages of NewsListFragment in a ViewPager, read by index from the fragment manager. Rows are read
 * by binding every adapter position into a fresh holder and joining its visible texts, so rows off
 * screen count too. Some tests reroute a server path to a fixed JSON answer or a failure, or seed
 * articles through the create endpoint, before opening a list. A new Host is built for each test
 * and stopped after it.
 */
package com.obronor.edit.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obronor.edit.Host;
import com.obronor.edit.R;
import com.obronor.edit.ui.live.LiveActivity;
import com.obronor.edit.ui.news.detail.EmptyActivity;
import com.obronor.edit.ui.news.detail.PeopleExternalPreviewActivity;
import com.ralrobex.upload.UploadPicActivity;
import com.zenmero.library.utils.VideoCoverCache;
import com.zenmero.pdrecylerview.PDRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;

// Real pictures: the seeded ones are decoded and drawn.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsListTest {
    /**
     * Built anew before every test and stopped after it, so no server routes, seeded articles or
     * activities carry over between tests.
     */
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
    }

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    /** Taps a Home tile and waits until every list request has been answered. */
    private Activity open(String tile) {
        mHost.tap(tile);
        return settle();
    }

    private Activity settle() {
        // Treats loading as done once every dialog Robolectric has recorded as shown is closed;
        // the activity that waitFor returns is what callers take as the current screen.
        return mHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private NewsListFragment page(int index) {
        // Index 0 and 1 are used as the left and right tabs' pages, so this relies on the fragment
        // manager keeping them in that order.
        return (NewsListFragment) ((FragmentActivity) mHost.activity()).getSupportFragmentManager().getFragments().get(index);
    }

    /** Each row of a page as the list binds it, its shown texts joined by "|"; the end footer left out. */
    static List<String> rows(NewsListFragment page) {
        RecyclerView list = page.newsList.getRecyclerView();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Stops one short of the item count so the end footer is left out; an empty list therefore
        // still yields the single row the adapter puts before its footer.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            // A new holder per position lets rows that were never laid out on screen be read as
            // well, unlike row(), which sees only attached children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView, new StringBuilder()).toString());
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Depth first: a visible TextView adds its text, preceded by "|" unless it is the first,
        // so a row with a title and an author reads "title|author".
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        // The visibility test sits in the loop condition, so an invisible or gone group skips its
        // whole subtree, and texts nested inside it never appear even if they are visible
        // themselves.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> titles(NewsListFragment page) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(page)) {
            // Keeps the part before the first "|"; a row with no visible text gives an empty
            // title, since splitting "" yields one empty element.
            titles.add(row.split("\\|")[0]);
        }
        return titles;
    }

    private View row(NewsListFragment page, int index) {
        // Index counts laid-out children from the first on screen, not adapter positions, so only
        // rows already drawn can be reached this way.
        return page.newsList.getRecyclerView().getChildAt(index);
    }

    private Activity click(View view) {
        view.performClick();
        // Runs posted work after the click and hands back the activity then in front, so a tap
        // that opens a new screen can be checked at once.
        return mHost.idle();
    }

    private String text(String id) {
        return ((TextView) mHost.view(id)).getText().toString();
    }

    @Test
    public void picturesListEveryonesAndTheUsersWithThumbnailsAndTaps() {
        mHost.login("13800000001", "abc123");
        open("sc_layout0");
        assertEquals("全部 我的", text("left_text") + " " + text("right_text"));
        assertEquals(Arrays.asList("新区航拍", "夜市烟火", "冬日公园", "城市早高峰"), titles(page(0)));
        assertTrue(rows(page(0)).get(0), rows(page(0)).get(0).startsWith("新区航拍|05|上传者：张明|"));
        // The third row's img2 slot is hidden with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(page(0), 2).findViewById(R.id.img2).getVisibility());
        assertEquals(Arrays.asList("新区航拍", "冬日公园"), titles(page(1)));

        mHost.tap("right_lay");
        assertEquals(1, ((ViewPager) mHost.view("content_main")).getCurrentItem());
        assertEquals(View.VISIBLE, mHost.view("right_line").getVisibility());
        assertEquals(View.INVISIBLE, mHost.view("left_line").getVisibility());
        ((ViewPager) mHost.view("content_main")).setCurrentItem(0);
        mHost.idle();
        assertEquals(View.VISIBLE, mHost.view("left_line").getVisibility());

        click(row(page(0), 0));
        assertEquals("新区航拍", text("contentTitle"));
        mHost.back();
        // img1 is the row's second picture, so the preview pager must open at index 1, not at the
        // first picture.
        assertEquals(1, ((ViewPager) click(row(page(0), 0).findViewById(R.id.img1)).findViewById(R.id.preview_pager)).getCurrentItem());
        // The row's second picture, seed/p8.jpg, is solid 0x5D4037; JPEG rounds each channel a little.
        mHost.waitFor(() -> {
            // Sums the absolute distance of each channel from the seeded colour; for example a
            // read of 0x5F, 0x3F, 0x36 gives 2 + 1 + 1 = 4, well under the limit of 12.
            int pixel = mHost.screen().getPixel(160, 240);
            return Math.abs(Color.red(pixel) - 0x5D) + Math.abs(Color.green(pixel) - 0x40) + Math.abs(Color.blue(pixel) - 0x37) < 12;
        });
        mHost.back();
        mHost.tap("right_btn");
        assertTrue(mHost.activity() instanceof UploadPicActivity);
        // Each list's upload button passes its own sysCode: 1 here, 2 for videos, 3 for clues and
        // 4 for topics in the tests below.
        assertEquals("1", mHost.activity().getIntent().getStringExtra("sysCode"));
    }

    @Test
    public void aPictureGroupWithoutMediaIsListedWithoutPictures() {
        mHost.login("13800000001", "abc123");
        // Replaces the list answer with a single type 1 item that has no medias field at all.
        mHost.server.route("articles/list", request -> new MockResponse().setBody("{\"result\":{\"code\":0,\"msg\":\"\"},"
                + "\"data\":[{\"id\":\"30\",\"type\":\"1\",\"title\":\"街头采访\",\"time\":\"1796806800000\",\"user\":{\"userId\":\"1\",\"nickName\":\"张明\"}}]}"));
        open("sc_layout0");
        // With the picture block gone, rows() skips its subtree, so the author follows the title
        // directly.
        assertEquals(View.GONE, row(page(0), 0).findViewById(R.id.pic_Lay).getVisibility());
        assertTrue(rows(page(0)).get(0), rows(page(0)).get(0).startsWith("街头采访|上传者：张明|"));
    }

    @Test
    public void videosShowTheBadgeAndTheFirstFrameAndOpenThePreview() throws Exception {
        String url = "http://peopleimg.oss-cn-beijing.aliyuncs.com/app/centralkitchen/video/seed/v2.mp4";
        Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // Registers a 4 by 3 bitmap as the frame at time 2000000 for this address, so a cover of
        // height 3 can only have come from this frame.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 2000000, frame);
        mHost.login("13800000001", "abc123");
        open("sc_layout1");
        assertEquals(Arrays.asList("雪后清扫", "社区义诊"), titles(page(0)));
        assertEquals(Arrays.asList("雪后清扫"), titles(page(1)));
        assertEquals(View.VISIBLE, row(page(0), 0).findViewById(R.id.video_icon).getVisibility());
        ImageView cover = (ImageView) row(page(0), 0).findViewById(R.id.img0);
        // Waits on the height rather than on any bitmap, so a placeholder drawable cannot satisfy
        // the check.
        mHost.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 3);

        // A row bound to the second video and at once again to the first keeps the first's cover,
        // though the second's frame is read later.
        String second = "http://peopleimg.oss-cn-beijing.aliyuncs.com/app/centralkitchen/video/seed/v1.mp4";
        ShadowMediaMetadataRetriever.addFrame(second, new HashMap<String, String>(), 2000000, Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        RecyclerView list = page(0).newsList.getRecyclerView();
        // One holder bound first to position 1 and then to position 0, the same sequence a
        // recycled row goes through when it is reused.
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(reused, 1);
        list.getAdapter().bindViewHolder(reused, 0);
        // The second video's frame reaching the cache means its cover read has finished; the sleep
        // and idle then give any late delivery to the holder time to post and run.
        mHost.waitFor(() -> VideoCoverCache.getInstance().getBitmapFromMemory(second) != null);
        Thread.sleep(200);
        mHost.idle();
        // Height 3 is the first video's frame; a height of 5 would mean the later read for
        // position 1 overwrote the row now bound to position 0.
        assertEquals(3, ((BitmapDrawable) ((ImageView) reused.itemView.findViewById(R.id.img0)).getDrawable()).getBitmap().getHeight());

        assertTrue(click(row(page(0), 1)) instanceof PeopleExternalPreviewActivity);
        assertTrue(mHost.texts().contains("播放"));
        mHost.back();
        mHost.tap("right_btn");
        assertEquals("2", mHost.activity().getIntent().getStringExtra("sysCode"));
    }

    @Test
    public void cluesShowProviderAndCountsAndOpenTheDetail() {
        mHost.login("13800000001", "abc123");
        open("xs_layout0");
        assertEquals("线索库 我的线索 提供线索", text("left_text") + " " + text("right_text") + " " + text("btn"));
        assertEquals(Arrays.asList("菜价走势", "河道清淤", "老旧小区加装电梯"), titles(page(0)));
        // The middle field is left open by ".*"; the row must still start with the title and
        // provider and end with the counts.
        assertTrue(rows(page(0)).get(0).matches("菜价走势\\|提供人：王芳\\|.*\\|8预览/1采用"));
        assertEquals(Arrays.asList("河道清淤"), titles(page(1)));
        click(row(page(0), 2));
        assertEquals("线索详情", text("title"));
        mHost.back();
        mHost.tap("btn");
        assertEquals("3", mHost.activity().getIntent().getStringExtra("sysCode"));
    }

    @Test
    public void topicsListPendingAndRejectedWithTheirLabels() {
        mHost.login("13800000001", "abc123");
        open("xs_layout1");
        assertEquals("待审核 已驳回 报选题", text("left_text") + " " + text("right_text") + " " + text("btn"));
        assertTrue(rows(page(0)).get(0).matches("冬季供暖调查\\|责编：张明\\|.*\\|待审核"));
        assertEquals(1, rows(page(0)).size());
        assertTrue(rows(page(1)).get(0).matches("网红店排队\\|责编：王芳\\|.*\\|已驳回"));
        mHost.tap("btn");
        assertEquals("4", mHost.activity().getIntent().getStringExtra("sysCode"));
    }

    @Test
    public void draftsListApprovedTopicsAndFinishedDrafts() {
        mHost.login("13800000001", "abc123");
        open("xs_layout2");
        assertEquals("采编中 已完成", text("left_text") + " " + text("right_text"));
        assertTrue(rows(page(0)).get(0).matches("春运准备\\|.*\\|采编中"));
        assertEquals(1, rows(page(0)).size());
        assertEquals(Arrays.asList("冬至民俗", "年终经济盘点"), titles(page(1)));
        assertTrue(rows(page(1)).get(1).endsWith("|已完成"));
        mHost.tap("btn");
        assertTrue(mHost.activity() instanceof EmptyActivity);
        assertEquals("创建稿件", text("title"));
    }

    @Test
    public void liveListShowsRunningLives() {
        mHost.login("13800000001", "abc123");
        open("sc_layout2");
        assertEquals("直播", text("title"));
        NewsListFragment live = (NewsListFragment) ((FragmentActivity) mHost.activity()).getSupportFragmentManager().findFragmentByTag("newsListFragment");
        // Live rows carry only two texts, a title and a name, so the full joined rows are
        // compared.
        assertEquals(Arrays.asList("发布会预告|张明", "马拉松回放|王芳", "新闻发布会直播|李华"), rows(live));
        // Granted before the tap so the button goes straight to LiveActivity.
        Host.grantLivePermissions();
        mHost.tap("right_btn");
        assertTrue(mHost.activity() instanceof LiveActivity);
    }

    /** Whether the picture view asks the image pipeline for this address. */
    private static boolean asks(View picture, String address) {
        // Compares the view's current controller with a controller freshly built for the address,
        // which tells whether both ask for the same image request.
        return ((SimpleDraweeView) picture).getController().isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(address).build());
    }

    @Test
    public void secureAddressesAreAskedForOnTheWeb() throws Exception {
        mHost.login("13800000001", "abc123");
        // Seeds a clue through a plain GET to the create endpoint, with an https picture address.
        new OkHttpClient().newCall(new Request.Builder().url(mHost.server.url() + "/test/appapi/articles/create?user_id=1&type=3&title=桥梁检修&file_urls=https://img.example/c9.jpg").build()).execute().close();
        mHost.server.route("live/list", request -> new MockResponse().setBody("{\"result\":{\"code\":0},\"data\":[{\"title\":\"晚间新闻\","
                + "\"user\":{\"userId\":1,\"nickName\":\"张明\"},\"medias\":[{\"url\":\"rtmp://stream.example/people/1\",\"image\":\"https://img.example/l9.jpg\",\"type\":\"video\"}]}]}"));
        open("xs_layout0");
        // The clue list asks for the address with a resize and webp suffix appended, while the
        // live picture below is asked for unchanged.
        assertTrue(asks(row(page(0), 0).findViewById(R.id.img), "https://img.example/c9.jpg?x-oss-process=image/resize,w_112,h_84/format,webp"));
        mHost.back();
        open("sc_layout2");
        NewsListFragment live = (NewsListFragment) ((FragmentActivity) mHost.activity()).getSupportFragmentManager().findFragmentByTag("newsListFragment");
        assertTrue(asks(row(live, 0).findViewById(R.id.live_info_item_pic), "https://img.example/l9.jpg"));
    }

    @Test
    public void pullRefreshesAndTheEndLoadsTheNextPage() throws Exception {
        mHost.login("13800000001", "abc123");
        OkHttpClient client = new OkHttpClient();
        // Twenty new clues on top of the three already seeded make 23 in all, more than the 20 one
        // answer returns.
        for (int i = 1; i <= 20; i++) {
            client.newCall(new Request.Builder().url(mHost.server.url() + "/test/appapi/articles/create?user_id=1&type=3&title=线索" + i).build()).execute().close();
        }
        open("xs_layout0");
        assertEquals(20, titles(page(0)).size());
        // The first answer holds 20 items, newest first, so the last one created heads the list.
        assertEquals("线索20", titles(page(0)).get(0));

        RecyclerView list = page(0).newsList.getRecyclerView();
        // Scrolling far past the end reaches the footer, which asks for the next page; settle()
        // waits until it has been answered.
        list.scrollBy(0, 100000);
        settle();
        List<String> titles = titles(page(0));
        // Positions 19 to 22 join the pages: the oldest created clue, then the three seeded ones;
        // the set size of 23 shows no item came twice across pages.
        assertEquals(Arrays.asList("线索1", "菜价走势", "河道清淤", "老旧小区加装电梯"), titles.subList(19, 23));
        assertEquals(23, new HashSet<>(titles).size());

        // Back at the top, so the pull gesture starts where the list can be pulled down.
        list.scrollBy(0, -100000);
        View frame = page(0).newsList.findViewById(com.zenmero.pdrecylerview.R.id.ptr_classic_framelayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y 50 to 650 in steps of 20, thirty moves in all, with every event stamped at
        // the same instant t.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 650; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
        // The header animates by reposting itself at the same instant, which idle() never ends:
        // run one task at a time while the clock moves on, until the answer has ended the refresh.
        PDRecyclerView view = page(0).newsList;
        // At most 5000 steps of 10 ms, about 50 s of fake clock; the short real sleep gives the
        // network thread time to deliver the answer that ends the refresh.
        for (int i = 0; i < 5000 && view.isRefreshing(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(2);
        }
        // A refresh replaces the list with the first page only, so the count drops back from 23 to
        // 20.
        assertEquals(20, titles(page(0)).size());
    }

    @Test
    public void emptyAnswerCachedCopyAndOffline() {
        // A second account, whose answers leave the right tab of the video list empty.
        mHost.login("13900000003", "xyz789");
        ShadowToast.reset();
        open("sc_layout1");
        String empty = Host.text(R.string.list_empty);
        String end = Host.text(R.string.list_end);
        // An empty answer shows one row holding the list_empty text, and the footer then shows
        // list_end beneath it.
        assertEquals(Arrays.asList(empty), rows(page(1)));
        assertTrue(texts(page(1).newsList, new StringBuilder()).toString().endsWith(empty + "|" + end));
        // The left page has items and its footer never shows the end text.
        assertFalse(texts(page(0).newsList, new StringBuilder()).toString().contains(end));
        assertNull(ShadowToast.getTextOfLatestToast());
        mHost.back();

        // The server fails: the cached copy stays on the screen, with no tip while online.
        mHost.server.route("articles/list", request -> new MockResponse().setResponseCode(500));
        open("sc_layout1");
        assertEquals(Arrays.asList("雪后清扫", "社区义诊"), titles(page(0)));
        assertNull(ShadowToast.getTextOfLatestToast());
        mHost.back();

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the app must not ask the server at all: the request count stays
        // the same, the cached rows stay on screen and the data_error_tip toast shows.
        shadowOf(manager).setActiveNetworkInfo(null);
        int requests = mHost.server.requestCount();
        open("sc_layout1");
        assertEquals(Arrays.asList("雪后清扫", "社区义诊"), titles(page(0)));
        assertEquals(Host.text(R.string.data_error_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, mHost.server.requestCount());
    }
}
