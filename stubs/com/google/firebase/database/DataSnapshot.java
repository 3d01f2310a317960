/*
 * Stand-in for the Firebase realtime database client: an immutable copy of one node of the
 * in-memory tree. Only the members the app calls are here.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a path and a plain tree value; getValue copies maps out of it, and typed reads fill public
 * fields only, where the real client also uses getters and setters.
 */
public class DataSnapshot {
    private final List<String> path;
    private final Object value;

    DataSnapshot(List<String> path, Object value) {
        this.path = path;
        this.value = value;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    public DataSnapshot child(String key) {
        List<String> parts = DatabaseReference.split(key);
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(parts);
        Object node = value;
        for (String part : parts) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return new DataSnapshot(childPath, node);
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Object getValue() {
        return copy(value);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                // Children come in the map's insertion order, where the real client orders them by
                // key.
                children.add(child((String) key));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            // Any value becomes a string here, where the real client throws for a value that is
            // not a string.
            return value instanceof String ? value : String.valueOf(value);
        }
        if (type == Long.class || type == long.class) {
            return ((Number) value).longValue();
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) value).intValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == Boolean.class || type == boolean.class) {
            return value;
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert " + value + " to " + type.getName());
        }
        try {
            Object object = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                Object fieldValue = ((Map<?, ?>) value).get(field.getName());
                if (!Modifier.isStatic(field.getModifiers()) && fieldValue != null) {
                    field.set(object, convert(fieldValue, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(type.getName() + " needs a public no-arg constructor");
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
