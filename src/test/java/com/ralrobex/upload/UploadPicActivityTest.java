/*
 * Drives the upload screens end to end under Robolectric through a Host that logs in, taps views
 * by id or text and serves a stub backend, then checks what that backend and the notification with
 * id 10 record. Each test opens one form (picture set, video, clue, or topic from a clue), fills
 * it and submits it. Helpers pick files into the grid, wait for the upload notification to reach a
 * final title, and read back OSS requests and the newest list item. OSS calls are told apart from
 * API calls by their security-token header, and mTaken makes each look see only new requests. The
 * UploadManager singleton is cleared before each test so it binds to that test's server.
 */
package com.ralrobex.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obronor.edit.Host;
import com.obronor.edit.R;
import com.ralrobex.upload.manager.UploadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadPicActivityTest {
    private Host mHost;
    /**
     * Distinct notification titles in the order first seen, filled by submit(); JUnit makes a new
     * instance per test, so this starts empty each time.
     */
    private final List<String> mTitles = new ArrayList<>();
    /**
     * How many recorded server requests ossCalls() has already taken; takeRequest() blocks when
     * none is queued, so reading stops at requestCount().
     */
    private int mTaken;

    @Before
    public void setUp() throws Exception {
        // As in a new process: the upload client is built once, against the server of its time.
        Field instance = UploadManager.class.getDeclaredField("uploadManager");
        // The private static field is cleared by reflection, so the next upload creates a new
        // client pointing at this Host's server instead of one left from an earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
        mHost = new Host();
        mHost.login("13800000001", "abc123");
    }

    @After
    public void tearDown() throws Exception {
        // Only the refusal test sets the OSS capacity; clearing it keeps it from reaching the next
        // test.
        System.clearProperty("ossCapacity");
        mHost.stop();
    }

    /** A small picture (by its extension), or else a file of random bytes, in the device's storage. */
    private static File file(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        // A size of 0 writes a real 8×6 RGB image in the format named after the first dot, so
        // "a.png" gives a png; any other size gives that many random bytes.
        if (size == 0) {
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), file);
        } else {
            byte[] data = new byte[size];
            // Seeding with the size makes the bytes the same on every run, so the 1200 KB video
            // always has the same content.
            new Random(size).nextBytes(data);
            Files.write(file.toPath(), data);
        }
        return file;
    }

    private String text(String id) {
        return ((TextView) mHost.view(id)).getText().toString();
    }

    private int gridItems() {
        return ((RecyclerView) mHost.view("recyclerView")).getAdapter().getItemCount();
    }

    /** Taps the add tile, ticks the named files in the picker and taps its done button. */
    private void pick(String done, String... names) {
        RecyclerView grid = (RecyclerView) mHost.view("recyclerView");
        // The last child of the grid is the add tile, after any picked items; idle() lets the
        // picker open before its entries are tapped.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        mHost.idle();
        for (String name : names) {
            mHost.tap(name);
        }
        // The done label carries the count picked over the limit, such as "完成(2/9)", so passing it
        // also checks that count.
        mHost.tap(done);
    }

    private String notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with id 10 has been posted, which the clue and form tests rely
        // on.
        Notification n = shadowOf(manager).getNotification(10);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Taps submit and waits for the upload to end, noting the notification's titles on the way; gives the last. */
    private String submit() {
        mHost.tap("right");
        // Titles are sampled while waiting, so the in-progress title is caught before a final one
        // replaces it; only the two final titles end the wait.
        mHost.waitFor(() -> {
            String title = notification();
            if (title != null && !mTitles.contains(title)) {
                mTitles.add(title);
            }
            return "上传完成".equals(title) || "上传失败".equals(title);
        });
        // The final title is the last one added, because waiting stops as soon as one is seen.
        return mTitles.get(mTitles.size() - 1);
    }

    /** The notification can be swiped away. */
    private boolean dismissable() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Precondition: the notification must exist, otherwise getNotification returns null and
        // this throws.
        return (shadowOf(manager).getNotification(10).flags & Notification.FLAG_ONGOING_EVENT) == 0;
    }

    /** The OSS calls since the last look: method, query (without the upload id) and body size. */
    private List<String> ossCalls() throws Exception {
        List<String> calls = new ArrayList<>();
        while (mTaken < mHost.server.requestCount()) {
            RecordedRequest request = mHost.server.takeRequest();
            mTaken++;
            // Only OSS requests carry this header; API calls to the stub are skipped but still
            // counted in mTaken.
            if (request.getHeader("x-oss-security-token") != null) {
                // The upload id changes per run, so it is cut out. A request with no query yields
                // "null" through String.valueOf. One whose only parameter was uploadId leaves an
                // empty string, which gives "POST  " with two spaces.
                String query = String.valueOf(request.getRequestUrl().encodedQuery()).replaceAll("uploadId=\\w+&?", "");
                calls.add(request.getMethod() + " " + query + " " + request.getBodySize());
            }
        }
        return calls;
    }

    private static byte[] fetch(String url) {
        try {
            // A blocking OkHttp call; I/O errors are rethrown unchecked so the lambdas passed to
            // waitFor can call it.
            return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest item of a list query, as the stub server lists it. */
    private JsonObject newest(String query) {
        String body = new String(fetch(mHost.server.url() + "/test/appapi/articles/list?" + query), StandardCharsets.UTF_8);
        // Throws when the list is empty, since get(0) needs an item.
        return new Gson().fromJson(body, JsonObject.class).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The item's media has this type and serves the file's bytes at its web path. */
    private static void assertMedia(JsonArray medias, int index, String type, File file) throws Exception {
        JsonObject media = medias.get(index).getAsJsonObject();
        assertEquals(type, media.get("type").getAsString());
        // The served bytes must equal the local file exactly, showing the whole file went up and
        // is linked at this url.
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(media.get("url").getAsString()));
    }

    @Test
    public void picturesGoUpByPutObjectAndHeadTheUsersList() throws Exception {
        File png = file("a.png", 0);
        File jpg = file("b.jpg", 0);
        mHost.tap("sc_layout0");
        mHost.tap("right_btn");
        assertEquals("上传图集", text("title"));
        pick("完成(2/9)", "a.png", "b.jpg");
        // Two pictures plus the add tile make three items.
        assertEquals(3, gridItems());
        mHost.type("mtitle", "街景");
        mHost.type("content", "雨后的街道");
        submit();
        // The first title seen must be the in-progress one, shown before the final title.
        assertEquals("上传中...", mTitles.get(0));

        JsonObject item = newest("type=1&user_id=1");
        assertEquals("街景", item.get("title").getAsString());
        JsonArray medias = item.getAsJsonArray("medias");
        assertEquals(2, medias.size());
        assertMedia(medias, 0, "img", png);
        assertMedia(medias, 1, "img", jpg);

        // Backs out and opens the user's own list to see the new item appear on screen as well.
        mHost.back();
        mHost.tap("sc_layout0");
        mHost.tap("right_lay");
        mHost.waitFor(() -> mHost.texts().contains("街景"));
    }

    @Test
    public void videoGoesUpInPartsOf512K() throws Exception {
        // 1200 KB is 1228800 bytes, so 512 KB parts are 524288 + 524288 + 180224.
        File video = file("v.mp4", 1200 * 1024);
        mHost.tap("upload_layout");
        mHost.tap("video_layout");
        assertEquals("上传视频", text("title"));
        pick("完成(1/1)", "视频 00:00");
        // The single video fills the one-item limit, so no add tile is shown and the grid holds 1.
        assertEquals(1, gridItems());
        mHost.type("mtitle", "河边");
        mHost.type("content", "清晨的河边");
        // Drains the requests made so far, so the list taken after submit starts with this upload.
        ossCalls();
        submit();
        List<String> calls = ossCalls();
        // The multipart upload starts with an empty-bodied POST.
        assertEquals("POST uploads 0", calls.get(0));
        // The three parts may arrive in any order, so only their presence is checked.
        assertTrue(calls.toString(), calls.subList(1, 4).containsAll(Arrays.asList(
                "PUT partNumber=1 524288", "PUT partNumber=2 524288", "PUT partNumber=3 180224")));
        // The closing call completes the upload; its query held only the upload id, hence the
        // empty query.
        assertTrue(calls.get(4).startsWith("POST  "));

        assertMedia(newest("type=2&user_id=1").getAsJsonArray("medias"), 0, "video", video);
    }

    @Test
    public void clueGoesWithoutMediaOrNotification() throws Exception {
        mHost.tap("xs_layout0");
        mHost.tap("btn");
        assertEquals("新建线索", text("title"));
        mHost.type("mtitle", "桥面裂缝");
        mHost.type("content", "东桥桥面出现裂缝");
        // Tapped directly rather than through submit(), since no notification is ever posted to
        // wait on.
        mHost.tap("right");
        // Polls the list until the new clue heads it.
        mHost.waitFor(() -> newest("type=3&user_id=1").get("title").getAsString().equals("桥面裂缝"));
        assertEquals(0, newest("type=3&user_id=1").getAsJsonArray("medias").size());
        assertEquals(null, notification());
    }

    @Test
    public void topicFromAClueKeepsItsMediaAndHeadsTheTopicsToReview() throws Exception {
        mHost.tap("xs_layout0");
        // The clue list loads asynchronously; tapping before the loading text goes away would miss
        // the item.
        mHost.waitFor(() -> !mHost.texts().contains("加载中..."));
        mHost.tap("河道清淤");
        mHost.tap("create");
        assertEquals("申报选题", text("title"));
        assertEquals("河道清淤", text("mtitle"));
        assertTrue(text("name").startsWith("审核人："));
        // The clue's existing media are carried over, giving two grid items.
        assertEquals(2, gridItems());
        submit();
        // The media already live on the server, so nothing goes to OSS; the topic links the clue's
        // own file.
        assertEquals(0, ossCalls().size());
        JsonObject item = newest("type=4&status=0");
        assertEquals("河道清淤", item.get("title").getAsString());
        assertTrue(item.getAsJsonArray("medias").get(0).getAsJsonObject().get("url").getAsString().endsWith("/seed/c1.jpg"));
    }

    @Test
    public void formChecksShowTheirToastAndSendNothing() throws Exception {
        file("a.png", 0);
        mHost.tap("sc_layout0");
        mHost.tap("right_btn");
        // Request count before any submit; equality at the end shows nothing was sent.
        int requests = mHost.server.requestCount();
        // Each step fills one more field and expects the next check's toast: empty form, then
        // missing content, then no picture, then a 2001-character title over the 2000 limit. The
        // order matters, because every earlier field must be valid for the next toast to show.
        String[][] steps = {{null, null, "请填写标题"}, {"mtitle", "街景", "请填写内容"}, {"content", "雨后", "请选择图片"},
                {"mtitle", new String(new char[2001]).replace('\0', '字'), "字数不能超过2000"}};
        for (String[] step : steps) {
            if (step[0] != null) {
                mHost.type(step[0], step[1]);
            }
            mHost.tap("right");
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // Restores a valid title after the over-long one.
        mHost.type("mtitle", "街景");
        pick("完成(1/9)", "a.png");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the submit is refused before any request or notification.
        shadowOf(network).setActiveNetworkInfo(null);
        mHost.tap("right");
        assertEquals(Host.text(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.activity() instanceof UploadPicActivity);
        assertEquals(requests, mHost.server.requestCount());
        assertEquals(null, notification());
    }

    @Test
    public void aSubmitTheServerFailsEndsTheUploadAsFailed() throws Exception {
        file("a.png", 0);
        // Only the create call answers 500; the upload must still end with the failed title and a
        // notification that can be swiped away.
        mHost.server.route("articles/create", request -> new MockResponse().setResponseCode(500));
        mHost.tap("sc_layout0");
        mHost.tap("right_btn");
        pick("完成(1/9)", "a.png");
        mHost.type("mtitle", "街景");
        mHost.type("content", "雨后的街道");
        assertEquals("上传失败", submit());
        assertTrue(dismissable());
    }

    @Test
    public void aFileThatOssRefusesFailsTheUploadAfterTheOthersAndNothingIsSubmitted() throws Exception {
        file("v.mp4", 1200 * 1024);
        file("big.jpg", 200 * 1024);
        File png = file("a.png", 0);
        // The bucket holds 100 KB: the video's parts and the big picture are refused, the small one fits.
        System.setProperty("ossCapacity", String.valueOf(100 * 1024));
        mHost.tap("xs_layout0");
        mHost.tap("btn");
        // Three picks: the video, the 200 KB picture and the small png.
        pick("完成(3/9)", "视频 00:00", "big.jpg", "a.png");
        mHost.type("mtitle", "桥面裂缝");
        mHost.type("content", "东桥桥面出现裂缝");
        assertEquals("上传失败", submit());
        assertTrue(dismissable());
        List<String> calls = ossCalls();
        // The video's multipart start is still made; its part uploads are refused.
        assertEquals("POST uploads 0", calls.get(0));
        // The last two calls are the simple puts of big.jpg (200 × 1024 = 204800 bytes) and the
        // png, so the other files are still tried after the video fails.
        assertEquals("PUT null 204800", calls.get(calls.size() - 2));
        assertEquals("PUT null " + png.length(), calls.get(calls.size() - 1));
        // The newest clue is still the existing one titled 河道清淤, so no new clue was created.
        assertEquals("河道清淤", newest("type=3&user_id=1").get("title").getAsString());
    }
}
