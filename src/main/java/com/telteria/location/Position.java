package com.telteria.location;

import com.telteria.location.core.GeoHash;
import com.telteria.location.util.MapBuilder;

import java.util.HashMap;

/**
 * This class represents a location in 2D space (latitude, longitude).
 */
public final class Position implements Comparable<Position>{
    /**
     * Returns whether or not the given latitude and longitude are valid. Latitudes need to be in
     * the range [-90, 90] and longitudes in [-180, 180]
     *
     * @param latitude The latitude which should be checked
     * @param longitude The longitude which should be checked
     * @return True if they are valid latitude and longitude values, false otherwise
     */
    public static boolean coordinatesValid(double latitude, double longitude) {
        // Bounds are inclusive. NaN fails every comparison and is rejected.
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /**
     * The latitude of this location as a number between -90 and 90
     */
    public final double latitude;

    /**
     * The longitude of this location as a number between -180 and 180
     */
    public final double longitude;
    /**
     * Every constructor overwrites this initial value.
     */
    private   long timestamp = System.currentTimeMillis();
    private String customAttributes = "";

    public Position(double latitude, double longitude) {
        this(latitude, longitude, System.currentTimeMillis());
    }

    public Position(double latitude, double longitude,long newTimestamp){
        this(latitude,longitude,newTimestamp,"");
    }

    /**
     * Creates a new location for the given latitude and longitude
     * @param latitude The latitude as a number between -90 and 90
     * @param longitude The longitude as a number between -180 and 180
     */
    public Position(double latitude, double longitude,long newTimestamp,String attributes) {
        if (!Position.coordinatesValid(latitude, longitude)) {
            throw new IllegalArgumentException("Not a valid geo location: " + latitude + ", " + longitude);
        }
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = newTimestamp;
        this.customAttributes = attributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Compares coordinates only; timestamp and attributes are ignored. Double.compare treats
        // 0.0 and -0.0 as different and NaN as equal to itself.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Position that = (Position) o;
        if  (Double.compare(that.latitude, latitude) != 0) {
            return false;
        }
        return Double.compare(that.longitude, longitude) == 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Built from the bit patterns of latitude and longitude only, matching equals.
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    public long getTimestamp() {
        return timestamp;
    }

   public String getCustomAttributes() {
        return customAttributes;
    }

    @Override
    public String toString(){
        return "Position(" + this.latitude + ", " + this.longitude + ")";
    }

    /**
     * Stored form: coordinates under keys "0" and "1", the timestamp PathQuery orders by, the
     * geohash string that CircleQuery's range queries order by, and the attributes.
     */
    HashMap<String, Object> toMap() {
        return new MapBuilder()
                .put("location", new MapBuilder()
                        .put("0", this.latitude)
                        .put("1", this.longitude))
                .put("timestamp", this.timestamp)
                .put("geohash", new GeoHash(this.latitude, this.longitude).getGeoHashString())
                .put("attributes", this.customAttributes);
    }

    /**
     * Orders by timestamp only, so a result of 0 does not imply equals;
     * PathSnapshot.getLatestPoint relies on this ordering.
     */
    @Override
    public int compareTo(Position o) {
        // Explicit comparisons avoid subtracting longs and casting, which could overflow.
        return this.timestamp>o.getTimestamp()? 1:this.timestamp<o.getTimestamp()? -1:0 ;
    }
}
