package com.alibaba.sdk.client.wire;

/**
 * 文件消息
 */
public class WebSocketFileMessage extends WebSocketWireMessage {
}
