/*
 * Turns stored position nodes into Position objects: getLocationValue parses one node, and the two
 * path methods walk a node's children through it, taking either the first child or every readable
 * one. sAppContext is static state that SdkInitializer.initialize writes and getAppContext reads;
 * it stays null until initialize has found an application.
 */
package com.telteria.location.util;

import android.content.Context;

import com.telteria.client.DataSnapshot;
import com.telteria.location.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads positions back from the form Position.toMap writes.
 */
public class LocationUtil {

    static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * A position node; null if it is missing or not in the stored form.
     */
    public static Position getLocationValue(DataSnapshot dataSnapshot) {
        try {
            // A missing key ends in a NullPointerException and a value of the wrong type in a
            // ClassCastException; both are caught below and turn into null. The coordinates sit
            // under the string keys "0" and "1", latitude first.
            Map<?, ?> data = (Map<?, ?>) dataSnapshot.getValue();
            Map<?, ?> location = (Map<?, ?>) data.get("location");
            double latitude = ((Number) location.get("0")).doubleValue();
            double longitude = ((Number) location.get("1")).doubleValue();
            Object timestamp = data.get("timestamp");
            Object attributes = data.get("attributes");
            // Out-of-range coordinates are rejected after parsing, not clamped.
            if (!Position.coordinatesValid(latitude, longitude)) {
                return null;
            }
            // Timestamp and attributes are optional: a missing or non-numeric timestamp becomes 0,
            // and a missing or non-string attributes value becomes the empty string.
            return new Position(latitude, longitude,
                    timestamp instanceof Number ? ((Number) timestamp).longValue() : 0,
                    attributes instanceof String ? (String) attributes : "");
        } catch (NullPointerException | ClassCastException e) {
            return null;
        }
    }

    /**
     * The first point of a path's points, or of the points a query over them returned.
     */
    public static Position getPathLocationValue(DataSnapshot dataSnapshot) {
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            // Returns whatever the first child parses to, so an unreadable first point gives null
            // even when later ones are valid; with no children the loop never runs and null is
            // returned.
            return getLocationValue(child);
        }
        return null;
    }

    /**
     * Every readable point, in the snapshot's order; the list may be changed by the caller.
     */
    public static List<Position> getAllPathLocationValue(DataSnapshot dataSnapshot) {
        List<Position> list = new ArrayList<>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Position position = getLocationValue(child);
            // Unreadable children are skipped, so the list can be shorter than the child count, or
            // empty.
            if (position != null) {
                list.add(position);
            }
        }
        return list;
    }
}
