/*
 * Holds one static OkHttpClient and builds Retrofit services on it with Gson conversion and RxJava
 * call adapters. init has to run first to set up the parameter interceptor, the disk cache, the
 * 15-second timeouts and the context that getCacheControl needs; getDefault called before init
 * falls back to a plain client with none of these.
 */
package com.zenmero.library.rxjava;

import android.content.Context;
import android.text.TextUtils;

import com.zenmero.library.utils.NetWorkUtils;

import java.io.File;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services over one shared OkHttp client, which carries the common parameters and a disk
 * cache.
 */
public class Api {
    /**
     * 1024 * 1024 * 100 bytes, that is 100 MiB.
     */
    private static final long CACHE_SIZE = 1024 * 1024 * 100;
    //无网络时使用的缓存最长有效时间：7天
    private static final int CACHE_STALE_SEC = 60 * 60 * 24 * 7;
    /**
     * Used when offline: only-if-cached forbids a network call, and max-stale accepts cached
     * answers up to seven days past their expiry.
     */
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    /**
     * Used when online: max-age=0 makes any cached answer stale, so the server is asked again.
     */
    private static final String CACHE_CONTROL_AGE = "max-age=0";

    private static Context mContext;
    private static OkHttpClient mClient;

    public static void init(Context context, ParamsInterceptor interceptor) {
        // The application context is kept rather than the caller's, so the static field holds no
        // activity.
        mContext = context.getApplicationContext();
        Cache cache = new Cache(new File(mContext.getCacheDir(), "HttpCache"), CACHE_SIZE);
        mClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .cache(cache)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static <T> T getDefault(Class<T> service, String baseUrl) {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // A new Retrofit instance is built on every call, but all of them share the one client and
        // its cache.
        Retrofit retrofit = new Retrofit.Builder()
                .client(mClient)
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    /**
     * 有网络时向服务器请求，无网络时只读缓存
     */
    public static String getCacheControl() {
        // Returns a Cache-Control directive string; it relies on init having set mContext.
        return NetWorkUtils.isNetConnected(mContext) ? CACHE_CONTROL_AGE : CACHE_CONTROL_CACHE;
    }

    /**
     * The address as written, unless the system property "server" is set: then its scheme, host
     * and port take the place of the address's own, and the path stays. For example, with
     * server=http://127.0.0.1:8089, "https://a.example/x/y/" gives "http://127.0.0.1:8089/x/y/".
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("server");
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        URI target = URI.create(server);
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        // getRawAuthority carries the server's host and port, and user info if any.
        return target.getScheme() + "://" + target.getRawAuthority() + (path < 0 ? "" : url.substring(path));
    }
}
