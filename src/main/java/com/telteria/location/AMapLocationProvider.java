/*
 * Holds the state that location providers share: the owning TelteriaLocation, the sampling
 * settings, the application context, and two maps of running clients keyed by tracking key, one
 * for position tracking and one for path tracking. Subclasses supply the start methods and
 * getSampleType, and they store each fix through storeLocation. The stop methods look the key up
 * in the matching map, stop and drop the client, then report completion, or report a cancellation
 * error when no client is registered for that key. getCurrentPosition reads a one-off fix and
 * touches neither map.
 */
package com.telteria.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.telteria.client.SyncError;
import com.telteria.location.util.LocationUtil;

import java.util.HashMap;

/**
 * Base for providers that feed AMap positions into TelteriaLocation. The stop methods expect each
 * started client to be registered under its key in positionclients or pathclients.
 */
public abstract class AMapLocationProvider {
    protected TelteriaLocation telteriaLocation;
    /**
     * Source of the sampling period and distance that getTimeInterval and getDistanceInterval
     * return.
     */
    LocationParams settings;
    protected final Context context;

    /**
     * A key is present here only between a start and its stop; stopping removes it, so a second
     * stop for the same key reports onCancelled.
     */
    protected HashMap<String, AMapLocationClient> positionclients = new HashMap<>();
    protected HashMap<String, AMapLocationClient> pathclients = new HashMap<>();

    AMapLocationProvider(TelteriaLocation telteriaLocation, LocationParams settings) {
        this.telteriaLocation = telteriaLocation;
        this.settings = settings;
        // Resolved once at construction and reused for every client this provider creates.
        this.context = LocationUtil.getAppContext();
    }

    /**
     * LOCATION overwrites the key's single stored position; any other type, null included, appends
     * the fix through pushPosition.
     */
    void storeLocation(String key, Position location, CompletionListener listener,LocationType type) {
        if (type== LocationType.LOCATION)
            this.telteriaLocation.writePosition(key, location, listener);
        else
            this.telteriaLocation.pushPosition(key, location, listener);
    }

    public Position getCurrentPosition(){
        // A new client is created on every call, kept in neither map and destroyed once read.
        // No fix yet gives null.
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocation amaplocation=client.getLastKnownLocation();
        client.onDestroy();
        if (amaplocation == null)
            return null;
        // Only latitude and longitude are copied, so the Position's timestamp is the time of this
        // call, not the time of the fix.
        return new Position(amaplocation.getLatitude(),amaplocation.getLongitude());
    }

    public int getTimeInterval(){
        return settings.getInterval();
    }

    public int getDistanceInterval(){
        return settings.getDistance();
    }

    abstract void startPositionTracking(String key, final CompletionListener listener);

    void stopPositionTracking(String key, CompletionListener listener) {
        // A null listener is allowed on both branches; the client is still stopped and removed,
        // and nothing is reported.
        if (positionclients.containsKey(key)) {
            positionclients.get(key).stopLocation();
            positionclients.remove(key);
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            if (listener != null) {
                // The listener is told through onCancelled, with the error built from a plain
                // Throwable, that no tracking was running for this key.
                listener.onCancelled(SyncError.fromException(new Throwable("stopTracting should be canceled after startTracing")));
            }
        }
    }

    abstract void startPathTracking(String key, final CompletionListener listener);

    void stopPathTracking(String key, CompletionListener listener) {
        // Same contract as stopPositionTracking, applied to the path map; a key started for
        // position tracking is not found here.
        if (pathclients.containsKey(key)) {
            pathclients.get(key).stopLocation();
            pathclients.remove(key);
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            if (listener != null) {
                listener.onCancelled(SyncError.fromException(new Throwable("stopTracting should be canceled after startTracing")));
            }
        }
    }


    /**
     * 连续定位 --- 根据间隔时间采样
     * 离散定位 --- 根据移动距离采样
     * @return 采样类别
     */
    public abstract ProviderType getSampleType();

}
