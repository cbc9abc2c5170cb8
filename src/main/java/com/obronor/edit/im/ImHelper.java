/*
 * Thin layer over an injected MNSClient. init passes the Context on, connect wraps a URL in
 * connect options and passes them to createConnect with the room message, listener and callback,
 * and disconnect forwards unchanged.
 */
package com.obronor.edit.im;

import android.content.Context;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.mns.MNSClient;
import com.alibaba.sdk.mns.MnsControlBody;

/**
 * Connects the MNS client to a chat address, entering one room.
 */
public class ImHelper {
    private MNSClient mMnsClient;

    public ImHelper(MNSClient mnsClient) {
        mMnsClient = mnsClient;
    }

    public void init(Context context) {
        mMnsClient.init(context);
    }

    public void connect(String url, MnsControlBody enterRoom, IWebSocketActionListener listener, WebSocketCallback callback) {
        // Builds a new options object on each call and sets only the server URI, so every other
        // option keeps WebSocketConnectOptions' own defaults.
        WebSocketConnectOptions options = new WebSocketConnectOptions();
        options.setServerURI(url);
        mMnsClient.createConnect(options, enterRoom, listener, callback);
    }

    public void disconnect() {
        mMnsClient.disconnect();
    }
}
