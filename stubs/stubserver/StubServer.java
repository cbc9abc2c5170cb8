/*
 * Answers the app's HTTP requests and chat links from one local MockWebServer, working from
 * in-memory state read from data.json. The constructor registers routes in order, and dispatch
 * takes the first registered suffix that the request path ends with, so the catch-all OSS route
 * has to be registered last. A path that no route takes gets 404.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's servers, which can't be had here: the API, STS and OSS endpoints and the
 * live chat WebSocket, all on one port of this machine. It keeps its state in memory, seeded from
 * data.json beside it, and computes each answer from that state and the request.
 * Starting it sets the system property "server" that points the app at it.
 */
public class StubServer extends Dispatcher {

    /** A route: answers one request from the server's state. */
    public interface Handler {
        MockResponse handle(RecordedRequest request);
    }

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, Handler> mRoutes = new LinkedHashMap<>();
    final Gson mGson = new Gson();
    final JsonObject mData;
    private final ChatRooms mChat = new ChatRooms(this);
    final Oss mOss;

    public StubServer() {
        try (Reader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            mData = mGson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mServer.setDispatcher(this);
        route("/ws/chat", mChat);
        new AppApi(this);
        mOss = new Oss(this); // last: OSS takes every path that no route before it took
    }

    /** Adds a route for request paths that end with the given suffix. */
    public void route(String pathSuffix, Handler handler) {
        mRoutes.put(pathSuffix, handler);
    }

    /** Starts on the given port (0: a free one) and points the app at it. */
    public StubServer start(int port) throws IOException {
        mServer.start(InetAddress.getByName("127.0.0.1"), port);
        System.setProperty("server", url());
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getPort();
    }

    /** How many chat links are in the given room now. */
    public int chatMembers(String room) {
        return mChat.members(room);
    }

    /** The next request the server received, in order; null after five seconds without one. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return mServer.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    public int requestCount() {
        return mServer.getRequestCount();
    }

    public void stop() throws IOException {
        mServer.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        for (Map.Entry<String, Handler> route : mRoutes.entrySet()) {
            if (path.endsWith(route.getKey())) {
                return route.getValue().handle(request);
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A JSON answer. */
    MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(mGson.toJson(body));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + server.url());
    }
}
