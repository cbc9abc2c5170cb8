/*
 * Settings a provider reads: a distance threshold starting at 0, a location type starting null,
 * and a repeat interval defaulting to 5000, which BackgroundExecutor reads as milliseconds.
 */
package com.telteria.location;

public class LocationParams {

    public final static LocationParams DEFAULT = new LocationParams();

    private int distance;
    private LocationType type;
    private int interval = 5000;

    public int getDistance() {
        return distance;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public LocationType getType() {
        return type;
    }

    public void setType(LocationType type) {
        this.type = type;
    }
}
