/*
 * Encodes a latitude and longitude as a geohash string of a chosen length, ten characters by
 * default, and compares hashes by that string alone.
 */
package com.telteria.location.core;

import com.telteria.location.Position;

/**
 * Standard base32 geohash: bits alternate longitude, latitude, each halving its range.
 */
public class GeoHash {

    static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    /**
     * Characters in a stored geohash; 10 characters give 50 bits, cells of about 1 m.
     */
    public static final int DEFAULT_PRECISION = 10;

    private final String geoHash;

    public GeoHash(Position position) {
        this(position.getLatitude(), position.getLongitude());
    }

    public GeoHash(double latitude, double longitude) {
        this(latitude, longitude, DEFAULT_PRECISION);
    }

    public GeoHash(double latitude, double longitude, int precision) {
        double[] lat = {-90, 90};
        double[] lon = {-180, 180};
        StringBuilder sb = new StringBuilder(precision);
        // Longitude takes the first bit, so with an odd bit count it gets one more bit than
        // latitude.
        boolean even = true;
        int value = 0;
        for (int bit = 0; bit < precision * 5; bit++) {
            double[] range = even ? lon : lat;
            double v = even ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            value <<= 1;
            // A value on the midpoint takes the upper half; values beyond a range are not checked
            // and keep taking 1 bits.
            if (v >= mid) {
                value |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            // Every fifth bit closes a character: for (0, 0) the bits are 1, 1, 0, 0, 0, value 24,
            // which is s.
            if (bit % 5 == 4) {
                sb.append(BASE32.charAt(value));
                value = 0;
            }
        }
        geoHash = sb.toString();
    }

    public String getGeoHashString() {
        return geoHash;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoHash && ((GeoHash) o).geoHash.equals(geoHash);
    }

    @Override
    public int hashCode() {
        return geoHash.hashCode();
    }

    @Override
    public String toString() {
        return "GeoHash(" + geoHash + ")";
    }
}
