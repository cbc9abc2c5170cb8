/*
 * Stores a fix only after the device has moved more than the configured distance from a baseline
 * fix. Each start call builds and starts its own AMapLocationClient and files it by key. The
 * client gets a listener that takes its first good fix as the baseline and measures later ones
 * against it. The baseline and the first-fix flag are provider fields, so all listeners of one
 * instance share them.
 */
package com.telteria.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telteria.location.core.AMapUtils;

public class DistanceLocationProvider extends AMapLocationProvider {

    /**
     * True when the next good fix should become the baseline instead of being measured.
     */
    private boolean firstFix = true;
    private Position lastPosition;
    private AMapLocationClientOption clientOption = new AMapLocationClientOption();

    public DistanceLocationProvider(TelteriaLocation telteriaLocation, LocationParams settings) {
        super(telteriaLocation, settings);
        // A fixed polling interval of 1000; settings.getInterval() is not used here, and only the
        // distance decides what is stored.
        clientOption.setInterval(1000);

    }

    private AMapLocationListener createListener(final String key, final CompletionListener listener, final LocationType locationType) {
        return new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                if (loc == null || loc.getErrorCode() != 0) {
                    Log.e("ContentValues", "onLocationChanged: 定位失败，loc is null");
                } else {
                    if (firstFix) {
                        lastPosition = new Position(loc.getLatitude(), loc.getLongitude());
                        firstFix = false;
                    } else {
                        Position pos = new Position(loc.getLatitude(), loc.getLongitude());
                        double distance = AMapUtils.getDistance(lastPosition, pos);
                        // The test is strictly greater: with a threshold of 50, a fix 50 away is
                        // dropped and one 60 away is stored.
                        if (distance > settings.getDistance()) {
                            Log.e("ContentValues", "distanceChanged: ");
                            storeLocation(key, pos, listener, locationType);
                            // After a store, the next good fix becomes the new baseline and is not
                            // stored itself.
                            firstFix = true;
                        }
                    }
                }
            }
        };
    }

    @Override
    void startPositionTracking(String key, CompletionListener listener) {
        AMapLocationClient client = createClient();
        client.setLocationListener(createListener(key, listener, LocationType.LOCATION));
        positionclients.put(key, client);
    }

    @Override
    public ProviderType getSampleType() {
        return ProviderType.DISTANCE;
    }

    private AMapLocationClient createClient() {
        AMapLocationClient client = new AMapLocationClient(context);

        client.setLocationOption(clientOption);

        /********** 启动定位 *********/
        client.startLocation();
        return client;
    }

    @Override
    void startPathTracking(String key, CompletionListener listener) {

        AMapLocationClient client = createClient();
        client.setLocationListener(createListener(key, listener, LocationType.PATH));
        pathclients.put(key, client);
    }

}
