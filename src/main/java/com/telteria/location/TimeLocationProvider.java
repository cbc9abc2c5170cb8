/*
 * Reports every good AMap fix, with the client's update interval taken from the LocationParams
 * interval. Each start call builds and starts its own AMapLocationClient on a shared option
 * object. It attaches a listener tagged LOCATION or PATH and files the client by key in
 * positionclients or pathclients. The listener turns each good fix into a Position and passes it
 * to storeLocation; null or failed fixes are only logged.
 */
package com.telteria.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class TimeLocationProvider extends AMapLocationProvider {

    private AMapLocationClientOption clientOption = new AMapLocationClientOption();
    private final static String TAG = TimeLocationProvider.class.getSimpleName();

    public TimeLocationProvider(TelteriaLocation telteriaLocation, LocationParams settings) {
        super(telteriaLocation, settings);
        // For example, initAMapLocationProviderWithTime(2000) gives every client of this provider
        // an option interval of 2000.
        clientOption.setInterval(settings.getInterval());

    }

    @Override
    public ProviderType getSampleType() {
        return ProviderType.TIME;
    }

    private AMapLocationListener createListener(final String key, final CompletionListener listener, final LocationType locationType) {
        return new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // A non-zero error code counts as a failure just like null, so no Position is
                // built and nothing is stored.
                if (loc == null || loc.getErrorCode() != 0) {
                    Log.e(TAG, "onLocationChanged: 定位失败，loc is null");
                } else {
                    Position pos = new Position(loc.getLatitude(), loc.getLongitude());
                    storeLocation(key, pos, listener, locationType);
                }
            }
        };
    }

    @Override
    void startPositionTracking(final String key, final CompletionListener listener) {

        AMapLocationClient client = createClient();
        client.setLocationListener(createListener(key, listener, LocationType.LOCATION));
        positionclients.put(key, client);
    }

    private AMapLocationClient createClient() {
        AMapLocationClient client = new AMapLocationClient(context);

        // The option is applied before startLocation, so the first request already uses the
        // interval.
        client.setLocationOption(clientOption);

        /********** 启动定位 *********/
        client.startLocation();
        return client;
    }


    @Override
    void startPathTracking(final String key, final CompletionListener listener) {

        AMapLocationClient client = createClient();
        client.setLocationListener(createListener(key, listener, LocationType.PATH));
        pathclients.put(key, client);
    }


}
