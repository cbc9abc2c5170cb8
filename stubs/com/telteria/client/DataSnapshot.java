/*
 * Stands in for the realtime database client SDK's snapshot (not to be had here): an immutable
 * value read at one location, children in the order the query gave them.
 */
package com.telteria.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Long, Double, String, Boolean, a Map of those, or null when nothing is there.
     */
    public Object getValue() {
        return mValue;
    }

    public boolean exists() {
        return mValue != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
