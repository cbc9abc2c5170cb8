/*
 * Immutable text message whose content is fixed at construction and only read back afterwards.
 */
package com.alibaba.sdk.client.wire;

/**
 * 文本消息
 */
public class WebSocketStringMessage extends WebSocketWireMessage {

    private final String mContent;

    public WebSocketStringMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
