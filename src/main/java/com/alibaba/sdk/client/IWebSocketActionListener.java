/*
 * Two-way outcome of an asynchronous operation: onSuccess on completion, onFailure carrying the
 * cause.
 */
package com.alibaba.sdk.client;

/**
 * 连接、发送等异步操作的结果回调
 */
public interface IWebSocketActionListener {

    void onSuccess();

    void onFailure(Throwable exception);
}
