/*
 * Remembers the room and its listener so that a join can run now or later. joinRoom connects at
 * once when the network is up and otherwise marks the join pending; the connectivity listener
 * installed by init runs it once the network returns. init must therefore precede joinRoom, and
 * the monitor has to be registered elsewhere, since this class never calls register.
 */
package com.obronor.edit.im;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.wire.WebSocketFileMessage;
import com.alibaba.sdk.client.wire.WebSocketPayLoadMessage;
import com.alibaba.sdk.client.wire.WebSocketStringMessage;
import com.alibaba.sdk.mns.MnsControlBody;
import com.zenmero.library.rxjava.Api;
import com.zenmero.library.utils.NetWorkUtils;
import com.obronor.edit.ui.ConnectivityMonitor;

/**
 * 直播间聊天：连接聊天服务并进入直播间。没有网络时，等网络恢复再进入
 */
public class ImManager {
    private static final String TAG = "ImManager";
    public static final String CHAT_URL = "ws://live.example/ws/chat";

    private Context mContext;
    private ImHelper mImHelper;
    private ConnectivityMonitor mConnectivityMonitor;
    private String mRoomId;
    private IWebSocketActionListener mJoinListener;
    /**
     * True only between a joinRoom made offline and the connected broadcast or leaveRoom that
     * clears it.
     */
    private boolean mWaitingForNetwork;

    public ImManager(Context context, ImHelper imHelper, ConnectivityMonitor connectivityMonitor) {
        mContext = context;
        mImHelper = imHelper;
        mConnectivityMonitor = connectivityMonitor;
    }

    public void init() {
        mImHelper.init(mContext);
        mConnectivityMonitor.setOnConnectivityChangedListener(new ConnectivityMonitor.OnConnectivityChangedListener() {
            @Override
            public void onConnectivityChanged(boolean connected) {
                // Acts only when the network returns while a join is pending. Losing the network
                // is ignored, so a dropped chat is not rejoined here.
                if (connected && mWaitingForNetwork) {
                    // Cleared before connecting so that a second connected broadcast doesn't open
                    // another connection.
                    mWaitingForNetwork = false;
                    connect();
                }
            }
        });
    }

    /**
     * The listener hears, on the main thread, whether the chat was reached and the room entered.
     */
    public void joinRoom(String roomId, IWebSocketActionListener listener) {
        // A later joinRoom overwrites both, so a pending join then enters the new room and reports
        // to the new listener.
        mRoomId = roomId;
        mJoinListener = listener;
        if (NetWorkUtils.isNetConnected(mContext)) {
            connect();
        } else {
            // Example: joinRoom("r1", l) while offline sets this; the next connected broadcast
            // clears it and connects to r1, reporting to l.
            mWaitingForNetwork = true;
        }
    }

    public void leaveRoom() {
        mWaitingForNetwork = false;
        // joinRoom sets mRoomId even when deferring, so leaving a pending join still calls
        // disconnect. A second leaveRoom does nothing.
        if (mRoomId != null) {
            mRoomId = null;
            mImHelper.disconnect();
        }
    }

    private void connect() {
        // Creates a fresh callback on each connect. It reads mRoomId when a message arrives, so
        // after leaveRoom its log lines show null.
        mImHelper.connect(Api.serverUrl(CHAT_URL), new MnsControlBody(mRoomId), mJoinListener, new WebSocketCallback() {
            @Override
            public void stringMessageArrived(WebSocketStringMessage message) {
                Log.d(TAG, "room " + mRoomId + ": " + message.getContent());
            }

            @Override
            public void payLoadMessageArrived(WebSocketPayLoadMessage message) {
            }

            @Override
            public void fileMessageArrived(WebSocketFileMessage message) {
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.d(TAG, "room " + mRoomId + " lost: " + cause);
            }
        });
    }
}
