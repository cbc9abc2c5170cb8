/*
 * Stands in for the realtime database client SDK (not to be had here): one in-memory tree, read
 * and written through SyncReference, getInstance() being the app's database. Writes apply at once;
 * the events they cause, each listener's first event and completions are posted to the main
 * looper in order (under Robolectric, idling the main looper delivers them).
 */
package com.telteria.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SyncDatabase {

    /** Sorts in the same order as the values the characters stand for. */
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static SyncDatabase sInstance;

    private Object mRoot;
    private final List<Registration> mRegistrations = new ArrayList<>();
    private long mPushCount;

    public static synchronized SyncDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new SyncDatabase();
        }
        return sInstance;
    }

    public SyncReference getReference() {
        return new SyncReference(this, "");
    }

    /**
     * Eight characters of the time, then four of a running count.
     */
    synchronized String nextPushKey() {
        char[] key = new char[12];
        long time = System.currentTimeMillis();
        long count = mPushCount++;
        for (int i = 11; i >= 0; i--) {
            long v = i >= 8 ? count : time;
            key[i] = KEY_CHARS.charAt((int) (v % 64));
            if (i >= 8) {
                count /= 64;
            } else {
                time /= 64;
            }
        }
        return new String(key);
    }

    synchronized void listen(Query query, Object listener, boolean once) {
        Registration reg = new Registration(query, listener);
        if (listener instanceof ChildEventListener) {
            reg.mChildren = new LinkedHashMap<>();
            notify(reg);
        } else {
            reg.mValue = query.value(mRoot);
            final ValueEventListener l = (ValueEventListener) listener;
            final DataSnapshot snapshot = new DataSnapshot(keyOf(query.mPath), reg.mValue);
            post(reg, () -> l.onDataChange(snapshot));
        }
        if (!once) {
            mRegistrations.add(reg);
        }
    }

    synchronized void unlisten(Query query, Object listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration reg = mRegistrations.get(i);
            if (reg.mListener == listener && reg.mQuery.sameAs(query)) {
                reg.mRemoved = true;
                mRegistrations.remove(i);
            }
        }
    }

    synchronized void write(Map<String, Object> writes, final SyncReference ref,
                            final SyncReference.CompletionListener listener) {
        for (Map.Entry<String, Object> e : writes.entrySet()) {
            String[] path = e.getKey().isEmpty() ? new String[0] : e.getKey().split("/");
            mRoot = set(mRoot, path, 0, normalize(e.getValue()));
        }
        for (Registration reg : new ArrayList<>(mRegistrations)) {
            notify(reg);
        }
        if (listener != null) {
            post(null, () -> listener.onComplete(null, ref));
        }
    }

    /**
     * Posts what changed for one listener since it last heard: a new value, or its children
     * removed, added and changed against the query's current selection.
     */
    private void notify(Registration reg) {
        Query query = reg.mQuery;
        if (reg.mChildren == null) {
            Object value = query.value(mRoot);
            if (!Objects.equals(value, reg.mValue)) {
                reg.mValue = value;
                final ValueEventListener l = (ValueEventListener) reg.mListener;
                final DataSnapshot snapshot = new DataSnapshot(keyOf(query.mPath), value);
                post(reg, () -> l.onDataChange(snapshot));
            }
            return;
        }
        final ChildEventListener l = (ChildEventListener) reg.mListener;
        LinkedHashMap<String, Object> now = query.select(valueAt(mRoot, query.mPath));
        for (Map.Entry<String, Object> e : reg.mChildren.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                post(reg, () -> l.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : now.entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
            final String prev = previous;
            if (!reg.mChildren.containsKey(e.getKey())) {
                post(reg, () -> l.onChildAdded(snapshot, prev));
            } else if (!e.getValue().equals(reg.mChildren.get(e.getKey()))) {
                post(reg, () -> l.onChildChanged(snapshot, prev));
            }
            previous = e.getKey();
        }
        reg.mChildren = now;
    }

    private static void post(final Registration reg, final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reg == null || !reg.mRemoved) {
                r.run();
            }
        });
    }

    private static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static Object valueAt(Object node, String path) {
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            }
        }
        return node;
    }

    /**
     * Copies the maps along path, so snapshots already handed out keep their values; a map left
     * empty is removed.
     */
    private static Object set(Object node, String[] path, int i, Object value) {
        if (i == path.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = set(map.get(path[i]), path, i + 1, value);
        if (child == null) {
            map.remove(path[i]);
        } else {
            map.put(path[i], child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    /**
     * Stored values: Long, Double, String, Boolean and maps of them; null and empty maps are
     * nothing.
     */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null) {
                    map.put(String.valueOf(e.getKey()), v);
                }
            }
            return map.isEmpty() ? null : Collections.unmodifiableMap(map);
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static final class Registration {
        final Query mQuery;
        final Object mListener;
        Object mValue;
        LinkedHashMap<String, Object> mChildren;
        boolean mRemoved;

        Registration(Query query, Object listener) {
            mQuery = query;
            mListener = listener;
        }
    }
}
