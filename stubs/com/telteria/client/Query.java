/*
 * Stands in for the realtime database client SDK's query (not to be had here): a location with an
 * optional child to order by, a range over that child's values and a limit, read from the
 * in-memory tree of its SyncDatabase.
 */
package com.telteria.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final SyncDatabase mDatabase;
    final String mPath;
    private String mOrderBy;
    private Object mStart;
    private Object mEnd;
    private int mLimit;

    Query(SyncDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    private Query copy() {
        Query q = new Query(mDatabase, mPath);
        q.mOrderBy = mOrderBy;
        q.mStart = mStart;
        q.mEnd = mEnd;
        q.mLimit = mLimit;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.mOrderBy = child;
        return q;
    }

    public Query startAt(double value) {
        Query q = copy();
        q.mStart = value;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.mStart = value;
        return q;
    }

    public Query endAt(double value) {
        Query q = copy();
        q.mEnd = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.mEnd = value;
        return q;
    }

    public Query limitToFirst(int limit) {
        Query q = copy();
        q.mLimit = limit;
        return q;
    }

    public void addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(this, listener, false);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.listen(this, listener, true);
    }

    public void addChildEventListener(ChildEventListener listener) {
        mDatabase.listen(this, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.unlisten(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.unlisten(this, listener);
    }

    boolean sameAs(Query q) {
        return mPath.equals(q.mPath) && Objects.equals(mOrderBy, q.mOrderBy) && Objects.equals(mStart, q.mStart)
                && Objects.equals(mEnd, q.mEnd) && mLimit == q.mLimit;
    }

    /**
     * What a value listener sees: the node itself, or, when ordered, ranged or limited, the
     * selected children in order (null if none).
     */
    Object value(Object root) {
        Object node = SyncDatabase.valueAt(root, mPath);
        if (mOrderBy == null && mStart == null && mEnd == null && mLimit == 0) {
            return node;
        }
        Map<String, Object> children = select(node);
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }

    /**
     * The children in range, by the ordering value then key, at most limit of them.
     */
    LinkedHashMap<String, Object> select(Object node) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object v = orderValue(e);
                if ((mStart == null || compare(v, mStart) >= 0) && (mEnd == null || compare(v, mEnd) <= 0)) {
                    entries.add(e);
                }
            }
        }
        entries.sort((a, b) -> {
            int c = compare(orderValue(a), orderValue(b));
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            if (mLimit > 0 && result.size() == mLimit) {
                break;
            }
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    private Object orderValue(Map.Entry<String, Object> e) {
        if (mOrderBy == null) {
            return e.getKey();
        }
        return e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(mOrderBy) : null;
    }

    /**
     * Missing values first, then booleans, numbers, strings and maps.
     */
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return 1;
        }
        if (v instanceof Number) {
            return 2;
        }
        return v instanceof String ? 3 : 4;
    }
}
