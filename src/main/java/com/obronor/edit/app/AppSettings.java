/*
 * Opens the app-private app_settings preferences file once, at construction, and keeps it in
 * mPreferences.
 */
package com.obronor.edit.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在 app_settings 偏好文件中
 */
public class AppSettings {
    private SharedPreferences mPreferences;

    public AppSettings(Context context) {
        mPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }
}
