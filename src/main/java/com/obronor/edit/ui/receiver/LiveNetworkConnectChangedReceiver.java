/*
 * Relays network changes to the LiveActivity passed in, showing its no-network tip while offline
 * and hiding it when connected.
 */
package com.obronor.edit.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmero.library.utils.NetWorkUtils;
import com.obronor.edit.ui.live.LiveActivity;

/**
 * Shows the live screen's no-network tip while the network is down, and hides it when it is back.
 */
public class LiveNetworkConnectChangedReceiver extends BroadcastReceiver {
    private LiveActivity mActivity;

    public LiveNetworkConnectChangedReceiver(LiveActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent itself is not read; connectivity is checked afresh on every broadcast.
        if (NetWorkUtils.isNetConnected(context)) {
            mActivity.hideNoNetTips();
        } else {
            mActivity.showNoNetTips();
        }
    }
}
