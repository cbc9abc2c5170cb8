/*
 * Runs process-wide startup once, on the main thread, in this order: base application setup first,
 * then the upload module, a connectivity broadcast receiver, the image utilities and the media
 * player with its access-key callback. Last, it configures the shared HTTP layer with a supplier
 * of common request parameters.
 */
package com.obronor.edit.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;
import com.ralrobex.upload.manager.UploadManager;
import com.zenmero.library.base.BaseApplication;
import com.zenmero.library.rxjava.Api;
import com.zenmero.library.rxjava.ParamsInterceptor;
import com.zenmero.library.utils.CommonUtils;
import com.zenmero.library.utils.DeviceParameter;
import com.zenmero.library.utils.ImageUtils;
import com.zenmero.library.utils.StringUtils;
import com.obronor.edit.manager.UserManager;

import java.util.HashMap;

public class AppApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化上传模块
        UploadManager.init(this);

        // 初始化网络变化监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered against the application context, so the receiver stays active for the life of
        // the process; nothing here unregisters it.
        registerReceiver(new ConnectivityChangedReceiver(), filter);

        //初始化图片工具类
        ImageUtils.initialize(this);


        // Any Throwable is caught and only printed, including linkage errors from native player
        // libraries, so a player failure does not abort application startup.
        try {
            AliVcMediaPlayer.init(getApplicationContext(), "PeopleLive", new AccessKeyCallback() {
                @Override
                public AccessKey getAccessToken() {
                    return new AccessKey("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Api.init(this, new ParamsInterceptor() {
            @Override
            public HashMap<String, String> getParams() {
                // A new map is built on every call, so values such as user_id reflect the state
                // when the parameters are requested rather than at startup.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", "" + UserManager.getUserId(AppApplication.this));
                hashMap.put("clientVersion", CommonUtils.getCurrentVersionName(BaseApplication.getAppContext()));
                hashMap.put("platform", "android");
                hashMap.put("deviceOs", DeviceParameter.getOSVersion());
                // Manufacturer and model are joined with a hyphen and URL-encoded, and then every
                // '+' in the encoded text is removed.
                hashMap.put("deviceModel", StringUtils.encodeURL(android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL).replace("+", ""));
                hashMap.put("udid", DeviceParameter.getUUID(BaseApplication.getAppContext()));
                hashMap.put("channel", CommonUtils.getChannelFromManifest(BaseApplication.getAppContext()));
                return hashMap;
            }
        });

    }

    @Override
    public String getCountlyServer() {
        return "";
    }

    @Override
    public String getCountlyAppKey() {
        return "";
    }

    class ConnectivityChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
