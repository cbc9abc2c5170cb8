/*
 * Drives the connection's heartbeat from AlarmManager, so that it fires even while the device
 * sleeps. init() must come before start(). start() registers the receiver, builds the broadcast
 * PendingIntent and schedules the first alarm one keep-alive interval ahead. Each later one-shot
 * alarm is set through schedule(). stop() cancels any pending alarm, and it unregisters the
 * receiver only after a completed start().
 */
package com.alibaba.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.sdk.client.IWebSocketActionListener;
import com.alibaba.sdk.client.WebSocketPingSender;
import com.alibaba.sdk.client.internal.ClientCommands;
import com.alibaba.sdk.client.internal.PingToken;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keepalive scheduler built on AlarmManager. Each alarm broadcasts a fixed action to
 * AlarmReceiver, which calls checkForHeartBeat and keeps the CPU awake while the returned token is
 * pending.
 */
public class AlarmPingSender implements WebSocketPingSender{

    static final String TAG = "AlarmPingSender";

    private ClientCommands mClientCommands;
    private WebSocketService mService;
    private BroadcastReceiver mAlarmReceiver;
    private PendingIntent mPendingIntent;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered. It is set only after start() has registered the receiver.
     */
    private volatile boolean mHasStarted = false;

    public AlarmPingSender (WebSocketService service) {
        if (service == null) {
            throw new IllegalArgumentException("Neither service nor client can be null.");
        }
        mService = service;
    }

    @Override
    public void init(ClientCommands clientCommands) {
        mClientCommands = clientCommands;
        mAlarmReceiver = new AlarmReceiver();
    }

    @Override
    public void schedule(long delayInMilliseconds) {
        // Wall-clock target: a 30000 ms delay requested at 12:00:00 gives an alarm at 12:00:30.
        // RTC_WAKEUP wakes the device then. Setting again with the same PendingIntent replaces the
        // earlier alarm.
        long nextAlarmInMilliseconds = System.currentTimeMillis() + delayInMilliseconds;
        Log.d(TAG, "Schedule next alarm at " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(nextAlarmInMilliseconds)));
        AlarmManager alarmManager = (AlarmManager) mService.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, mPendingIntent);
    }

    @Override
    public void start() {
        mService.registerReceiver(mAlarmReceiver, new IntentFilter("WebSocketService.pingSender."));
        // The same action string in the filter and in the intent is what routes the alarm back to
        // mAlarmReceiver. FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent.
        mPendingIntent = PendingIntent.getBroadcast(mService, 0, new Intent("WebSocketService.pingSender."), PendingIntent.FLAG_UPDATE_CURRENT);
        schedule(mClientCommands.getKeepAlive());
        mHasStarted = true;
    }

    @Override
    public void stop() {
        AlarmManager alarmManager = (AlarmManager) mService.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
        if (mHasStarted) {
            mHasStarted = false;
            mService.unregisterReceiver(mAlarmReceiver);
        }
    }


    final class AlarmReceiver extends BroadcastReceiver {

        /**
         * Created lazily on the first heartbeat and reused afterwards. Wake locks are
         * reference-counted by default, so each acquire() is balanced by one release() in the
         * token callback.
         */
        private PowerManager.WakeLock mWakeLock;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null token takes no wake lock, since there is no result to wait for.
            PingToken token = mClientCommands.checkForHeartBeat();
            if(token != null) {
                //获取锁，防止在网络请求过程中，系用进入休眠状态
                if (mWakeLock == null) {
                    PowerManager pm = (PowerManager) mService.getSystemService(Context.POWER_SERVICE);
                    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebSocketService.client.");
                }
                mWakeLock.acquire();

                //每次系统发送心跳包后，释放该锁
                token.setCallback(new IWebSocketActionListener() {
                    @Override
                    public void onSuccess() {
                        if (mWakeLock != null && mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        if (mWakeLock != null && mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                        exception.printStackTrace();
                    }
                });

            }

        }

    }
}
