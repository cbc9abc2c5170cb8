/*
 * Computes the distance between two positions on a spherical earth.
 */
package com.telteria.location.core;

import com.telteria.location.Position;

/**
 * 距离计算
 */
public class AMapUtils {

    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * Great-circle distance in metres (haversine, mean earth radius).
     */
    public static double getDistance(Position start, Position end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(end.getLongitude() - start.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The cap keeps asin defined when rounding nudges the root past 1. For one degree of
        // latitude, asin of the root is 0.0087266, and times 2 * 6371008.8 that gives 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
