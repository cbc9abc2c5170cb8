/*
 * Holds the listener for one outstanding heartbeat. The field is volatile, so a listener set on
 * one thread is seen by whichever thread reads it later.
 */
package com.alibaba.sdk.client.internal;

import com.alibaba.sdk.client.IWebSocketActionListener;

/**
 * 一次心跳请求，收到对应的pong时通知其回调
 */
public class PingToken {

    private volatile IWebSocketActionListener mCallback;

    public IWebSocketActionListener getCallback() {
        return mCallback;
    }

    public void setCallback(IWebSocketActionListener callback) {
        mCallback = callback;
    }
}
