/*
 * Finds lexicographic ranges of geohash strings that can hold the points within a radius of a
 * centre, and tests a hash against a range by plain string comparison. queriesAtLocation picks a
 * prefix length from the radius, hashes the corners of the bounding box, and turns each corner
 * into a range with forPrefix.
 */
package com.telteria.location.core;

import com.telteria.location.Position;

import java.util.HashSet;
import java.util.Set;

/**
 * A range [startValue, endValue) of geohash strings: all hashes sharing one bit prefix.
 */
public class GeoHashQuery {

    private static final double METERS_PER_DEGREE_LAT = 111195.08;
    private static final int MAX_BITS = GeoHash.DEFAULT_PRECISION * 5;

    private final String startValue;
    private final String endValue;

    public GeoHashQuery(String startValue, String endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * Ranges that together hold every geohash inside the circle's bounding box. The prefix is as
     * long as allows a cell at least as large as the box, so the box's four corners lie in at most
     * four cells, one range each.
     */
    public static Set<GeoHashQuery> queriesAtLocation(Position center, double radius) {
        // Radius is in metres; 1000 m gives a latDelta of 0.008993 degrees.
        double latDelta = radius / METERS_PER_DEGREE_LAT;
        // A degree of longitude shrinks with cos(latitude), so the box edge nearest the pole sets
        // the width; 89.9 keeps the cosine above zero.
        double cos = Math.cos(Math.toRadians(Math.min(89.9, Math.abs(center.getLatitude()) + latDelta)));
        double lonDelta = Math.min(180, latDelta / cos);
        // Longitude takes the first of the alternating bits, so n bits give it ceil(n/2) and
        // latitude floor(n/2). For 1000 m at the equator, bitsFor gives 14 and 13, so bits =
        // min(28, 27) = 27.
        int bits = Math.min(MAX_BITS, Math.min(2 * bitsFor(360, lonDelta), 2 * bitsFor(180, latDelta) + 1));
        Set<GeoHashQuery> queries = new HashSet<>();
        if (bits <= 0) {
            // One range from the empty string to ~, which sorts after every base32 character,
            // holds every hash.
            queries.add(new GeoHashQuery("", "~"));
            return queries;
        }
        double south = Math.max(-90, center.getLatitude() - latDelta);
        double north = Math.min(90, center.getLatitude() + latDelta);
        double[] lons = {wrap(center.getLongitude() - lonDelta), wrap(center.getLongitude() + lonDelta)};
        for (double lat : new double[]{south, north}) {
            for (double lon : lons) {
                // Corners in one cell give equal queries, which the set merges; 27 bits need
                // 6-character hashes.
                queries.add(forPrefix(new GeoHash(lat, lon, (bits + 4) / 5).getGeoHashString(), bits));
            }
        }
        return queries;
    }

    /**
     * Bits of one coordinate that keep a cell of the range span at least 2 * delta.
     */
    private static int bitsFor(double span, double delta) {
        if (delta <= 0) {
            return MAX_BITS;
        }
        // E.g. span 180, delta 0.008993: log2 of about 10008 is 13.3, floored to 13.
        return Math.max(0, (int) Math.floor(Math.log(span / (2 * delta)) / Math.log(2)));
    }

    private static double wrap(double lon) {
        if (lon > 180) {
            return lon - 360;
        }
        return lon < -180 ? lon + 360 : lon;
    }

    /**
     * The range of hashes whose first bits equal those of hash, which holds (bits + 4) / 5
     * characters; e.g. 7 bits of "u4" keep "u" and the top 2 bits of "4", giving ["u0", "u8").
     */
    static GeoHashQuery forPrefix(String hash, int bits) {
        String base = hash.substring(0, hash.length() - 1);
        int last = GeoHash.BASE32.indexOf(hash.charAt(hash.length() - 1));
        int freeBits = 5 - (bits - 5 * base.length());
        // Clearing the free low bits gives the first character; 10 bits of u4 leave no bits free,
        // giving [u4, u5).
        int start = (last >> freeBits) << freeBits;
        int end = start + (1 << freeBits);
        // z has no next character, so ~ closes the range.
        return new GeoHashQuery(base + GeoHash.BASE32.charAt(start),
                end > 31 ? base + "~" : base + GeoHash.BASE32.charAt(end));
    }

    public boolean containsGeoHash(GeoHash hash) {
        String value = hash.getGeoHashString();
        // String order matches bit order because BASE32 lists its characters in ascending code
        // order.
        return value.compareTo(startValue) >= 0 && value.compareTo(endValue) < 0;
    }

    public String getStartValue() {
        return startValue;
    }

    public String getEndValue() {
        return endValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoHashQuery)) {
            return false;
        }
        GeoHashQuery that = (GeoHashQuery) o;
        return startValue.equals(that.startValue) && endValue.equals(that.endValue);
    }

    @Override
    public int hashCode() {
        return 31 * startValue.hashCode() + endValue.hashCode();
    }

    @Override
    public String toString() {
        return "GeoHashQuery(" + startValue + ", " + endValue + ")";
    }
}
