/*
 * Stands in for the realtime database client SDK's reference (not to be had here): one location
 * in a SyncDatabase's tree, written through it.
 */
package com.telteria.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SyncReference extends Query {

    SyncReference(SyncDatabase database, String path) {
        super(database, path);
    }

    /**
     * A path relative to this one; empty segments ("points/") are dropped.
     */
    public SyncReference child(String path) {
        StringBuilder sb = new StringBuilder(mPath);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new SyncReference(mDatabase, sb.toString());
    }

    /**
     * A new child whose key sorts after every key pushed before it.
     */
    public SyncReference push() {
        return child(mDatabase.nextPushKey());
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    /**
     * Replaces the value here; null removes it.
     */
    public void setValue(Object value, CompletionListener listener) {
        Map<String, Object> writes = new HashMap<>();
        writes.put(mPath, value);
        mDatabase.write(writes, this, listener);
    }

    /**
     * Sets each relative path to its value, all in one write.
     */
    public void updateChildren(Map<String, Object> children, CompletionListener listener) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            writes.put(child(e.getKey()).mPath, e.getValue());
        }
        mDatabase.write(writes, this, listener);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    public interface CompletionListener {
        void onComplete(SyncError error, SyncReference ref);
    }
}
