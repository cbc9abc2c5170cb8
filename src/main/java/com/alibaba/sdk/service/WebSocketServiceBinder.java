/*
 * Local binder: a client bound in the same process casts its IBinder to this type and calls
 * getService for the instance given at construction.
 */
package com.alibaba.sdk.service;

import android.os.Binder;

/**
 * 绑定WebSocketService后拿到服务实例
 */
public class WebSocketServiceBinder extends Binder {

    private final WebSocketService mService;

    public WebSocketServiceBinder(WebSocketService service) {
        mService = service;
    }

    public WebSocketService getService() {
        return mService;
    }
}
