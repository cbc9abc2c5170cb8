package com.alibaba.sdk.client.wire;

/**
 * 在WebSocket上收发的消息
 */
public abstract class WebSocketWireMessage {
}
