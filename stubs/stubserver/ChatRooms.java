package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the live chat WebSocket server. It keeps rooms: a link that sends a room's enter
 * text {"action":"enter","roomId":"..."} joins that room (leaving any other), and each other text
 * a member sends goes to every other member of its room, not back to the sender. Pings are
 * answered with pongs by okhttp itself.
 */
class ChatRooms extends WebSocketListener implements StubServer.Handler {

    private final StubServer mServer;
    private final Map<WebSocket, String> mRoomOf = new ConcurrentHashMap<>();

    ChatRooms(StubServer server) {
        mServer = server;
    }

    @Override
    public MockResponse handle(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(this);
    }

    int members(String room) {
        int count = 0;
        for (String r : mRoomOf.values()) {
            if (r.equals(room)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        String entered = enteredRoom(text);
        if (entered != null) {
            mRoomOf.put(webSocket, entered);
            return;
        }
        String room = mRoomOf.get(webSocket);
        for (Map.Entry<WebSocket, String> member : mRoomOf.entrySet()) {
            if (member.getKey() != webSocket && member.getValue().equals(room)) {
                member.getKey().send(text);
            }
        }
    }

    private String enteredRoom(String text) {
        try {
            JsonObject body = mServer.mGson.fromJson(text, JsonObject.class);
            if (body != null && "enter".equals(body.get("action").getAsString())) {
                return body.get("roomId").getAsString();
            }
        } catch (RuntimeException notAnEnterBody) {
        }
        return null;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        mRoomOf.remove(webSocket);
        webSocket.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
        mRoomOf.remove(webSocket);
    }
}
