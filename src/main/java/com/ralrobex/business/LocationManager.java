/*
 * Wraps one AMap location client behind a lazily created singleton. startLocation builds the
 * client on first use, stores the caller's callback and starts locating. The listener logs a text
 * report; on a successful fix it hands longitude, latitude and address as strings to the callback
 * and saves them to preferences. After every result, success or failure, the client is stopped, so
 * each startLocation call yields one result. The static getters read the saved values, falling
 * back to fixed defaults, so callers can use the last known position without locating again;
 * destroyLocation releases the client and the next start rebuilds it.
 */
package com.ralrobex.business;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenmero.library.base.BaseApplication;
import com.zenmero.library.utils.PreferenceUtils;

public class LocationManager {
    private AMapLocationClient locationClient;

    private AMapLocationClientOption locationOption;

    private static LocationManager instance;

    /**
     * Replaced on every startLocation, so only the most recent caller is notified, and only for
     * successful fixes.
     */
    private LocationCallBack locationCallBack;

    /**
     * 单例模式
     *
     * @return
     */
    public static LocationManager getInstance() {
        if (null == instance) {
            instance = new LocationManager();
        }
        return instance;
    }

    private LocationManager() {

    }

    /**
     * Called only while locationClient is null; builds the client on the application context,
     * configures continuous high-accuracy locating with address lookup and attaches the shared
     * listener.
     */
    private void initLocation(Context context) {

        locationClient = new AMapLocationClient(context.getApplicationContext());

        locationOption = new AMapLocationClientOption();

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setGpsFirst(false);

        // Both 30000 values are milliseconds: the network request timeout and the interval between
        // fixes in continuous mode.
        locationOption.setHttpTimeOut(30000);

        locationOption.setInterval(30000);

        locationOption.setNeedAddress(true);

        locationOption.setOnceLocation(false);

        locationOption.setOnceLocationLatest(false);

        // This setter is static, so the HTTP protocol choice applies to every AMap client in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        locationOption.setSensorEnable(false);

        locationOption.setWifiScan(true);

        locationOption.setLocationCacheEnable(true);

        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(locationListener);
    }

    /**
     * The field initializer runs during construction, so the listener already exists when
     * initLocation attaches it.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                StringBuffer sb = new StringBuffer();

                // Error code 0 means success; only then are the callback fired and the preferences
                // updated.
                if (aMapLocation.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + aMapLocation.getLocationType() + "\n");
                    sb.append("经    度    : " + aMapLocation.getLongitude() + "\n");
                    sb.append("纬    度    : " + aMapLocation.getLatitude() + "\n");
                    sb.append("精    度    : " + aMapLocation.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + aMapLocation.getProvider() + "\n");

                    sb.append("速    度    : " + aMapLocation.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + aMapLocation.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + aMapLocation.getSatellites() + "\n");
                    sb.append("国    家    : " + aMapLocation.getCountry() + "\n");
                    sb.append("省            : " + aMapLocation.getProvince() + "\n");
                    sb.append("市            : " + aMapLocation.getCity() + "\n");
                    sb.append("城市编码 : " + aMapLocation.getCityCode() + "\n");
                    sb.append("区            : " + aMapLocation.getDistrict() + "\n");
                    sb.append("区域 码   : " + aMapLocation.getAdCode() + "\n");
                    sb.append("地    址    : " + aMapLocation.getAddress() + "\n");
                    sb.append("兴趣点    : " + aMapLocation.getPoiName() + "\n");
                // Doubles become strings by concatenation, e.g. 39.9 gives "39.9"; the callback
                // runs before the values are saved, so a callback reading the static getters still
                // sees the previous fix.
                if (null != locationCallBack) locationCallBack.onFinish(   aMapLocation.getLongitude()+"",aMapLocation.getLatitude()+"",aMapLocation.getAddress());

                    setLongitude(aMapLocation.getLongitude()+"");
                    setLatitude(aMapLocation.getLatitude()+"");
                    setAddress(aMapLocation.getAddress());
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + aMapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + aMapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + aMapLocation.getLocationDetail() + "\n");
                }
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(aMapLocation.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS星数：").append(aMapLocation.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("****************").append("\n");
                //解析定位结果
                String result = sb.toString();
                Log.e("People", result);
            } else {
                Log.e("People", "定位失败");
            }
            // Stopping after every result, including failures and a null location, ends continuous
            // mode; another startLocation is needed for the next fix.
            stopLocation();
        }
    };

    public interface LocationCallBack {
        void onFinish(String longitude, String latitude, String address);
    }

    /**
     * 初始化定位
     *
     * @param callBack
     */
    public void startLocation(Context mContext, LocationCallBack callBack) {
        // Lazy setup also covers a restart after destroyLocation, which clears the client.
        if (null == locationClient) {
            initLocation(mContext);
        }
        locationCallBack = callBack;
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Requires a live client: call only after startLocation and before destroyLocation has
        // cleared it.
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // The null check makes repeated calls do nothing; any exception while stopping or
        // destroying is swallowed, and both fields are cleared so the next start builds a fresh
        // client.
        if (null != locationClient) {
            try {
                stopLocation();
                locationClient.onDestroy();
                locationClient = null;
                locationOption = null;
            } catch (Exception e) {
            }
        }
    }

    private static void setLongitude(String Longitude) {
        PreferenceUtils.saveStringPreference("Longitude", Longitude, BaseApplication.getAppContext());
    }

    /**
     * Returns the longitude saved by the last successful fix, or the fixed default when none has
     * been stored.
     */
    public static String getLongitude() {
        return PreferenceUtils.getStringPreference("Longitude", "116.470514", BaseApplication.getAppContext());
    }

    private static void setLatitude(String Latitude) {
        PreferenceUtils.saveStringPreference("Latitude", Latitude, BaseApplication.getAppContext());
    }

    public static String getLatitude() {
        return PreferenceUtils.getStringPreference("Latitude", "39.919471", BaseApplication.getAppContext());
    }

    private static void setAddress(String address) {
        PreferenceUtils.saveStringPreference("address", address, BaseApplication.getAppContext());
    }

    public static String getAddress() {
        return PreferenceUtils.getStringPreference("address", "示例市示例区示例路1号", BaseApplication.getAppContext());
    }
}
