/*
 * Stand-in for the Firebase realtime database client (not served by any registry): one in-memory
 * tree of values shared by the whole process, so two screens of one run meet in it as two phones
 * meet on the real server. Only the members the app calls are here.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The whole tree: a Map per node, String, Long, Double or Boolean at the leaves. */
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return DataSnapshot.copy(node);
    }

    /** Writes value (null removes) at path, then tells every listener at, above or below it. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
        } else {
            Map<String, Object> node = root;
            List<Map<String, Object>> parents = new ArrayList<>();
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof Map)) {
                    if (value == null) {
                        break;
                    }
                    child = new LinkedHashMap<String, Object>();
                    node.put(key, child);
                }
                parents.add(node);
                node = (Map<String, Object>) child;
            }
            if (parents.size() == path.size() - 1) {
                String last = path.get(path.size() - 1);
                if (value == null) {
                    node.remove(last);
                } else {
                    node.put(last, value);
                }
                // a node left without children no longer exists
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            if (startsWith(path, registration.path) || startsWith(registration.path, path)) {
                deliver(registration);
            }
        }
    }

    synchronized void add(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void remove(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(registration);
            }
        }
    }

    /** Like the real client: later, on the main thread, with the node as it stands now. */
    private void deliver(final Registration registration) {
        final DataSnapshot snapshot = new DataSnapshot(registration.path, read(registration.path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean registered;
                synchronized (FirebaseDatabase.this) {
                    registered = registrations.contains(registration);
                }
                if (registered) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
