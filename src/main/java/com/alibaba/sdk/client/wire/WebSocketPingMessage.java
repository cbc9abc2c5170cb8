/*
 * Immutable holder of a ping's text, fixed at construction and only read back afterwards.
 */
package com.alibaba.sdk.client.wire;

/**
 * 心跳ping，服务器以相同内容的pong回应
 */
public class WebSocketPingMessage extends WebSocketWireMessage {

    private final String mPingContent;

    public WebSocketPingMessage(String pingContent) {
        mPingContent = pingContent;
    }

    public String getPingContent() {
        return mPingContent;
    }
}
