/*
 * Adapts WebSocketAndroidClient to the MNSClient interface for a room-based session. init() must
 * run first to create the client. createConnect() then connects with a wrapper listener. On
 * success, the wrapper installs the message callback and at once sends the room-entry body as a
 * text message. Both outcomes are posted through a main-looper Handler, so the caller's listener
 * runs on the UI thread whichever thread reported the result.
 */
package com.alibaba.sdk.mns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.client.wire.WebSocketStringMessage;
import com.alibaba.sdk.service.WebSocketAndroidClient;

public class MNSClientImpl implements MNSClient {

    private static final int MSG_WHAT_CONNECT_FAILED = -1;
    private static final int MSG_WHAT_CONNECT_SUCCESS = 1;
    private WebSocketAndroidClient mWSClient;

    private IWebSocketActionListener mActionListener = null;

    @Override
    public void init(Context context) {
        mWSClient = new WebSocketAndroidClient(context);
    }

    @Override
    public void createConnect(WebSocketConnectOptions options, final MnsControlBody enterRoom, IWebSocketActionListener listener, final WebSocketCallback callback) {
        // Kept in a field rather than captured, so the Handler reports to the listener from the
        // most recent createConnect() call.
        mActionListener = listener;
        IWebSocketActionListener wsListener = new IWebSocketActionListener() {
            @Override
            public void onSuccess() {
                // The callback is set and the entry request is sent on the reporting thread. The
                // user's onSuccess runs later on the main thread, so the entry message can go out
                // before that listener hears of the connection.
                mHandler.sendEmptyMessage(MSG_WHAT_CONNECT_SUCCESS);
                mWSClient.setCallback(callback);

                //mns连接成功以后，发送进入通讯房间请求
                WebSocketStringMessage stringMessage = new WebSocketStringMessage(enterRoom.toString());
                Log.d("WebSocket", "MNS connect successful, then send message" + stringMessage);
                mWSClient.sendMessage(stringMessage, null);
			}

            @Override
            public void onFailure(Throwable exception) {
                // The exception travels in msg.obj. A null exception reaches the listener as null.
                mHandler.obtainMessage(MSG_WHAT_CONNECT_FAILED, exception).sendToTarget();
            }
        };
        mWSClient.connect(options, wsListener);
    }

    @Override
    public void reconnect() {

    }

    @Override
    public void disconnect() {
        if(mWSClient != null) {
            mWSClient.disconnect();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void enterRoom(MnsControlBody enterRoomMsg) {
        // Nothing is sent if init() was never called or the body is null. The text sent is the
        // body's toString().
        if(mWSClient != null && enterRoomMsg != null) {
            WebSocketStringMessage stringMessage = new WebSocketStringMessage(enterRoomMsg.toString());
            mWSClient.sendMessage(stringMessage, null);
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_CONNECT_FAILED:
                    if(mActionListener != null) {
                        if (msg.obj != null) {
                            mActionListener.onFailure((Throwable) msg.obj);
                        } else {
                            mActionListener.onFailure(null);
                        }
                    }
                    break;
                case MSG_WHAT_CONNECT_SUCCESS:
                    if(mActionListener != null) {
                        mActionListener.onSuccess();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
