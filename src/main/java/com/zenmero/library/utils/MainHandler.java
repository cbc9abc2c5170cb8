/*
 * A Handler on the main looper, shared through one lazily created instance. runOnUiThread runs a
 * task inline when the caller is already on the main thread and queues it otherwise, so the task
 * may run before or after the caller returns.
 */
package com.zenmero.library.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * synchronized so that two threads calling at once cannot both create an instance.
     */
    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
