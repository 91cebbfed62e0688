package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/** Stand-in (stubs/): the value of a place in the stand-in database at one moment. */
public class DataSnapshot {

    private final DatabaseReference reference;
    final Object value;

    DataSnapshot(DatabaseReference reference, Object value) {
        this.reference = reference;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** A String, Long, Double or Boolean, a Map of the children's values, or null. */
    public Object getValue() {
        return plain(value);
    }

    /** The value as the given class: a boxed leaf, or an object built by its setters. */
    public <T> T getValue(Class<T> type) {
        // Jackson does the mapping here; the real SDK maps classes with its own mapper.
        return value == null ? null : DatabaseReference.MAPPER.convertValue(plain(value), type);
    }

    public DataSnapshot child(String path) {
        DatabaseReference child = reference.child(path);
        Object node = value;
        for (String key : child.path.subList(reference.path.size(), child.path.size())) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(child, node);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return reference.getKey();
    }

    public DatabaseReference getRef() {
        return reference;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> children = new HashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            children.put((String) child.getKey(), plain(child.getValue()));
        }
        return children;
    }
}
