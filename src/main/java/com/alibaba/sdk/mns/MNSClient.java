/*
 * createConnect opens a socket from the options, enters the room, tells the listener the outcome
 * and passes arriving messages to the callback. The other methods act on that connection.
 */
package com.alibaba.sdk.mns;

import android.content.Context;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;

/**
 * 直播间消息客户端：连接、进入房间、断开
 */
public interface MNSClient {

    void init(Context context);

    void createConnect(WebSocketConnectOptions options, MnsControlBody enterRoom, IWebSocketActionListener listener, WebSocketCallback callback);

    void reconnect();

    void disconnect();

    void release();

    void enterRoom(MnsControlBody enterRoomMsg);
}
