/*
 * Builds the enter message anew on each toString call from a room id fixed at construction. Gson
 * does the quoting and escaping, so any id yields valid JSON.
 */
package com.alibaba.sdk.mns;

import com.google.gson.JsonObject;

/**
 * 进入直播间的控制消息，toString()即发给服务器的文本：{"action":"enter","roomId":"..."}
 */
public class MnsControlBody {

    private final String mRoomId;

    public MnsControlBody(String roomId) {
        mRoomId = roomId;
    }

    @Override
    public String toString() {
        JsonObject body = new JsonObject();
        body.addProperty("action", "enter");
        body.addProperty("roomId", mRoomId);
        return body.toString();
    }
}
