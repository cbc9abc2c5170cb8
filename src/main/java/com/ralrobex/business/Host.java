/*
 * Base addresses for network calls, with image, general, business and user-center hosts taken from
 * BuildConfig so they follow the build; the push URL keeps {0} and {1} placeholders callers must
 * fill.
 */
package com.ralrobex.business;

public class Host {
    public static final String IMAGE_API = BuildConfig.SERVER_IMG;               //图片相关服务器地址
    public static final String SERVER_URL_API = BuildConfig.SERVER_URL;          //基础相关服务器地址
    public static final String BUSINESS_COMMON_API = BuildConfig.SERVER_BUSINESS;     //业务公共服务
    public static final String USER_CENTER_API = BuildConfig.USER_CENTER;         //用户中心--部分接口使用
    public static final String PUSH_LIVE_URL = "rtmp://video-center.alivecdn.com/{0}/{1}?vhost=live.example";           //推流地址
    public static final String MOCK = "http://10.100.10.193:8010/mockjs/12/";                    //mock服务器
}
