/*
 * Keeps the ByteBuffer as given, and getPayLoad returns that same object, so a reader that moves
 * its position moves it for every later reader.
 */
package com.alibaba.sdk.client.wire;

import java.nio.ByteBuffer;

/**
 * 二进制消息
 */
public class WebSocketPayLoadMessage extends WebSocketWireMessage {

    private final ByteBuffer mPayLoad;

    public WebSocketPayLoadMessage(ByteBuffer payLoad) {
        mPayLoad = payLoad;
    }

    public ByteBuffer getPayLoad() {
        return mPayLoad;
    }
}
