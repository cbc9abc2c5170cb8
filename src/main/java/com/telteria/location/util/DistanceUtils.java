/*
 * Both methods give the same result: getDistance calls distance, which passes the two positions
 * straight to AMapUtils.getDistance and returns its value unchanged.
 */
package com.telteria.location.util;

import com.telteria.location.Position;
import com.telteria.location.core.AMapUtils;

/**
 * Distances between positions, in metres.
 */
public class DistanceUtils {

    public static double getDistance(Position start, Position end) {
        return distance(start, end);
    }

    public static double distance(Position start, Position end) {
        return AMapUtils.getDistance(start, end);
    }
}
