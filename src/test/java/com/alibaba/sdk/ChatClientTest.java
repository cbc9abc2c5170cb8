/*
 * Robolectric tests that drive the WebSocket chat client against a StubServer on a free local
 * port. They check failed connects and retries, room membership, messages in both directions, ping
 * handling and disconnect. setUp binds a real WebSocketService so the client's bindService reaches
 * it. mResults records the listener's outcomes in arrival order, either "ok" or the Throwable, and
 * tests index it to tell a first attempt from a retry. Callbacks come back through the main
 * looper, so every wait goes through await, which idles it.
 */
package com.alibaba.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.client.wire.WebSocketFileMessage;
import com.alibaba.sdk.client.wire.WebSocketPayLoadMessage;
import com.alibaba.sdk.client.wire.WebSocketStringMessage;
import com.alibaba.sdk.mns.MNSClientImpl;
import com.alibaba.sdk.mns.MnsControlBody;
import com.alibaba.sdk.service.WebSocketAndroidClient;
import com.alibaba.sdk.service.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * CopyOnWriteArrayList, because listener and socket callbacks may add entries from other
     * threads while the test thread reads.
     */
    private final List<Object> mResults = new CopyOnWriteArrayList<>();
    private final IWebSocketActionListener mListener = new IWebSocketActionListener() {
        @Override
        public void onSuccess() {
            mResults.add("ok");
        }

        @Override
        public void onFailure(Throwable exception) {
            mResults.add(exception);
        }
    };
    /**
     * Texts received by the second member, which is connected directly to the server.
     */
    private final List<String> mOtherGot = new CopyOnWriteArrayList<>();
    private StubServer mServer;
    private WebSocket mOther;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; mServer.url() gives the real address.
        mServer = new StubServer().start(0);
        // The binder of a created service is registered for its component, so the client's
        // bindService connects to it inside the test.
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, WebSocketService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        if (mOther != null) {
            // Code 1000 is a normal close under the WebSocket standard, ending the second member's
            // session before the server stops.
            mOther.close(1000, null);
        }
        mServer.stop();
    }

    private WebSocketConnectOptions options(String url) {
        WebSocketConnectOptions options = new WebSocketConnectOptions();
        options.setServerURI(url.replace("http://", "ws://") + "/ws/chat");
        return options;
    }

    /** A second room member, talking to the stub server directly. */
    private void otherMemberEnters(String room) throws Exception {
        // Connects with OkHttp, bypassing the client and service under test, and joins the room by
        // sending a MnsControlBody for it as text; whatever it receives lands in mOtherGot.
        mOther = new OkHttpClient().newWebSocket(new Request.Builder().url(mServer.url() + "/ws/chat").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        mOtherGot.add(text);
                    }
                });
        mOther.send(new MnsControlBody(room).toString());
    }

    /**
     * Polls every 10 ms for up to 10 s and fails with "timed out". The sleep lets background
     * threads progress, and idling the main looper delivers the callbacks they posted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectToPortWithoutServerReportsFailureAndCanBeTriedAgain() throws Exception {
        int port;
        // Binds a socket and closes it again to learn a port that nobody listens on, so the
        // connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MNSClientImpl client = new MNSClientImpl();
        client.init(mApp);
        client.createConnect(options("http://127.0.0.1:" + port), new MnsControlBody("r1"), mListener, null);
        // The refused connection must arrive as a Throwable through onFailure, not as an exception
        // thrown from createConnect.
        await(() -> !mResults.isEmpty());
        assertTrue(mResults.get(0) instanceof Throwable);

        // Disconnecting before the retry on the same client; the retry's outcome is then entry 1.
        client.disconnect();
        client.createConnect(options(mServer.url()), new MnsControlBody("r1"), mListener, null);
        await(() -> mResults.size() == 2);
        assertEquals("ok", mResults.get(1));
        // The failed attempt, the disconnect and the retry together leave exactly one service
        // binding.
        assertEquals(1, shadowOf(mApp).getBoundServiceConnections().size());
        // The control body given to createConnect is what places the client in room r1 on the
        // server.
        await(() -> mServer.chatMembers("r1") == 1);
        client.disconnect();
    }

    @Test
    public void connectWithoutServerAddressReportsFailure() throws Exception {
        WebSocketAndroidClient client = new WebSocketAndroidClient(mApp);
        // Options without a server address must fail through the listener rather than throw.
        client.connect(new WebSocketConnectOptions(), mListener);
        await(() -> !mResults.isEmpty());
        assertTrue(mResults.get(0) instanceof Throwable);

        // The same client stays usable after the failed attempt.
        client.connect(options(mServer.url()), mListener);
        await(() -> mResults.size() == 2);
        assertEquals("ok", mResults.get(1));
        client.disconnect();
    }

    @Test
    public void enteredRoomGetsOtherMembersText() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        MNSClientImpl client = new MNSClientImpl();
        client.init(mApp);
        client.createConnect(options(mServer.url()), new MnsControlBody("r1"), mListener, new WebSocketCallback() {
            @Override
            public void stringMessageArrived(WebSocketStringMessage message) {
                got.add(message.getContent());
            }

            @Override
            public void payLoadMessageArrived(WebSocketPayLoadMessage message) {
            }

            @Override
            public void fileMessageArrived(WebSocketFileMessage message) {
            }

            @Override
            public void connectionLost(Throwable cause) {
            }
        });
        await(() -> !mResults.isEmpty());
        assertEquals("ok", mResults.get(0));
        await(() -> mServer.chatMembers("r1") == 1);

        otherMemberEnters("r1");
        // The other member's join must be counted by the server before it sends.
        await(() -> mServer.chatMembers("r1") == 2);
        mOther.send("主播你好");
        await(() -> !got.isEmpty());
        // The other member's text arrives through stringMessageArrived with its content unchanged,
        // non-ASCII characters included.
        assertEquals("主播你好", got.get(0));
        client.disconnect();
    }

    @Test
    public void sendReachesRoomPingIsAnsweredAndDisconnectCloses() throws Exception {
        WebSocketAndroidClient client = new WebSocketAndroidClient(mApp);
        client.connect(options(mServer.url()), mListener);
        await(() -> !mResults.isEmpty());
        assertEquals("ok", mResults.get(0));
        otherMemberEnters("r2");
        // WebSocketAndroidClient.connect takes no control body, so joining r2 is done by sending
        // one as an ordinary string message.
        client.sendMessage(new WebSocketStringMessage(new MnsControlBody("r2").toString()), null);
        await(() -> mServer.chatMembers("r2") == 2);
        client.sendMessage(new WebSocketStringMessage("现场画面清楚"), null);
        await(() -> !mOtherGot.isEmpty());
        assertEquals("现场画面清楚", mOtherGot.get(0));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // No pong is logged before the alarm fires, so the pong seen later must answer the ping
        // this alarm triggers.
        assertTrue(ShadowLog.getLogsForTag("WebSocket").stream().noneMatch(l -> l.msg.contains("pong")));
        // Firing the next scheduled alarm makes the client ping, and the pong it gets back shows
        // up in the log under the tag "WebSocket".
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        await(() -> ShadowLog.getLogsForTag("WebSocket").stream()
                .anyMatch(l -> l.msg.startsWith("received websocket pong message: ")));

        client.disconnect();
        // After disconnect only the directly connected member is left in r2.
        await(() -> mServer.chatMembers("r2") == 1);
        assertFalse(client.isConnected());
    }
}
