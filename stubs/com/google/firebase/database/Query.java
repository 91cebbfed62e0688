package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in (stubs/): a place in the stand-in database with an order (by key, by value or by a
 * child's value) and an optional window of the first or last n children.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final int limit;
    private final boolean fromLast;

    /** Order by key, the default; VALUE orders by the children's own values. */
    private static final String KEY = null, VALUE = ".value";

    Query(FirebaseDatabase database, List<String> path, String orderBy, int limit, boolean fromLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    public Query orderByValue() {
        return new Query(database, path, VALUE, limit, fromLast);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, limit, fromLast);
    }

    /**
     * Here n of 0 or less means no limit, and a second limit call replaces the first; Firebase
     * instead throws IllegalArgumentException for a non-positive limit or a limit set twice.
     */
    public Query limitToFirst(int n) {
        return new Query(database, path, orderBy, n, false);
    }

    public Query limitToLast(int n) {
        return new Query(database, path, orderBy, n, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new ValueRegistration(listener));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new ChildRegistration(listener));
        return listener;
    }

    /** Heard once, on the main thread, with the value as it is now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(window());
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    DatabaseReference reference() {
        return new DatabaseReference(database, path);
    }

    private DataSnapshot snapshot(List<Map.Entry<String, Object>> window) {
        Object value = database.valueAt(path);
        if (value instanceof Map) {
            TreeMap<String, Object> children = new TreeMap<>(FirebaseDatabase.KEYS);
            for (Map.Entry<String, Object> child : window) children.put(child.getKey(), child.getValue());
            value = children.isEmpty() ? null : children;
        }
        return new DataSnapshot(reference(), value);
    }

    /** The children in this query's order, cut to its window. */
    private List<Map.Entry<String, Object>> window() {
        Object value = database.valueAt(path);
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (!(value instanceof Map)) return children;
        children.addAll(new LinkedHashMap<>((Map<String, Object>) value).entrySet());
        if (orderBy != KEY) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int order = compareValues(orderedBy(a.getValue()), orderedBy(b.getValue()));
                    return order != 0 ? order : FirebaseDatabase.KEYS.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limit > 0 && children.size() > limit) {
            children = fromLast ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
        }
        return new ArrayList<>(children);
    }

    private Object orderedBy(Object child) {
        // orderByChild looks up a single key here, so a child path such as "a/b" orders every
        // child as having no value; Firebase follows the whole path.
        if (orderBy == VALUE) return child;
        return child instanceof Map ? ((Map<String, Object>) child).get(orderBy) : null;
    }

    /** Firebase's value order: none, false, true, numbers, text, then objects. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    abstract static class Registration {
        final Object listener;
        boolean removed;

        Registration(Object listener) {
            this.listener = listener;
        }

        /** Called after every change to the database: tells the listener what changed for it. */
        abstract void update();
    }

    private class ValueRegistration extends Registration {
        private boolean heard;
        private Object last;

        ValueRegistration(ValueEventListener listener) {
            super(listener);
        }

        @Override
        void update() {
            final DataSnapshot snapshot = snapshot(window());
            if (heard && Objects.equals(last, snapshot.value)) return;
            heard = true;
            last = snapshot.value;
            database.post(this, new Runnable() {
                @Override
                public void run() {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            });
        }
    }

    private class ChildRegistration extends Registration {
        /** The children as the listener knows them, in order. */
        private final List<Map.Entry<String, Object>> known = new ArrayList<>();

        ChildRegistration(ChildEventListener listener) {
            super(listener);
        }

        @Override
        void update() {
            List<Map.Entry<String, Object>> now = window();
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, Object> child : now) keys.add(child.getKey());
            for (Map.Entry<String, Object> child : new ArrayList<>(known)) {
                if (!keys.contains(child.getKey())) {
                    known.remove(child);
                    tell(3, child, null);
                }
            }
            String previous = null;
            for (int i = 0; i < now.size(); i++) {
                Map.Entry<String, Object> child = now.get(i);
                int at = indexOf(child.getKey());
                if (at < 0) {
                    known.add(i, child);
                    tell(0, child, previous);
                } else {
                    Object before = known.get(at).getValue();
                    if (at != i) {
                        known.remove(at);
                        known.add(i, child);
                        tell(2, child, previous);
                    }
                    known.set(i, child);
                    if (!Objects.equals(before, child.getValue())) tell(1, child, previous);
                }
                previous = child.getKey();
            }
        }

        private int indexOf(String key) {
            for (int i = 0; i < known.size(); i++) {
                if (known.get(i).getKey().equals(key)) return i;
            }
            return -1;
        }

        /** 0 added, 1 changed, 2 moved, 3 removed. */
        private void tell(final int event, Map.Entry<String, Object> child, final String previous) {
            final DataSnapshot snapshot = new DataSnapshot(reference().child(child.getKey()), child.getValue());
            final ChildEventListener listener = (ChildEventListener) this.listener;
            database.post(this, new Runnable() {
                @Override
                public void run() {
                    if (event == 0) listener.onChildAdded(snapshot, previous);
                    else if (event == 1) listener.onChildChanged(snapshot, previous);
                    else if (event == 2) listener.onChildMoved(snapshot, previous);
                    else listener.onChildRemoved(snapshot);
                }
            });
        }
    }
}
