/*
 * Sends one user's position, built from latitude and longitude strings plus a JSON payload, to
 * TelteriaLocation, and turns tracing for that user on or off. start first writes a position
 * through setPosition and then begins tracing with the provider. stop ends tracing for the same
 * cUserId.
 */
package com.ralrobex.business.telteria;

import android.util.Log;

import com.telteria.client.SyncError;
import com.telteria.location.AMapLocationProvider;
import com.telteria.location.CompletionListener;
import com.telteria.location.Position;
import com.telteria.location.TelteriaLocation;

/**
 * Writes one user's position under cUserId through TelteriaLocation.
 * initAMapLocationProviderWithTime must run first, because location and provider stay null until
 * then.
 */
public class LocationSyn {
    private AMapLocationProvider provider;
    private TelteriaLocation location;
    private String cUserId;

    public LocationSyn(String cUserId) {
        this.cUserId = cUserId;
    }

    //AMapLocationProvider 初始化传递时间作为参数志调用地图定位设置中的定位间隔
    public void initAMapLocationProviderWithTime() {
        location = new TelteriaLocation(WLocationUtil.getInstance().getReferece());
        provider = location.initAMapLocationProviderWithTime(5000);
    }

    public void start(String lat, String lon, String userJson) {
        // The given position is written before tracing begins. If parsing fails there, setPosition
        // swallows the error and tracing still starts.
        setPosition(lat, lon, userJson);
        // Both callbacks only log under the PeopleW tag, so a caller of start gets no result back.
        location.startTracingPosition(cUserId, provider, new CompletionListener() {
            @Override
            public void onComplete() {
                //启动成功回调
                Log.e("PeopleW", "onComplete");
            }

            @Override
            public void onCancelled(SyncError syncError) {
                //启动失败回调 ，失败原因信息详见 syncError
                Log.e("PeopleW", syncError.toString());
            }
        });
    }

    public void stop() {
        location.stopTracingPosition(cUserId);
    }

    public void setPosition(String lat, String lon, String userJson) {
        try {
            // The timestamp is the device clock at call time. A null or non-numeric lat or lon
            // makes parseDouble throw, and the empty catch drops it, so nothing is written and
            // nothing is reported.
            Position p = new Position(Double.parseDouble(lat), Double.parseDouble(lon)
                    , System.currentTimeMillis(), userJson);
            location.setPosition(cUserId, p);
        } catch (Exception e) {
        }

    }


}
