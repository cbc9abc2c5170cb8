/*
 * Keeps a headset flag up to date from ACTION_HEADSET_PLUG broadcasts between register and
 * unRegister. The flag is false until the first broadcast arrives.
 */
package com.obronor.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows whether a headset is plugged in, while registered.
 */
public class HeadsetMonitor {
    private boolean mHeadsetOn;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A state of 1 means plugged in; 0, or a missing extra that defaults to 0, means
            // unplugged.
            mHeadsetOn = intent.getIntExtra("state", 0) == 1;
        }
    };

    public void register(Context context) {
        context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unRegister(Context context) {
        context.unregisterReceiver(mReceiver);
    }
}
