/*
 * Loads the recorded points of one key's path between startTime and endTime and reports them to
 * PathQueryListeners as a growing PathSnapshot. The first listener added starts a paged read in
 * timestamp order, up to maxPoints per page; when paging ends, replayCallbacks attaches each
 * stored listener from nextTimestamp onward, as a live child listener for VALUE and as a one-shot
 * read for SINGLE. All listeners share one snapshot and one set of merged point keys. A value
 * listener on the path's isExists child, set up in the constructor, empties the snapshot's points
 * when that child is missing.
 */
package com.telteria.location;

import android.util.Log;

import com.telteria.client.ChildEventListener;
import com.telteria.client.DataSnapshot;
import com.telteria.client.Query;
import com.telteria.client.SyncError;
import com.telteria.client.SyncReference;
import com.telteria.client.ValueEventListener;
import com.telteria.location.util.LocationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 地址快照查询
 */
public class PathQuery {
    private static final String TAG = PathQuery.class.getSimpleName();
    private TelteriaLocation telteriaLocation;
    private HashSet<PathValueCallback> callbacks = new HashSet<>();
    private PathSnapshot snapshot;
    private String key;
    private Date startTime;
    private Date endTime;
    /**
     * Page size passed to limitToFirst; loadNextPage compares the accumulated point count against
     * it to decide whether to read on.
     */
    private final int maxPoints = 500;
    /**
     * Begins at startTime, or 0 when none is given; paging moves it forward, and the remove
     * methods use its current value as the start bound when detaching.
     */
    private long nextTimestamp; //下次加载的数据开始的时间戳
    /**
     * Cleared by the first listener added, so only one paged load ever runs per PathQuery.
     */
    private boolean initialLoadPending = true;
    /**
     * Set when paging finishes; a listener added after that attaches itself from nextTimestamp, as
     * replayCallbacks does.
     */
    private boolean initialLoadDone;
    /**
     * Keys of the points listeners have merged, so a point that reaches several of them is kept
     * once.
     */
    private HashSet<String> mergedKeys = new HashSet<>();

    PathQuery(TelteriaLocation telteriaLocation, String key, Date startTime, Date endTime) {
        this.telteriaLocation = telteriaLocation;
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
        nextTimestamp = startTime != null ? startTime.getTime() : 0;
        watchExistence();
    }

    public synchronized void addPathQueryListener(PathQueryListener listener) {
        long start = startTime != null ? startTime.getTime() : 0;
        // A null end time leaves the range open up to Long.MAX_VALUE.
        long end = endTime != null ? endTime.getTime() : Long.MAX_VALUE;
        attachListener(key, start, end, listener);
    }

    public synchronized void addPathQuerySingleListener(PathQueryListener listener) {
        long start = startTime != null ? startTime.getTime() : 0;
        long end = endTime != null ? endTime.getTime() : Long.MAX_VALUE;
        attachSingleListener(key, start, end, listener);
    }

    private void attachListener(String key, long start, long end, PathQueryListener listener) {
        SyncReference pathRef = telteriaLocation.getPathRef(key).child("points/");
        PathValueCallback pathValueCallBack = new PathValueCallback(listener, CallbackType.VALUE);
        this.ensureNotRegistered(listener);
        callbacks.add(pathValueCallBack);
        // The first listener starts paging and is attached later by replayCallbacks; a listener
        // added while paging runs is only stored and is attached by replayCallbacks too; one added
        // after paging is attached here at once.
        if (snapshot == null && initialLoadPending) {
            initialLoadPending = false;
            loadInitialPoints(start, end);
        } else {
            if (initialLoadDone) {
                pathRef.orderByChild("timestamp").
                        startAt(nextTimestamp).
                        endAt(end).
                        addChildEventListener(pathValueCallBack);
            }
        }
    }

    private void attachSingleListener(String key, long start, long end, PathQueryListener listener) {
        SyncReference pathRef = telteriaLocation.getPathRef(key).child("points/");
        PathValueCallback pathValueCallBack = new PathValueCallback(listener, CallbackType.SINGLE);
        this.ensureNotRegistered(listener);
        callbacks.add(pathValueCallBack);
        // Same three cases as attachListener, with a one-shot read instead of a child listener.
        if (snapshot == null && initialLoadPending) {
            initialLoadPending = false;
            loadInitialPoints(start, end);
        } else if (initialLoadDone) {
            pathRef.orderByChild("timestamp").
                    startAt(nextTimestamp).
                    endAt(end).
                    addListenerForSingleValueEvent(createSingleCallback(pathValueCallBack));
        }
    }

    /**
     * Compares by identity and runs before the new callback is added, so a duplicate throws
     * without changing callbacks.
     */
    private void ensureNotRegistered(PathQueryListener listener) {
        for (PathValueCallback callback : callbacks) {
            if (callback.getListener() == listener) {
                throw new IllegalArgumentException("Added the same listener twice to a PathQuery!");
            }
        }
    }

    /**
     * The callback is detached from the database and its field cleared, so it stops reporting.
     * The method returns right after removal, so iteration never continues over the changed set.
     */
    public void removePathListener(PathQueryListener listener) {
        for (PathValueCallback callback : callbacks) {
            if (callback.listener == listener) {
                // Rebuilds the query with the current nextTimestamp and end bound and detaches
                // this callback object from it.
                telteriaLocation.getPathRef(key).child("points/").orderByChild("timestamp").
                        startAt(nextTimestamp).
                        endAt(endTime != null ? endTime.getTime() : Long.MAX_VALUE).
                        removeEventListener(callback);
                callback.listener = null;
                callbacks.remove(callback);
                return;
            }
        }
        throw new IllegalArgumentException("Trying to remove listener that was removed or not added!");
    }

    /**
     * Detaches and silences every callback; unlike removePathListener it throws nothing when there
     * are none.
     */
    public void removeAllPathListener() {
        for (PathValueCallback callback : callbacks) {
            telteriaLocation.getPathRef(key).child("points/").orderByChild("timestamp").
                    startAt(nextTimestamp).
                    endAt(endTime != null ? endTime.getTime() : Long.MAX_VALUE).
                    removeEventListener(callback);
            callback.listener = null;
        }
        callbacks.clear();
    }

    public String getKey() {
        return key;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    private void watchExistence() {
        telteriaLocation.getPathRef(key).child("isExists").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Only the points list is emptied; mergedKeys keeps its entries.
                if (!snapshot.exists() && PathQuery.this.snapshot != null) {
                    PathQuery.this.snapshot.getPoints().clear();
                }
            }

            @Override
            public void onCancelled(SyncError error) {

            }
        });
    }

    /**
     * Used for every page, not only the first; later pages call it with nextTimestamp as the
     * start.
     */
    private void loadInitialPoints(long start, long end) {
        Query query = telteriaLocation.getPathRef(key)
                .child("points/")
                .orderByChild("timestamp")
                .startAt(start)
                .endAt(end)
                .limitToFirst(maxPoints);
        loadPoints(query);
    }

    private void loadPoints(Query query) {
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Data present means merge the page and decide whether to read on; an empty result
                // ends paging and attaches the listeners.
                if (dataSnapshot.exists()) {
                    handleInitialData(dataSnapshot);
                    loadNextPage();
                } else {
                    replayCallbacks();
                }
            }

            @Override
            public void onCancelled(SyncError syncError) {
                // Load errors are logged and reported to every listener; paging stops.
                Log.e(TAG, syncError.toString());
                for (PathValueCallback callback : callbacks) {
                    callback.onCancelled(syncError);
                }
            }
        });
    }

    /**
     * initialLoadDone is set first, so listeners added from now on attach themselves directly
     * instead of waiting.
     */
    private void replayCallbacks() {
        initialLoadDone = true;
        SyncReference pathRef = telteriaLocation.getPathRef(key).child("points/");
        for (PathValueCallback callback : callbacks) {
            if (callback.getValueType() == CallbackType.VALUE) {
                pathRef.orderByChild("timestamp").
                        startAt(nextTimestamp).
                        endAt(endTime != null ? endTime.getTime() : Long.MAX_VALUE).
                        addChildEventListener(callback);
            } else {
                pathRef.orderByChild("timestamp").
                        startAt(nextTimestamp).
                        endAt(endTime != null ? endTime.getTime() : Long.MAX_VALUE).
                        addListenerForSingleValueEvent(createSingleCallback(callback));
            }
        }
    }

    /**
     * No data reports null. Otherwise each point not merged yet is merged and the whole
     * accumulated snapshot is reported.
     */
    private ValueEventListener createSingleCallback(final PathValueCallback callback) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    if (callback.listener != null) {
                        callback.listener.onLocationResult(null);
                    }
                } else {
                    List<Position> list = new ArrayList<Position>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Set.add returns false for a key already merged, so a point delivered to
                        // several listeners enters the snapshot once.
                        if (mergedKeys.add(child.getKey())) {
                            list.add(LocationUtil.getLocationValue(child));
                        }
                    }
                    mergePoints(list);
                    if (callback.listener != null) {
                        callback.listener.onLocationResult(snapshot);
                    }
                }
            }

            @Override
            public void onCancelled(SyncError error) {
                if (callback.listener != null) {
                    callback.listener.onCancelled(error);
                }
            }
        };
    }

    private void loadNextPage() {
        // The count is of the whole accumulated snapshot. Example: a first page of 500 points
        // ending at timestamp 1000, with no end time, sets nextTimestamp to 1001 and reads again;
        // paging then continues until a page returns no data or the latest point reaches the end
        // time.
        if (snapshot.getPoints().size() >= maxPoints && snapshot.getLatestPoint().getTimestamp() < (endTime != null ? endTime.getTime() : Long.MAX_VALUE)) {
            nextTimestamp = snapshot.getLatestPoint().getTimestamp() + 1;
            loadInitialPoints(nextTimestamp, (endTime != null ? endTime.getTime() : Long.MAX_VALUE));
        } else if (snapshot.getPoints().size() >= maxPoints && snapshot.getLatestPoint().getTimestamp() >= (endTime != null ? endTime.getTime() : Long.MAX_VALUE)) {
            // A full snapshot whose latest point sits at the end bound: that point is taken out
            // and listeners attach from the end time, so they deliver it again.
            snapshot.getPoints().remove(snapshot.getLatestPoint());
            nextTimestamp = (endTime != null ? endTime.getTime() : Long.MAX_VALUE);
            replayCallbacks();
        } else if (snapshot.getPoints().size() < maxPoints) {
            // Example: a first page of 120 points ending at 1500 sets nextTimestamp to 1500 and
            // removes that point, so listeners attached from 1500 deliver it again through
            // mergePoints.
            nextTimestamp = snapshot.getLatestPoint().getTimestamp();
            snapshot.getPoints().remove(snapshot.getLatestPoint());
            replayCallbacks();
        }
    }

    /**
     * Page points are merged without recording their keys in mergedKeys, so the point removed in
     * loadNextPage is merged again when a listener delivers it.
     */
    private void handleInitialData(DataSnapshot dataSnapshot) {
        List<Position> list = LocationUtil.getAllPathLocationValue(dataSnapshot);
        mergePoints(list);
    }

    private void mergePoints(List<Position> list) {
        // The first call adopts the given list as the snapshot's backing list; later lists are
        // appended to it.
        if (snapshot == null) {
            snapshot = new PathSnapshot(list);
        } else {
            snapshot.addPoints(list);
        }

    }

    /**
     * VALUE keeps a live child listener attached; SINGLE reads the remaining range once and
     * reports the result.
     */
    private enum CallbackType {
        VALUE,
        SINGLE;

        public static CallbackType fromName(String name) {
            return CallbackType.valueOf(name);
        }

        public static CallbackType[] getValues() {
            return CallbackType.values();
        }

    }

    /**
     * Live listener: each added child not merged yet is merged and the whole snapshot reported;
     * changes, removals and moves are ignored.
     */
    private class PathValueCallback implements ChildEventListener {
        PathQueryListener listener;
        CallbackType valueType;

        PathValueCallback(PathQueryListener listener, CallbackType valueType) {
            this.listener = listener;
            this.valueType = valueType;
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            if (!dataSnapshot.exists()) {
                if (listener != null) {
                    listener.onLocationResult(null);
                }
            } else {
                List<Position> list = new ArrayList<Position>();
                list.add(LocationUtil.getLocationValue(dataSnapshot));
                // The listener is reported to even when the key was merged before, in which case
                // it gets the unchanged snapshot.
                if (mergedKeys.add(dataSnapshot.getKey())) {
                    mergePoints(list);
                }
                if (listener != null) {
                    listener.onLocationResult(snapshot);
                }
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

        }

        @Override
        public void onCancelled(SyncError syncError) {
            if (listener != null) {
                listener.onCancelled(syncError);
            }
        }

        public PathQueryListener getListener() {
            return this.listener;
        }

        CallbackType getValueType() {
            return valueType;
        }

    }
}
