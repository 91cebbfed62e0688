package com.google.firebase.database;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (stubs/, not the real SDK): the client and its server
 * in one, an in-memory tree that lives as long as the app process. Writes change the tree at once;
 * the listeners that see the change are called afterwards on the main thread, as the real client
 * calls them. A node is a String, Long, Double or Boolean leaf, or a map of children kept in key
 * order; the maps are never changed once built, so snapshots can share them.
 */
public class FirebaseDatabase {

    /** Firebase's key order: keys that read as 32-bit integers first, by number, then the others as text. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final List<Object[]> onDisconnect = new ArrayList<>();
    private Object root;
    private boolean connected = true;
    private long lastPush, pushes;

    private FirebaseDatabase(Context app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Context app = FirebaseApp.applicationContext();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Any URL names this same database; its path is the place in the tree. */
    public DatabaseReference getReferenceFromUrl(String url) {
        // The real SDK throws for a URL of another database; here any host is accepted.
        return getReference(Uri.parse(url).getPath());
    }

    /** The client loses its connection: the writes queued with onDisconnect() are carried out. */
    public synchronized void goOffline() {
        // There is no goOnline here, so the client stays offline; the real SDK can reconnect.
        if (!connected) return;
        connected = false;
        for (Object[] write : onDisconnect) {
            write((List<String>) write[0], write[1]);
        }
        onDisconnect.clear();
        changed();
    }

    synchronized Object valueAt(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            // Only .info/connected exists here; the real .info/serverTimeOffset reads as null.
            return path.equals(Arrays.asList(".info", "connected")) ? connected : null;
        }
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        root = with(root, path, 0, value);
        changed();
    }

    synchronized void whenDisconnected(List<String> path, Object value) {
        onDisconnect.add(new Object[]{path, value});
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        registration.update();
    }

    synchronized void unregister(Object listener) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    /** Runs a listener call on the main thread, unless the listener is removed by then. */
    void post(final Query.Registration registration, final Runnable call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!registration.removed) call.run();
            }
        });
    }

    void post(Runnable call) {
        main.post(call);
    }

    /** A new key, unique and later in key order than every key pushed before it. */
    synchronized String pushKey() {
        lastPush = Math.max(System.currentTimeMillis(), lastPush);
        return String.format(Locale.ROOT, "-%013d%06d", lastPush, ++pushes);
    }

    private void changed() {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
    }

    /** A copy of node with value at path; nodes left without children disappear. */
    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEYS);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        String key = path.get(depth);
        Object child = with(copy.get(key), path, depth + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    private static Integer asInt(String key) {
        try {
            int number = Integer.parseInt(key);
            return String.valueOf(number).equals(key) ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
