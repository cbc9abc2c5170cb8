/*
 * Android service that owns the WebSocketAsyncClient and its alarm-driven ping sender. It is
 * reached through WebSocketServiceBinder. connect() creates the client on first use and otherwise
 * reuses it. onStartCommand registers connectivity receivers, which read the background-data
 * setting and either try reconnect() or report the client offline, which disconnects it. onDestroy
 * disconnects and unregisters the receivers.
 */
package com.alibaba.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketAsyncClient;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.client.exception.WebSocketException;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;

public class WebSocketService extends Service {

    static final String TAG = "WebSocketService";

    private WebSocketAsyncClient mClient;

    private WebSocketCallback mCallback;

    private WebSocketConnectOptions mOptions;

    private WebSocketServiceBinder mServiceBinder;

    private IWebSocketActionListener mActionListener;

    /**
     * Set true by disconnect(). With an existing client, connect() calls connect again only when
     * this is true, and reconnect() requires it as well.
     */
    private boolean mDisConnected = false;

    /**
     * Cleared only by disconnect() or by a connect() or reconnect() that throws.
     */
    private boolean mIsConnecting = false;

    /**
     * Mirrors the system background-data setting, and isOnline() treats false as offline.
     */
    private boolean mBackgroundDataEnabled = false;

    private NetworkConnectionIntentReceiver mNetworkConnectionMonitor = null;

    private BackgroundDataPreferenceReceiver mBackgroundDataPreferenceMonitor = null;


	/**
	 * Registered at every SDK level for CONNECTIVITY_ACTION, yet it decides only from the
	 * background-data setting. A network change while the setting is already enabled therefore
	 * does nothing.
	 */
	private class NetworkConnectionIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

            if( cm.getBackgroundDataSetting()) {
                if (!mBackgroundDataEnabled) {
                    mBackgroundDataEnabled = true;
                    // have another try at connecting
                    reconnect();
                }
            } else {
                mBackgroundDataEnabled = false;
                notifyClientOffline();
            }
        }
	}

    private class BackgroundDataPreferenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE );
            if( cm.getBackgroundDataSetting() ) {
                if (!mBackgroundDataEnabled) {
                    mBackgroundDataEnabled = true;
                    // have another try at connecting
                    reconnect();
                }
            } else {
                mBackgroundDataEnabled = false;
                notifyClientOffline();
            }
        }
    }

    public void close() {
        if (mClient != null) {
            mClient.close();
        }
    }

    public void connect(WebSocketConnectOptions options, IWebSocketActionListener listener) {
        Log.d("WebSocket", "WebSocketService connect");
        mOptions = options;
        mActionListener = listener;

        try {
            // With an existing client there are three outcomes. An attempt in progress returns at
            // once. A link not disconnected on request goes to doAfterConnectSuccess. Only after
            // disconnect() is connect issued again.
            if (mClient != null) {
                if (isConnecting()) {
                    Log.d("WebSocket", "WebSocketService connect, isConnecting, so return ");
                    return;
                }
                if (!mDisConnected) {
                    doAfterConnectSuccess();
                    return;
                }

                setConnectingState(true);
                mClient.connect(options, listener);

            } else {
                // The new client gets the stored callback before connecting, so a callback set
                // earlier applies from the start. The connecting flag is not set on this path.
                mClient = new WebSocketAsyncClient(new AlarmPingSender(this));
                mClient.setCallback(mCallback);
                mClient.connect(options, listener);
            }
        }
        catch (Exception e) {
            // Any exception drops the client, so the next connect() builds a fresh one.
            handleException(e);
        }
    }

    private boolean isConnecting() {
        return mIsConnecting;
    }

    private void setConnectingState(boolean isConnecting) {
        mIsConnecting = isConnecting;
    }


    public void disconnect() {
        Log.d("WebSocket", "WebSocketService disconnect");
        mDisConnected = true;
        setConnectingState(false);
        if (mClient != null && mClient.isConnected()) {
            // Only a connected client is disconnected and dropped. A client that is still
            // connecting stays in mClient, and a later connect() or reconnect() reuses it.
            mClient.disconnect();
            mClient = null;
        }
    }

    private void doAfterConnectSuccess() {

    }

    private void handleException(Exception e) {
        setConnectingState(false);
        mClient = null;
        if (mActionListener != null) {
            mActionListener.onFailure(e);
        }
    }

    public boolean isConnected() {
        return mClient != null ? mClient.isConnected() : false;
    }

    public void notifyClientOffline() {
        connectionLost(new Exception("Android offline"));
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mServiceBinder = new WebSocketServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        disconnect();
        mServiceBinder = null;
        unregisterBroadCastReceivers();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 注册broadcast receiver来接收网络变化
        registerBroadCastReceivers();

        // With START_STICKY the system recreates the service after its process is killed and calls
        // onStartCommand again, possibly with a null intent, which re-registers the receivers.
        return Service.START_STICKY;
    }

    private void unregisterBroadCastReceivers() {

        if (mNetworkConnectionMonitor != null) {
            unregisterReceiver(mNetworkConnectionMonitor);
            mNetworkConnectionMonitor = null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if( mBackgroundDataPreferenceMonitor != null ){
                unregisterReceiver(mBackgroundDataPreferenceMonitor);
                mBackgroundDataPreferenceMonitor = null;
            }
        }

    }

    private void registerBroadCastReceivers() {

        // The null checks keep repeated start commands from registering a second receiver.
        if (mNetworkConnectionMonitor == null) {
            mNetworkConnectionMonitor = new NetworkConnectionIntentReceiver();
            registerReceiver(mNetworkConnectionMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE );
            // The setting is read at registration only below ICE_CREAM_SANDWICH. On later versions
            // mBackgroundDataEnabled stays false until a connectivity broadcast sets it, and
            // isOnline() reports false until then.
            mBackgroundDataEnabled = cm.getBackgroundDataSetting();
            if( mBackgroundDataPreferenceMonitor == null ) {
                mBackgroundDataPreferenceMonitor = new BackgroundDataPreferenceReceiver();
                registerReceiver(
                        mBackgroundDataPreferenceMonitor,
                        new IntentFilter(
                                ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
            }
        }
    }

    /**
     * Disconnects the kept client but, unlike disconnect(), leaves mClient and mDisConnected
     * unchanged.
     */
    private void connectionLost(Exception ex) {
        if (mClient != null) {
            mClient.disconnect();
        }
    }

    /**
     * Called from both receivers. It only tries when a client is kept, no attempt is in progress,
     * the device is online, and the link was disconnected on request.
     */
    synchronized void reconnect() {

        if (mClient != null && !isConnecting() && isOnline() && mDisConnected) {
            try {
                mClient.connect(mOptions, mActionListener);
                // The flag is set only after connect() returns. A WebSocketException clears it and
                // goes to the listener; other exceptions propagate to the calling receiver.
                setConnectingState(true);
            }
            catch (WebSocketException e) {
                e.printStackTrace();
                if (mActionListener != null) {
                    mActionListener.onFailure(e);
                }
                setConnectingState(false);
            }
        }
    }

    private boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // All four must hold: an active network that is available and connected, and background
        // data enabled. With no active network, the first check ends the chain.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected() &&
                mBackgroundDataEnabled;
    }

    public void sendMessage(WebSocketWireMessage wireMessage, IWebSocketActionListener listener) {
        if (mClient != null) {
            mClient.sendMessage(wireMessage, listener);
        }
    }

    public void setCallback(WebSocketCallback callback) {
        // Stored so that a client created later by connect() receives it.
        mCallback = callback;
        if (mClient != null) {
            mClient.setCallback(callback);
        }
    }
}
