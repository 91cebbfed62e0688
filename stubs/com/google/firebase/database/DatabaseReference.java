package com.google.firebase.database;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in (stubs/): a place in the stand-in database that can be written. */
public class DatabaseReference extends Query {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, 0, false);
    }

    /** path may hold several keys separated by "/". */
    public DatabaseReference child(String path) {
        List<String> child = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) child.add(key);
        }
        return new DatabaseReference(database, child);
    }

    public DatabaseReference push() {
        // A dash and 19 digits here, not the real 20-character push id.
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        database.write(path, node(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    /**
     * The database's form of a value: text and booleans as they are, whole numbers as Long, other
     * numbers as Double, the server's time for ServerValue.TIMESTAMP, maps, lists and objects (by
     * their getters) as children; null and empty values are no node at all.
     */
    static Object node(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (number != Math.rint(number) || Double.isInfinite(number)) return number;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (ServerValue.TIMESTAMP.equals(value)) return System.currentTimeMillis();
        if (value instanceof Collection) value = ((Collection<?>) value).toArray();
        if (value instanceof Object[]) {
            Map<String, Object> items = new TreeMap<>();
            Object[] array = (Object[]) value;
            for (int i = 0; i < array.length; i++) items.put(String.valueOf(i), array[i]);
            value = items;
        }
        if (!(value instanceof Map)) value = MAPPER.convertValue(value, Map.class);
        TreeMap<String, Object> children = new TreeMap<>(FirebaseDatabase.KEYS);
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            Object node = node(child.getValue());
            if (node != null) children.put(String.valueOf(child.getKey()), node);
        }
        return children.isEmpty() ? null : children;
    }
}
