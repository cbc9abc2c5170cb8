/*
 * Each subclass, once it runs as the app's Application, stores itself in a static field from
 * onCreate; the three static getters read that field, so before onCreate they return null, or
 * throw in the case of getAppResources.
 */
package com.zenmero.library.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the application instance so that code without a context can reach it.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Resources getAppResources() {
        return sApplication.getResources();
    }

    /**
     * This and getCountlyAppKey are String getters every subclass must implement.
     */
    public abstract String getCountlyServer();

    public abstract String getCountlyAppKey();
}
