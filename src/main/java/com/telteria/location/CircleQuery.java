/*
 * Listener registration drives the life cycle. The first listener builds one range query per
 * geohash cell covering the circle, each feeding childListener, and removing the last listener
 * detaches them all and forgets every known key. Child events update a per-key cache of position
 * and inside flag, from which entered, moved and exited events are derived; a removal is confirmed
 * by re-reading the key's stored position. Ready is signalled once every range query has delivered
 * its first value. Changing the center or radius recomputes the cells, keeps ranges common to old
 * and new, and re-evaluates the cached keys.
 */
package com.telteria.location;

import com.telteria.client.ChildEventListener;
import com.telteria.client.DataSnapshot;
import com.telteria.client.Query;
import com.telteria.client.SyncError;
import com.telteria.client.ValueEventListener;
import com.telteria.location.core.GeoHash;
import com.telteria.location.core.GeoHashQuery;
import com.telteria.location.util.DistanceUtils;
import com.telteria.location.util.LocationUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Reports keys whose stored position lies within radius of center. Geohash range queries on the
 * map ref find candidates, and the exact distance then filters them. All state is guarded by this
 * object's monitor, and listener callbacks are dispatched through telteriaLocation.execute.
 */
public class CircleQuery {

    /**
     * One instance is shared by every range query, so removeEventListener with it detaches this
     * query from any of them; each handler takes the CircleQuery monitor before touching shared
     * state.
     */
    private final ChildEventListener childListener = new ChildEventListener() {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            synchronized (CircleQuery.this) {
                CircleQuery.this.handleAdded(dataSnapshot);
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            synchronized (CircleQuery.this) {
                CircleQuery.this.handleChanged(dataSnapshot);
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            synchronized (CircleQuery.this) {
                CircleQuery.this.handleRemoved(dataSnapshot);
            }
        }

        @Override
        public synchronized void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) { /* ignore */ }

        @Override
        public synchronized void onCancelled(SyncError databaseError) { /* ignore */ }
    };

    private Position center;
    /**
     * Stored in meters: the constructor and setRadius multiply kilometers by 1000 and getRadius
     * divides back, so 2.5 km is held as 2500.
     */
    private double radius;
    private final TelteriaLocation telteriaLocation;
    /**
     * Null means no range queries are attached, either before the first listener or after
     * clearQueries; addCircleQueryEventListener uses this to decide whether to build them.
     */
    private Set<GeoHashQuery> geoHashQueries;
    private final Set<CircleQueryListener> listeners = new HashSet<>();
    /**
     * Kept so each range query's child listener can be detached when its cell leaves the set.
     */
    private final Map<GeoHashQuery, Query> queries = new HashMap<>();
    /**
     * Cells whose range query has not delivered its first value yet; ready is signalled only when
     * this is empty.
     */
    private final Set<GeoHashQuery> pendingQueries = new HashSet<>();
    /**
     * Last known position per key and whether it was inside the circle then; updateLocation
     * compares against this to pick the event.
     */
    private final Map<String, LocationInfo> locationInfos = new HashMap<>();

    CircleQuery(TelteriaLocation telteriaLocation, Position center, double radius) {
        this.telteriaLocation = telteriaLocation;
        this.center = center;
        this.radius = radius*1000; // convert to meters
    }

    private boolean isInQuery(Position location) {
        // Inclusive bound, so a key exactly on the radius counts as inside; the distance is
        // compared against the radius held in meters.
        return DistanceUtils.distance(location, this.center) <= this.radius;
    }

    private void updateLocation(String key, final Position location) {
        LocationInfo oldInfo = CircleQuery.this.locationInfos.get(key);
        boolean isNew = (oldInfo == null);
        // Position.equals compares only latitude and longitude, so a new timestamp at the same
        // coordinates does not count as a change.
        boolean changedLocation = (oldInfo != null && !oldInfo.location.equals(location));
        boolean wasInQuery = (oldInfo != null && oldInfo.inQuery);
        boolean isInQuery = CircleQuery.this.isInQuery(location);

        // Example: an unknown key inside, or a known key that was outside and now is inside, gets
        // entered; inside before and inside now at other coordinates gets moved; inside before and
        // outside now gets exited; outside before and still outside, or new and outside, gets
        // nothing.
        if ((isNew || !wasInQuery) && isInQuery) {
            for (final CircleQueryListener listener: CircleQuery.this.listeners) {
                CircleQuery.this.telteriaLocation.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onKeyEntered(key, location);
                    }
                });
            }
        } else if (!isNew && changedLocation && isInQuery) {
            for (final CircleQueryListener listener: CircleQuery.this.listeners) {
                CircleQuery.this.telteriaLocation.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onKeyMoved(key, location);
                    }
                });
            }
        } else if (wasInQuery && !isInQuery) {
            for (final CircleQueryListener listener: CircleQuery.this.listeners) {
                CircleQuery.this.telteriaLocation.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onKeyExited(key);
                    }
                });
            }
        }

        // The cache is replaced after the events are queued, whether or not one fired, so the next
        // update compares against this position.
        LocationInfo newInfo = new LocationInfo(location, CircleQuery.this.isInQuery(location));
        CircleQuery.this.locationInfos.put(key, newInfo);
    }

    private boolean matchesGeoHash(GeoHash geoHash) {
        // With no cells set, as after clearQueries, nothing matches.
        if (this.geoHashQueries != null) {
            for (GeoHashQuery geoHashQuery: this.geoHashQueries) {
                if (geoHashQuery.containsGeoHash(geoHash)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Detaches every range query and forgets all keys, so the next listener rebuilds the cells and
     * sees each key enter again.
     */
    private void clearQueries() {
        for (Map.Entry<GeoHashQuery, Query> entry : CircleQuery.this.queries.entrySet()) {
            entry.getValue().removeEventListener(CircleQuery.this.childListener);
        }

        this.pendingQueries.clear();
        this.queries.clear();
        this.geoHashQueries = null;
        this.locationInfos.clear();
    }

    private boolean hasListeners() {
        return !CircleQuery.this.listeners.isEmpty();
    }

    private boolean allQueriesReady() {
        return CircleQuery.this.pendingQueries.isEmpty();
    }

    /**
     * Runs after each pending cell finishes and at the end of every updateQueries, so listeners
     * can receive ready again after the center or radius changes.
     */
    private void notifyReadyIfComplete() {
        if (CircleQuery.this.allQueriesReady()) {
            for (final CircleQueryListener listener: CircleQuery.this.listeners) {
                CircleQuery.this.telteriaLocation.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCircleQueryReady();
                    }
                });
            }
        }
    }

    /**
     * Only the first value of the range query matters here. It removes the cell from pending; a
     * cancellation reports the error to every listener but leaves the cell pending, so ready is
     * not signalled while it remains.
     */
    private void watchQueryReady(Query readyQuery, final GeoHashQuery query) {
        readyQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                synchronized (CircleQuery.this) {
                    CircleQuery.this.pendingQueries.remove(query);
                    CircleQuery.this.notifyReadyIfComplete();
                }
            }

            @Override
            public void onCancelled(final SyncError databaseError) {
                synchronized (CircleQuery.this) {
                    for (final CircleQueryListener listener: CircleQuery.this.listeners) {
                        CircleQuery.this.telteriaLocation.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCircleQueryError(databaseError);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Example: after a small move of the center, cells common to the old and new sets keep their
     * Query and pending state; only dropped cells are detached, and only new cells are attached
     * and marked pending.
     */
    private void updateQueries() {
        Set<GeoHashQuery> oldQueries;
        if (this.geoHashQueries == null) {
            oldQueries = new HashSet<>();
        } else {
            oldQueries = this.geoHashQueries;
        }
        Set<GeoHashQuery> newQueries = GeoHashQuery.queriesAtLocation(this.center, this.radius);
        this.geoHashQueries = newQueries;

        // Find the old queries that should be removed
        for (GeoHashQuery toRemove: oldQueries) {
            if (!newQueries.contains(toRemove)) {
                // Each old cell has an entry, since cells are put into queries when added and
                // removed from it together with geoHashQueries.
                this.queries.get(toRemove).removeEventListener(this.childListener);
                this.queries.remove(toRemove);
                this.pendingQueries.remove(toRemove);
            }
        }

        // Find the new queries that should be added
        for (final GeoHashQuery toAdd: newQueries) {
            if (!oldQueries.contains(toAdd)) {
                this.pendingQueries.add(toAdd);
                // Ranges over the geohash child that Position.toMap writes, between the cell's
                // start and end values.
                Query telteriaQuery = this.telteriaLocation.getMapRef()
                        .orderByChild("geohash")
                        .startAt(toAdd.getStartValue())
                        .endAt(toAdd.getEndValue());
                telteriaQuery.addChildEventListener(this.childListener);
                this.watchQueryReady(telteriaQuery, toAdd);

                this.queries.put(toAdd, telteriaQuery);
            }
        }

        // Maybe some of the locations we currently have are still in the query; check them
        for (Map.Entry<String, LocationInfo> entry: this.locationInfos.entrySet()) {
            LocationInfo oldLocationInfo = entry.getValue();
            this.updateLocation(entry.getKey(), oldLocationInfo.location);
        }

        // Go through and remove any locations that are no longer part of the query
        Iterator<Map.Entry<String, LocationInfo>> infoIterator = this.locationInfos.entrySet().iterator();
        while (infoIterator.hasNext()) {
            Map.Entry<String, LocationInfo> entry = infoIterator.next();
            LocationInfo info = entry.getValue();
            if (!this.matchesGeoHash(info.geoHash)) {
                infoIterator.remove();
            }
        }

        // If no new cells were added, as when a radius change keeps the same cells, nothing is
        // pending and ready fires straight away.
        this.notifyReadyIfComplete();
    }

    private void handleAdded(DataSnapshot dataSnapshot) {
        // Snapshots from which no location can be read are ignored, leaving the cache unchanged.
        Position location = LocationUtil.getLocationValue(dataSnapshot);

        if (location != null) {
            this.updateLocation(dataSnapshot.getKey(), location);
        }
    }

    private void handleChanged(DataSnapshot dataSnapshot) {
        Position location = LocationUtil.getLocationValue(dataSnapshot);

        if (location != null) {
            this.updateLocation(dataSnapshot.getKey(), location);
        }
    }

    /**
     * A child leaving one range query may mean the key was deleted or moved into another cell, so
     * only a key this query knows is checked by re-reading its stored position.
     */
    private void handleRemoved(DataSnapshot dataSnapshot) {
        final String key = dataSnapshot.getKey();
        final LocationInfo info = this.locationInfos.get(key);

        if (info != null) {
            // Re-read the stored position to decide whether the key has really left the queried area
            this.telteriaLocation.getPositionRef(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    synchronized (CircleQuery.this) {
                        Position location = LocationUtil.getLocationValue(dataSnapshot);

                        GeoHash hash = null;
                        if (location != null) {
                            hash = new GeoHash(location);
                        }
                        // If the key is still inside one of the cells it stays cached, and that
                        // cell's child events update it; a missing or outside position drops it,
                        // with exited only if it was inside.
                        if (hash == null || !CircleQuery.this.matchesGeoHash(hash)) {
                            LocationInfo info = CircleQuery.this.locationInfos.get(key);
                            CircleQuery.this.locationInfos.remove(key);
                            if (info != null && info.inQuery) {
                                for (final CircleQueryListener listener: CircleQuery.this.listeners) {
                                    CircleQuery.this.telteriaLocation.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onKeyExited(key);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(SyncError databaseError) { /* ignore */ }
            });
        }
    }

    /**
     * Adds a new CircleQueryListener to this query.
     * @throws IllegalArgumentException If this listener was already added
     * @param listener The listener to be added
     */
    public synchronized void addCircleQueryEventListener(final CircleQueryListener listener) {
        // Listeners are compared through the set's equals, so the same listener object added twice
        // throws without changing state.
        if (this.listeners.contains(listener)) {
            throw new IllegalArgumentException("Added the same listener twice to a CircleQuery!");
        }
        this.listeners.add(listener);

        // The first listener builds the range queries; a later one instead gets entered for each
        // cached key inside the circle, and ready if nothing is pending.
        if (this.geoHashQueries == null) {
            this.updateQueries();
        } else {
            for (Map.Entry<String, LocationInfo> entry: this.locationInfos.entrySet()) {
                final String key = entry.getKey();
                final LocationInfo info = entry.getValue();
                if (info.inQuery) {
                    this.telteriaLocation.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onKeyEntered(key, info.location);
                        }
                    });
                }
            }
            if (this.allQueriesReady()) {
                this.telteriaLocation.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCircleQueryReady();
                    }
                });
            }
        }
    }

    /**
     * Removes an event listener.
     * @throws IllegalArgumentException If the listener was removed already or never added
     * @param listener The listener to remove
     */
    public synchronized void removeCircleQueryListener(final CircleQueryListener listener) {
        if (!this.listeners.contains(listener)) {
            throw new IllegalArgumentException("Trying to remove listener that was removed or not added!");
        }
        this.listeners.remove(listener);
        // Removing the last listener detaches every range query and clears the cache.
        if (!this.hasListeners()) {
            this.clearQueries();
        }
    }

    /**
     * Removes all event listeners from this query.
     */
    public synchronized void removeAllCircleQueryListeners() {
        this.listeners.clear();
        this.clearQueries();
    }

    /**
     * Returns the location that is considered to be the center of the search query.
     * @return The center of this query
     */
    public synchronized Position getCenter() {
        return this.center;
    }

    /**
     * Set a new center for this query and trigger the appropriate events
     * @param center The new center
     */
    public synchronized void setCenter(Position center) {
        // Without listeners the new center is only stored; the first listener added later builds
        // the cells around it.
        this.center = center;
        if (this.hasListeners()) {
            this.updateQueries();
        }
    }

    /**
     * Returns the radius of the query, in kilometers
     * @return The radius of this query, in kilometers
     */
    public synchronized double getRadius() {
        return this.radius/1000;
    }

    /**
     * Sets the radius of this query, in kilometers, and triggers the appropriate events
     * @param radius The radius of the query, in kilometers
     */
    public synchronized void setRadius(double radius) {
        // Convert from kilometers to meters
        this.radius = radius * 1000;
        // As with setCenter, cells are recomputed only while a listener is attached.
        if (this.hasListeners()) {
            this.updateQueries();
        }
    }

    /**
     * Caches the geohash of the position so updateQueries and handleRemoved can test cell
     * membership without recomputing it.
     */
    private static class LocationInfo {
        final Position location;
        final boolean inQuery;
        final GeoHash geoHash;

        public LocationInfo(Position location, boolean inGeoQuery) {
            this.location = location;
            this.inQuery = inGeoQuery;
            this.geoHash = new GeoHash(this.location);
        }
    }
}
