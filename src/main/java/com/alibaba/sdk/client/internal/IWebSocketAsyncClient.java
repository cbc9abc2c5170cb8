/*
 * Asynchronous client lifecycle: connect with options, with or without a listener told the
 * outcome, check isConnected, then disconnect and close.
 */
package com.alibaba.sdk.client.internal;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.client.exception.WebSocketException;

/**
 * WebSocket异步客户端接口
 */
public interface IWebSocketAsyncClient {

    void close();

    void connect(WebSocketConnectOptions options);

    /**
     * WebSocketException is unchecked, so naming it here only flags it to callers.
     */
    void connect(WebSocketConnectOptions options, IWebSocketActionListener listener) throws WebSocketException;

    void disconnect();

    boolean isConnected();
}
