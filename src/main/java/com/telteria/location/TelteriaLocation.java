/*
 * Writes device positions and path points into a database tree under one root reference, starts
 * location providers and delivers stored positions to position listeners. The start methods
 * register each provider under a ListenerKey with a null listener, skip an exact repeat, then ask
 * the provider to begin tracking; the stop methods match keys ignoring case, stop the provider and
 * unregister it. writePosition overwrites a device's position and pushPosition appends a path
 * point, and both report through CompletionCallback. Listeners live in positionListeners, and
 * addPositionListener also keeps its subscription in valueListeners so that removal can detach it.
 */
package com.telteria.location;

import com.telteria.client.DataSnapshot;
import com.telteria.client.SyncError;
import com.telteria.client.SyncReference;
import com.telteria.client.ValueEventListener;
import com.telteria.location.util.DistanceUtils;
import com.telteria.location.util.LocationUtil;
import com.telteria.location.util.MapBuilder;
import com.telteria.location.util.SdkInitializer;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry point over one root reference: current positions live under "TelteriaLocation/map/<key>"
 * and recorded paths under "TelteriaLocation/path/<key>".
 */
public class TelteriaLocation {


    /**
     * Every registered listener with its device key; there is at most one entry per listener
     * instance, because addListenerKey rejects the same listener under any key.
     */
    private HashSet<ListenerKey> positionListeners = new HashSet<ListenerKey>();
    /**
     * The database subscription of each listener added by addPositionListener, detached when the
     * listener is removed.
     */
    private HashMap<ListenerKey, ValueEventListener> valueListeners = new HashMap<ListenerKey, ValueEventListener>();
    /**
     * Fixed in the constructor and used only by execute and executeRepeating.
     */
    private final TaskExecutor eventRaiser;
    /**
     * Providers started for position tracing, each under a ListenerKey with a null listener; the
     * start methods scan it to skip an exact repeat and the stop methods scan it to find what to
     * stop.
     */
    private HashMap<ListenerKey, AMapLocationProvider> tracingProviders = new HashMap<ListenerKey, AMapLocationProvider>();
    /**
     * The same bookkeeping for path recording, kept apart from tracing.
     */
    private HashMap<ListenerKey, AMapLocationProvider> recordingProviders = new HashMap<ListenerKey, AMapLocationProvider>();

    private final SyncReference rootRef;

    public TelteriaLocation(SyncReference rootRef) {
        this.rootRef = rootRef;
        TaskExecutor eventRaiser;
        // MainThreadExecutor binds a Handler to the main Looper; catching Throwable rather than
        // Exception also covers errors such as an absent Android class, and any failure falls back
        // to a single background thread.
        try {
            eventRaiser = new MainThreadExecutor();
        } catch (Throwable ex) {
            eventRaiser = new BackgroundExecutor();
        }
        this.eventRaiser = eventRaiser;
        SdkInitializer.initialize();
    }

    public static double getDistance(Position start, Position end) {
        return DistanceUtils.getDistance(start, end);
    }

    SyncReference getMapRef() {
        return this.rootRef.child("TelteriaLocation/map");
    }

    /**
     * A null key is not rejected here: string concatenation turns it into a path ending in "null".
     */
    SyncReference getPositionRef(String key) {
        return this.rootRef.child("TelteriaLocation/map/" + key);
    }

    SyncReference getPathRef(String key) {
        return this.rootRef.child("TelteriaLocation/path/" + key);
    }

    /**
     * Accepts 1000 through 300000 inclusive, so 999 throws and 1000 passes; the 1s and 300s in the
     * messages treat the value as milliseconds.
     */
    public AMapLocationProvider initAMapLocationProviderWithTime(int time) {
        if (time < 1000) {
            throw new RuntimeException("interval can't < 1s");
        } else if (time > 300000) {
            throw new RuntimeException("interval can't > 300s");
        }
        LocationParams params = new LocationParams();
        params.setInterval(time);
        return new TimeLocationProvider(this, params);
    }

    /**
     * Both bounds are inclusive, so 0 and 500 pass while -1 and 501 throw; the value becomes the
     * DistanceLocationProvider threshold, and 0 lets any positive movement count.
     */
    public AMapLocationProvider initAMapLocationProviderWithDistance(int distance) {
        AMapLocationProvider locationProvider = null;
        if (distance < 0) {
            throw new RuntimeException("interval can't < 0m");
        } else if (distance > 500) {
            throw new RuntimeException("interval can't > 500m");
        } else {
            LocationParams params = new LocationParams();
            params.setDistance(distance);
            locationProvider = new DistanceLocationProvider(this, params);
        }
        return locationProvider;
    }

    /**
     * 设置位置并开启持续定位
     *
     * @param deviceKey 标识被监听的设备
     */
    public void startTracingPosition(String deviceKey, CompletionListener listener) {

        // Each call builds a new provider, so the duplicate check in the full overload never
        // matches it; calling twice for one key registers and starts a second provider.
        LocationParams params = new LocationParams();
        params.setInterval(5000);

        AMapLocationProvider tp = new TimeLocationProvider(this, params);

        startTracingPosition(deviceKey, tp, listener);
    }

    /**
     * 设置位置并开启持续定位
     *
     * @param deviceKey 标识被监听的设备
     */
    public void startTracingPosition(String deviceKey) {

        LocationParams params = new LocationParams();
        params.setInterval(5000);

        AMapLocationProvider tp = new TimeLocationProvider(this, params);

        startTracingPosition(deviceKey, tp, null);
    }

    /**
     * 设置位置并开启持续定位
     *
     * @param deviceKey 标识被监听的设备
     */
    public void startTracingPosition(String deviceKey, AMapLocationProvider tp) {
        startTracingPosition(deviceKey, tp, null);
    }

    /**
     * 设置位置并开启持续定位
     *
     * @param deviceKey 标识被监听的设备
     */
    public void startTracingPosition(String deviceKey, AMapLocationProvider tp, CompletionListener listener) {

        // A null device key or provider throws before anything is registered.
        if (deviceKey == null || tp == null) {
            throw new NullPointerException();
        } else {

            // Skips only when this very provider instance is already registered under a key equal
            // ignoring case; another provider for the same key is added as a further entry and
            // started too.
            Iterator<Map.Entry<ListenerKey, AMapLocationProvider>> iter = tracingProviders.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<ListenerKey, AMapLocationProvider> entry = iter.next();
                ListenerKey lkey = entry.getKey();
                AMapLocationProvider value = entry.getValue();
                if (lkey.getKey().equalsIgnoreCase(deviceKey) && value == tp)
                    return;
            }
        }

        ListenerKey mapKey = new ListenerKey(null, deviceKey);
        tracingProviders.put(mapKey, tp);
        // Registration comes first, so the entry stays in the map even if starting throws.
        tp.startPositionTracking(deviceKey, listener);

    }

    /**
     * 间隔一段时间录制移动轨迹
     */
    public void startRecordingPath(String deviceKey, AMapLocationProvider tp) {
        startRecordingPath(deviceKey, tp, null);
    }

    /**
     * 间隔一段时间录制移动轨迹
     */

    public void startRecordingPath(String deviceKey, CompletionListener listener) {
        LocationParams params = new LocationParams();
        params.setInterval(5000);
        // A new provider on each call, as in startTracingPosition, so repeat calls are never
        // treated as duplicates.
        AMapLocationProvider tp = new TimeLocationProvider(this, params);
        startRecordingPath(deviceKey, tp, listener);
    }

    /**
     * 间隔一段时间录制移动轨迹
     */
    public void startRecordingPath(String deviceKey, AMapLocationProvider tp, CompletionListener listener) {

        if (deviceKey == null || tp == null) {
            throw new NullPointerException();
        } else {

            // Same exact-instance duplicate rule as startTracingPosition, but checked against
            // recordingProviders; the maps are separate, so one provider may both trace and record
            // a key.
            Iterator<Map.Entry<ListenerKey, AMapLocationProvider>> iter = recordingProviders.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<ListenerKey, AMapLocationProvider> entry = iter.next();
                ListenerKey lkey = entry.getKey();
                AMapLocationProvider value = entry.getValue();
                if (lkey.getKey().equalsIgnoreCase(deviceKey) && value == tp)
                    return;
            }
        }

        ListenerKey mapKey = new ListenerKey(null, deviceKey);
        recordingProviders.put(mapKey, tp);
        // TimeLocationProvider and DistanceLocationProvider tag the fixes from this call with
        // LocationType.PATH.
        tp.startPathTracking(deviceKey, listener);

    }

    /**
     * 间隔一段时间录制移动轨迹
     */
    public void startRecordingPath(String deviceKey) {
        LocationParams params = new LocationParams();
        params.setInterval(5000);
        AMapLocationProvider tp = new TimeLocationProvider(this, params);
        startRecordingPath(deviceKey, tp);
    }

    /**
     * 用于设置、更新监听点的位置信息
     */
    public void setPosition(String deviceKey, Position location, CompletionListener listener) {
        // Unlike the two-argument form, this does not check deviceKey for null or take the
        // instance lock; a null location fails at toMap() before anything is written.
        SyncReference locRef = getPositionRef(deviceKey);
        CompletionCallback callBack = new CompletionCallback(listener);
        locRef.setValue(location.toMap(), callBack);

    }


    /**
     * 用于设置、更新监听点的位置信息
     */
    public synchronized void setPosition(String deviceKey, Position location) {
        if (deviceKey == null) {
            throw new NullPointerException();
        } else {
            writePosition(deviceKey, location, null);
        }
    }

    /**
     * Writes location.toMap() with setValue at map/<key>; the listener, if given, hears onComplete
     * or onCancelled through CompletionCallback.
     */
    void writePosition(final String deviceKey, final Position location, CompletionListener listener) {
        if (deviceKey == null) {
            throw new NullPointerException();
        } else {
            CompletionCallback callBack = new CompletionCallback(listener);
            SyncReference locRef = getPositionRef(deviceKey);
            locRef.setValue(location.toMap(), callBack);
        }

    }

    /**
     * Adds one point and sets isExists in a single updateChildren call on path/<key>.
     */
    synchronized void pushPosition(String deviceKey, Position pos, CompletionListener listener) {
        if (deviceKey == null) {
            throw new NullPointerException();
        } else {
            SyncReference pathRef = getPathRef(deviceKey);

            // The generated key names the new point; the map keys below are paths relative to
            // pathRef, so the point lands at path/<deviceKey>/points/<generated key>.
            String key = pathRef.child("points/").push().getKey();
            MapBuilder map = new MapBuilder()
                    .add("points/" + key, pos.toMap())
                    .add("isExists", true);

            CompletionCallback callBack = new CompletionCallback(listener);

            pathRef.updateChildren(map, callBack);

        }
    }

    /**
     * 登记位置监听，同一监听不能重复添加
     */
    private ListenerKey addListenerKey(PositionListener listener, String key) {
        // Compares listener instances across all device keys, so one listener cannot watch two
        // devices at once. A null listener is never stored, so it passes the check, registers
        // nothing and gets null back.
        Iterator<ListenerKey> iter = positionListeners.iterator();
        while (iter.hasNext()) {
            ListenerKey obj = iter.next();
            if (obj.getListener() == listener)
                throw new IllegalArgumentException("Added the same listener twice !");
        }
        ListenerKey listenerKey = null;
        if (listener != null) {
            listenerKey = new ListenerKey(listener, key);
            positionListeners.add(listenerKey);
        }
        return listenerKey;
    }

    /**
     * 添加指位置监听
     */
    public void addPositionListener(String deviceKey, PositionListener listener) {

        // Registration must come first: LocationValueListener drops data for listeners not in
        // positionListeners. Removing the listener detaches the value-event subscription.
        ListenerKey listenerKey = addListenerKey(listener, deviceKey);

        // Notify the listener of the current value of the location if it exists
        SyncReference locRef = getPositionRef(deviceKey);
        LocationValueListener locationValueCallBack = new LocationValueListener(listener);
        locRef.addValueEventListener(locationValueCallBack);
        // Keyed by the same ListenerKey instance held in positionListeners, which is how
        // removePositionListener finds the subscription to detach.
        valueListeners.put(listenerKey, locationValueCallBack);
    }

    /**
     * 以指定的中心和半径创建圆形模块
     *
     * @param center 圆形中心点
     * @param radius 半径
     */
    public CircleQuery getCircleQuery(Position center, double radius) {
        return new CircleQuery(this, center, radius);
    }

    /**
     * 根据key查询移动路线
     */
    public PathQuery getPathQuery(String key) {
        return getPathQuery(key, null, null);
    }

    /**
     * 根据key查询移动路线
     */
    public PathQuery getPathQueryWithStartTime(String key, Date startDate) {
        return getPathQuery(key, startDate, null);
    }

    /**
     * 根据key查询移动路线
     */
    public PathQuery getPathQueryWithEndTime(String key, Date endDate) {
        return getPathQuery(key, null, endDate);
    }

    /**
     * 根据key查询移动路线
     */
    public PathQuery getPathQuery(String key, Date startDate, Date endDate) {
        // Only the key is checked; either date may be null.
        if (key == null) {
            throw new NullPointerException();
        } else {
            return new PathQuery(this, key, startDate, endDate);
        }
    }

    /**
     * 停止持续定位
     */
    public synchronized void stopTracingPosition(String key) {
        stopTracingPosition(key, null);
    }

    /**
     * 停止持续定位
     */
    public synchronized void stopTracingPosition(String key, CompletionListener listener) {
        // A null key matches nothing, because equalsIgnoreCase(null) returns false. Stopped
        // entries leave tracingProviders, so the same provider can start again.
        Iterator<Map.Entry<ListenerKey, AMapLocationProvider>> iter = tracingProviders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<ListenerKey, AMapLocationProvider> en = iter.next();
            // Matching ignores case, so stopping "abc" also stops entries started as "ABC"; each
            // provider is told its stored key, not the argument. iter.remove keeps the loop valid
            // while entries are removed.
            if (en.getKey().getKey().equalsIgnoreCase(key)) {
                en.getValue().stopPositionTracking(en.getKey().getKey(), listener);
                iter.remove();
            }
        }
    }

    /**
     * 停止路径记录
     */
    public synchronized void stopRecordingPath(String key) {
        stopRecordingPath(key, null);
    }

    /**
     * 停止路径记录
     */
    public synchronized void stopRecordingPath(String key, CompletionListener listener) {
        // Same case-insensitive matching and removal as stopTracingPosition, applied to
        // recordingProviders.
        Iterator<Map.Entry<ListenerKey, AMapLocationProvider>> iter = recordingProviders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<ListenerKey, AMapLocationProvider> en = iter.next();
            if (en.getKey().getKey().equalsIgnoreCase(key)) {
                en.getValue().stopPathTracking(en.getKey().getKey(), listener);
                iter.remove();
            }
        }
    }

    /**
     * 获取当前位置信息
     */
    public synchronized void getPosition(String deviceKey, PositionListener listener) {
        // Registers the listener like addPositionListener, since LocationValueListener drops data
        // for unregistered listeners, but keeps no subscription and does not unregister after the
        // one-shot read. The same listener therefore cannot be passed again until
        // removePositionListener is called.
        addListenerKey(listener, deviceKey);
        // Notify the listener of the current value of the location if it exists
        SyncReference locRef = getPositionRef(deviceKey);
        LocationValueListener locationValueCallBack = new LocationValueListener(listener);
        locRef.addListenerForSingleValueEvent(locationValueCallBack);
    }

    /**
     * 删除位置
     */
    public void removePosition(String deviceKey) {
        removePosition(deviceKey, null);
    }

    /**
     * 删除位置
     */
    public void removePosition(String deviceKey, CompletionListener listener) {
        if (deviceKey == null) {
            throw new NullPointerException();
        } else {
            SyncReference locRef = getPositionRef(deviceKey);
            CompletionCallback callback = new CompletionCallback(listener);
            // Removes the whole map/<key> node; data under path/<key> is not touched by this call.
            locRef.removeValue(callback);
        }
    }

    public void removePath(String key) {
        removePath(key, null);
    }

    public void removePath(String key, CompletionListener listener) {
        if (key == null) {
            throw new NullPointerException();
        } else {
            // Removes the whole path/<key> node, every point plus the isExists flag written by
            // pushPosition.
            SyncReference locRef = getPathRef(key);
            CompletionCallback callback = new CompletionCallback(listener);
            locRef.removeValue(callback);
        }
    }

    /**
     * 删除指定监听
     */
    public synchronized void removePositionListener(PositionListener listener) {
        Iterator<ListenerKey> iter = positionListeners.iterator();
        while (iter.hasNext()) {
            ListenerKey obj = iter.next();
            if (obj.getListener() == listener) {
                // The return right after removing from the set means the iterator is never
                // advanced after the change.
                positionListeners.remove(obj);
                // Registrations from getPosition have no subscription, so for them only the set
                // entry goes.
                if (valueListeners.containsKey(obj))
                    getPositionRef(obj.getKey()).removeEventListener(valueListeners.remove(obj));
                return;
            }
        }

        // Reached for a listener never added or already removed, so a second removal throws.
        throw new IllegalArgumentException("Trying to remove listener that was removed or not added!");
    }

    /**
     * 删除位置监听 停止监听映射
     */
    public synchronized void removeAllPositionListeners() {
        // Detaches every stored subscription, then clears both collections; getPosition
        // registrations live only in positionListeners and are simply dropped.
        for (Map.Entry<ListenerKey, ValueEventListener> en : valueListeners.entrySet())
            getPositionRef(en.getKey().getKey()).removeEventListener(en.getValue());
        valueListeners.clear();
        positionListeners.clear();
    }

    public synchronized void removeAllPositionListeners(String key) {
        Iterator<ListenerKey> iter = positionListeners.iterator();
        while (iter.hasNext()) {
            ListenerKey obj = iter.next();
            // Matches keys ignoring case and throws nothing when none match; a null key matches
            // nothing. The subscription is detached at the stored key's path.
            if (obj.getKey().equalsIgnoreCase(key)) {
                iter.remove();
                if (valueListeners.containsKey(obj))
                    getPositionRef(obj.getKey()).removeEventListener(valueListeners.remove(obj));
            }
        }
    }


    void execute(Runnable r) {
        eventRaiser.execute(r);
    }

    /**
     * With MainThreadExecutor the runnable is posted once and not repeated; with
     * BackgroundExecutor it repeats at every params interval.
     */
    void executeRepeating(Runnable r, LocationParams params) {
        eventRaiser.executeRepeating(r, params);
    }

    /**
     * Adapts the database completion to the public CompletionListener: an error becomes
     * onCancelled, otherwise onComplete; a null listener drops the result, which is why callers
     * may pass null.
     */
    private static class CompletionCallback implements SyncReference.CompletionListener {

        CompletionListener listener;

        CompletionCallback(CompletionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(SyncError error, SyncReference ref) {
            if (listener != null) {
                if (error != null) {
                    listener.onCancelled(error);
                } else {
                    listener.onComplete();
                }

            }
        }

    }

    /**
     * An inner, non-static class, because each change reads the enclosing positionListeners set.
     */
    private class LocationValueListener implements ValueEventListener {

        PositionListener listener;

        LocationValueListener(PositionListener listener) {
            this.listener = listener;
        }
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            // The registration check applies only when data exists. A missing node reaches the
            // listener as onDataChange(key, null) even if it was removed after this read began.
            if (dataSnapshot.exists()) {
                Iterator<ListenerKey> iter = positionListeners.iterator();
                while (iter.hasNext()) {
                    ListenerKey obj = iter.next();
                    if (obj.getListener() == listener) {
                        // A null result means the snapshot could not be read as a position; the
                        // listener then gets onCancelled with the raw value in the message instead
                        // of onDataChange.
                        Position location = LocationUtil.getLocationValue(dataSnapshot);
                        if (location != null) {
                            listener.onDataChange(dataSnapshot.getKey(), location);
                        } else {
                            String reason = "TelteriaLocation data has invalid format: " + dataSnapshot.getValue();
                            listener.onCancelled(SyncError.fromException(new Throwable(reason)));
                        }
                        // Stops at the first match; addListenerKey keeps one entry per non-null
                        // listener.
                        break;
                    }
                }
            } else {
                listener.onDataChange(dataSnapshot.getKey(), null);
            }
        }

        /**
         * Errors reach the listener without the registration check.
         */
        @Override
        public void onCancelled(SyncError error) {
            listener.onCancelled(error);
        }
    }
    /**
     * An interface representing a TelteriaLocation position event listener.
     */
    public interface PositionListener {


        /**
         * location is null when the node does not exist.
         */
        public void onDataChange(String key, Position location);

        public void onCancelled(SyncError error);
    }

}
