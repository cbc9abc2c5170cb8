/*
 * One method for each kind of incoming message (text, binary payload or file), plus
 * connectionLost, which carries the cause when the link drops.
 */
package com.alibaba.sdk.client;

import com.alibaba.sdk.client.wire.WebSocketFileMessage;
import com.alibaba.sdk.client.wire.WebSocketPayLoadMessage;
import com.alibaba.sdk.client.wire.WebSocketStringMessage;

/**
 * 收到消息和连接断开的回调
 */
public interface WebSocketCallback {

    void stringMessageArrived(WebSocketStringMessage message);

    void payLoadMessageArrived(WebSocketPayLoadMessage message);

    void fileMessageArrived(WebSocketFileMessage message);

    void connectionLost(Throwable cause);
}
