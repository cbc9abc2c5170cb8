package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The newsroom API of the stub server: users log in and out; items (pictures "1", videos "2",
 * clues "3", topics "4", drafts "gaojian", lives) are listed newest first, created and ended.
 * Answers are computed from the users and items of data.json and what was created since.
 */
class AppApi {
    private final StubServer mServer;
    private final List<JsonObject> mItems = new ArrayList<>();
    private final Set<String> mLoggedIn = ConcurrentHashMap.newKeySet();
    private int mNextId;

    AppApi(StubServer server) {
        mServer = server;
        for (JsonElement item : server.mData.getAsJsonArray("items")) {
            mItems.add(item.getAsJsonObject());
            mNextId = Math.max(mNextId, item.getAsJsonObject().get("id").getAsInt() + 1);
        }
        server.route("user/login", this::login);
        server.route("user/logout", this::logout);
        server.route("articles/list", request -> list(request, false));
        server.route("live/list", request -> list(request, true));
        server.route("articles/create", this::create);
        server.route("live/create", this::createLive);
        server.route("live/over", this::overLive);
    }

    /** Form fields of a form post, else query parameters. */
    static String param(RecordedRequest request, String name) {
        String body = request.getBody().clone().readUtf8();
        if (body.length() > 0 && "POST".equals(request.getMethod())) {
            HttpUrl form = HttpUrl.get("http://form/?" + body);
            if (form.queryParameter(name) != null) {
                return form.queryParameter(name);
            }
        }
        return request.getRequestUrl().queryParameter(name);
    }

    private JsonObject user(String userId) {
        for (JsonElement user : mServer.mData.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject result(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private MockResponse answer(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("result", result(code, msg));
        if (data != null) {
            body.add("data", data);
        }
        return mServer.json(body);
    }

    private MockResponse login(RecordedRequest request) {
        String name = param(request, "login_name");
        for (JsonElement element : mServer.mData.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("loginName").getAsString().equals(name)
                    && user.get("password").getAsString().equals(param(request, "password"))) {
                JsonObject data = user.deepCopy();
                data.remove("password");
                mLoggedIn.add(user.get("userId").getAsString());
                return answer(0, "登录成功", data);
            }
        }
        return answer(-1, "用户名或密码错误", null);
    }

    private MockResponse logout(RecordedRequest request) {
        boolean wasIn = mLoggedIn.remove(String.valueOf(param(request, "user_id")));
        return mServer.json(wasIn ? result(0, "已退出") : result(-1, "用户未登录"));
    }

    /** An item as the app's NewsGroup reads it, with its user and reviewer filled in and its
     * pictures at the stub's address. */
    private JsonObject group(JsonObject item) {
        JsonObject group = item.deepCopy();
        for (JsonElement media : group.getAsJsonArray("medias")) {
            for (String field : new String[]{"url", "image"}) {
                media.getAsJsonObject().addProperty(field, mServer.mOss.webAddress(media.getAsJsonObject().get(field).getAsString()));
            }
        }
        for (String role : new String[]{"user", "adminUser"}) {
            JsonObject user = item.has(role + "_id") ? user(item.get(role + "_id").getAsString()) : null;
            if (user != null) {
                JsonObject brief = new JsonObject();
                brief.add("userId", user.get("userId"));
                brief.add("nickName", user.get("nickName"));
                brief.add("avatar", user.get("avatar"));
                group.add(role, brief);
            }
        }
        return group;
    }

    private static boolean matches(JsonObject item, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || (item.has(field) && item.get(field).getAsString().equals(wanted));
    }

    private MockResponse list(RecordedRequest request, boolean live) {
        String maxId = param(request, "maxid");
        String count = param(request, "count");
        int limit = count == null || count.isEmpty() ? 20 : Integer.parseInt(count);
        JsonArray data = new JsonArray();
        synchronized (mItems) {
            for (int i = mItems.size() - 1; i >= 0 && data.size() < limit; i--) {
                JsonObject item = mItems.get(i);
                boolean kind = live
                        ? item.has("sysCode") && matches(item, "sysCode", param(request, "sysCode"))
                        && matches(item, "categoryId", param(request, "categoryId")) && item.get("live_status").getAsInt() != 0
                        : !item.has("sysCode") && matches(item, "type", param(request, "type"))
                        && matches(item, "user_id", param(request, "user_id"));
                if (kind && matches(item, "status", param(request, "status"))
                        && (maxId == null || maxId.isEmpty() || item.get("id").getAsInt() < Integer.parseInt(maxId))) {
                    data.add(group(item));
                }
            }
        }
        return answer(0, "", data);
    }

    private JsonObject add(JsonObject item) {
        synchronized (mItems) {
            item.addProperty("id", String.valueOf(mNextId++));
            item.addProperty("time", String.valueOf(System.currentTimeMillis()));
            mItems.add(item);
        }
        return item;
    }

    private MockResponse create(RecordedRequest request) {
        String userId = param(request, "user_id");
        if (!mLoggedIn.contains(String.valueOf(userId))) {
            return answer(-1, "用户未登录", null);
        }
        JsonObject item = new JsonObject();
        item.addProperty("type", param(request, "type"));
        item.addProperty("title", param(request, "title"));
        item.addProperty("content", param(request, "content"));
        item.addProperty("user_id", userId);
        if ("3".equals(param(request, "type"))) {
            // A clue goes to an editor, who reviews the topics declared from it.
            for (JsonElement user : mServer.mData.getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("type").getAsInt() == 2) {
                    item.add("adminUser_id", user.getAsJsonObject().get("userId"));
                    break;
                }
            }
        }
        item.addProperty("status", "0");
        item.addProperty("hits", "0");
        item.addProperty("useNum", "0");
        // lat_lon is "latitude,longitude,address"
        String[] place = String.valueOf(param(request, "lat_lon")).split(",", 3);
        if (place.length == 3) {
            item.addProperty("latLon", place[0] + "," + place[1]);
            item.addProperty("address", place[2]);
        }
        JsonArray medias = new JsonArray();
        String files = param(request, "file_urls");
        for (String file : files == null || files.isEmpty() ? new String[0] : files.split(",")) {
            String[] parts = file.split("\\|");
            JsonObject media = new JsonObject();
            media.addProperty("url", parts[0]);
            media.addProperty("image", parts[0]);
            media.addProperty("type", parts.length > 1 && parts[1].equals("video") ? "video" : "img");
            medias.add(media);
        }
        item.add("medias", medias);
        return answer(0, "", group(add(item)));
    }

    private MockResponse createLive(RecordedRequest request) {
        JsonObject user = user(String.valueOf(param(request, "user_id")));
        if (user == null || !mLoggedIn.contains(user.get("userId").getAsString())) {
            return answer(-1, "用户未登录", null);
        }
        JsonObject live = new JsonObject();
        live.addProperty("sysCode", "live");
        live.addProperty("categoryId", "3");
        live.addProperty("title", param(request, "title"));
        live.add("user_id", user.get("userId"));
        live.addProperty("live_status", 1);
        JsonObject media = new JsonObject();
        media.addProperty("url", "rtmp://stream.example/" + user.get("appName").getAsString() + "/" + user.get("userId").getAsString());
        media.addProperty("image", "");
        media.addProperty("type", "video");
        JsonArray medias = new JsonArray();
        medias.add(media);
        live.add("medias", medias);
        return answer(0, "", group(add(live)));
    }

    private MockResponse overLive(RecordedRequest request) {
        String liveId = param(request, "live_id");
        synchronized (mItems) {
            for (JsonObject item : mItems) {
                if (item.has("sysCode") && item.get("id").getAsString().equals(liveId)
                        && item.get("user_id").getAsString().equals(param(request, "user_id"))) {
                    item.addProperty("live_status", 0);
                    return answer(0, "", group(item));
                }
            }
        }
        return answer(-1, "直播不存在", null);
    }
}
