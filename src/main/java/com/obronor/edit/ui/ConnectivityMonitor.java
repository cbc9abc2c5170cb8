/*
 * Wraps one BroadcastReceiver for connectivity changes, which register and unRegister add to and
 * remove from a Context. On each broadcast it asks NetWorkUtils for the current state and passes
 * that to the single listener. Calling unRegister without a matching register makes Android throw.
 */
package com.obronor.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenmero.library.utils.NetWorkUtils;

/**
 * Tells its listener whether the network is up each time connectivity changes, while registered.
 */
public class ConnectivityMonitor {

    public interface OnConnectivityChangedListener {
        void onConnectivityChanged(boolean connected);
    }

    /**
     * One listener at a time: setting another replaces it, and null silences the monitor.
     */
    private OnConnectivityChangedListener mListener;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener != null) {
                // Reads the state at delivery rather than from the intent's extras.
                mListener.onConnectivityChanged(NetWorkUtils.isNetConnected(context));
            }
        }
    };

    public void setOnConnectivityChangedListener(OnConnectivityChangedListener listener) {
        mListener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegister(Context context) {
        context.unregisterReceiver(mReceiver);
    }
}
