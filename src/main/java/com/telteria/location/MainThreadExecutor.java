package com.telteria.location;

import android.os.Handler;
import android.os.Looper;

/**
 * This executor is used to raise events to the end users on the UI thread for Android
 */
class MainThreadExecutor implements TaskExecutor {

    private final Handler handler;

    public MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable r) {
        this.handler.post(r);
    }

    @Override
    public void executeRepeating(Runnable runnable, LocationParams settings) {
        // Posts once. Unlike BackgroundExecutor, the interval in settings is not used to repeat.
        this.handler.post(runnable);
    }

}
