/*
 * HashMap subclass: put is overridden with a MapBuilder return type, which Java allows as a
 * covariant return, and add only delegates to put.
 */
package com.telteria.location.util;

import java.util.HashMap;

/**
 * A map whose put and add return it, so writes chain.
 */
public class MapBuilder extends HashMap<String, Object> {

    @Override
    public MapBuilder put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    public MapBuilder add(String key, Object value) {
        return put(key, value);
    }
}
