/*
 * Bridges an open WebSocket to ClientState. start() installs a string callback and a pong callback
 * on the socket. Each incoming text frame is wrapped in a WebSocketStringMessage and passed to
 * notifyReceivedMsg, and each pong payload is passed to notifyReceivedPong. stop() removes both
 * callbacks and then drops its references, so it must follow start().
 */
package com.alibaba.sdk.client.internal;

import android.util.Log;

import com.alibaba.sdk.client.wire.WebSocketStringMessage;
import com.koushikdutta.async.http.WebSocket;

public class CommandsReceiver {


	private ClientState mClientState;
	private ClientCommands mClientCommands;

	private WebSocket mWebSocket;
	private static final String TAG = "WebSocket";

	public CommandsReceiver(ClientState state, ClientCommands commands, WebSocket webSocket) {
		mClientCommands = commands;
		mClientState = state;
		mWebSocket = webSocket;
	}

	public void start() {
		mWebSocket.setPongCallback(mPongCallback);
		mWebSocket.setStringCallback(mStringCallback);

	}

	public void stop() {
		mWebSocket.setPongCallback(null);
		mWebSocket.setStringCallback(null);
		mWebSocket = null;
        mClientCommands = null;
        mClientState = null;
	}

    /**
     * Built with the instance, so every start() installs the same callback object, and stop()
     * later detaches it.
     */
    private WebSocket.StringCallback mStringCallback = new WebSocket.StringCallback() {
        @Override
        public void onStringAvailable(String s) {
            Log.d(TAG, "received websocket string message: "+ s);
            WebSocketStringMessage stringMessage = new WebSocketStringMessage(s);
            mClientState.notifyReceivedMsg(stringMessage);
        }
    };

    private WebSocket.PongCallback mPongCallback = new WebSocket.PongCallback() {
        @Override
        public void onPongReceived(String s) {
            Log.d(TAG, "received websocket pong message: "+ s);
            mClientState.notifyReceivedPong(s);
        }
    };


}
