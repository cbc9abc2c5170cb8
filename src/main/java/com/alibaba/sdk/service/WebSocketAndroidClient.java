/*
 * Client-side face of WebSocketService. On the first connect it starts and binds the service. When
 * the binder arrives, it stores the service and forwards the saved options and listener to the
 * service's connect(). Later connects, made while the service is bound, run on a shared cached
 * thread pool. Messages and callbacks pass straight through to the service. disconnect() tears
 * down the link, then unbinds and stops the service.
 */
package com.alibaba.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketCallback;
import com.alibaba.sdk.client.WebSocketConnectOptions;
import com.alibaba.sdk.client.internal.IWebSocketAsyncClient;
import com.alibaba.sdk.client.wire.WebSocketWireMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebSocketAndroidClient implements IWebSocketAsyncClient {

    private volatile boolean mIsStarted = false;


    private final class WebSocketServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A local binder cast, so this works only when the service runs in the same process.
            mService = ((WebSocketServiceBinder)service).getService();
            mIsStarted = true;
            // The first-connect path. connect() saved mOptions and mActionListener before binding,
            // and they are used here on the main thread, where service connections are delivered.
            doConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            disconnect();
            mIsStarted = false;

            mService = null;
        }
    }

    private static final String SERVICE_NAME = "com.alibaba.sdk.service.WebSocketService";

    private Context mContext;
    private Intent mStartServiceIntent;

    private WebSocketServiceConnection mServiceConnection = new WebSocketServiceConnection();
    private WebSocketService mService = null;
    private WebSocketConnectOptions mOptions;

    private IWebSocketActionListener mActionListener;
    private WebSocketCallback mWebSocketCallback;

    /**
     * Static, so all client instances share one cached pool whose idle threads are reused.
     */
    private static ExecutorService pool = Executors.newCachedThreadPool();

    public WebSocketAndroidClient(Context context) {
        mContext = context;
    }

    @Override
    public void close() {
        if (mService != null) {
            mService.close();
        }
    }

    @Override
    public void connect(WebSocketConnectOptions options) {
        connect(options, null);
    }

    @Override
    public void connect(WebSocketConnectOptions options, IWebSocketActionListener listener) {
        Log.d("WebSocket", "WebSocketAndroidClient connect");
        mOptions = options;
        mActionListener = listener;
        if (mService == null) {
            mStartServiceIntent = new Intent();
            mStartServiceIntent.setClassName(mContext, SERVICE_NAME);
            // Starting the service keeps it alive beyond the binding. A null name means the
            // component was not found; the failure is reported, but bindService is still called.
            ComponentName name = mContext.startService(mStartServiceIntent);
            if (name == null) {
                if (mActionListener != null) {
                    mActionListener.onFailure(new RuntimeException("Cannot start service " + SERVICE_NAME));
                }
            }
            mContext.bindService(mStartServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
        else {
            pool.execute(new Runnable() {
				@Override
				public void run() {
					doConnect();
				}
			});
        }
    }

    /**
     * Any exception from the service's connect, including one from a null mService, reaches the
     * listener as onFailure instead of escaping.
     */
    private void doConnect() {
        try {
            mService.connect(mOptions, mActionListener);
        }
        catch (Exception e) {
            if (mActionListener != null) {
                mActionListener.onFailure(e);
            }
        }
    }

    @Override
    public void disconnect() {
        if (mService != null) {
            try {
                mService.disconnect();
                // Unbinding alone would leave the started service running; stopService ends it.
                // An explicit unbind brings no onServiceDisconnected, so mService is cleared here
                // and the next connect() starts and binds the service again.
                mContext.unbindService(mServiceConnection);
                mContext.stopService(mStartServiceIntent);
            }
            catch (Exception e) {
                // Ignore whatever error happens, just get yourself clean up.
            }
            mService = null;
        }
    }

    @Override
    public boolean isConnected() {
        // Reports false until the binder has arrived, even while a connect is under way.
        return mService != null ? mService.isConnected() : false;
    }



    public void sendMessage(final WebSocketWireMessage wireMessage, final IWebSocketActionListener listener) {
        // When unbound or not connected, the message is dropped and the listener is never called.
        if (mService != null && mService.isConnected()) {
            Log.d("WebSocket", "WebSocketAndroidClient sendMessage");
            mService.sendMessage(wireMessage, listener);
        }
    }

    public void setCallback(WebSocketCallback callback) {
        // If no service is bound yet, the callback is only stored here; onServiceConnected does
        // not pass it on.
        mWebSocketCallback = callback;
        if (mService != null) {
            mService.setCallback(callback);
        }
    }

}
