// Part of the stand-in for the Firebase Realtime Database (see FirebaseDatabase.java): the tree's
// values and paths. A node is a Map<String, Object> of children; a leaf is a String, Long, Double or
// Boolean; an empty node does not exist. Lists are stored as nodes keyed "0", "1", ... and read back
// as lists into beans, and beans go through Gson, as the real client maps them through their properties.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Node {

    static final Gson GSON = new Gson();

    /** The client's key order: keys that are whole numbers first, by value; then the others, as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long na = asIndex(a), nb = asIndex(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (na != null) {
            return -1;
        }
        if (nb != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private Node() {
    }

    private static Long asIndex(String key) {
        if (key.length() > 10 || !key.matches("-?(0|[1-9][0-9]*)")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : null;
    }

    static String lastKey(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return (Map<String, Object>) node;
    }

    static Object get(Object node, String path) {
        if (path.isEmpty()) {
            return node;
        }
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = children(node).get(key);
        }
        return node;
    }

    /** Returns the new root after writing value (already a tree value) at path; null removes. */
    static Object set(Object node, String path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        int slash = path.indexOf('/');
        String key = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Map<String, Object> map = node instanceof Map ? children(node) : new TreeMap<>(KEY_ORDER);
        Object child = set(map.get(key), rest, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> child : children(node).entrySet()) {
            copy.put(child.getKey(), copy(child.getValue()));
        }
        return copy;
    }

    /** A value the code hands to setValue (a map or a bean), through its Gson tree. */
    static Object fromObject(Object value) {
        // Gson reads fields, private ones too, where the real client uses public getters and
        // fields. Keys are taken as given, while the real client refuses keys with '.', '#', '$',
        // '/', '[' or ']'.
        return fromJson(GSON.toJsonTree(value));
    }

    static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return number(primitive.getAsBigDecimal());
            }
            return primitive.getAsString();
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Object number(BigDecimal number) {
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }

    /** A node keyed "0", "1", ... with no gap reads back as a list (so a bean's list reads back). */
    static boolean isList(Map<String, Object> map) {
        // This needs every index from 0 with no gap, while the real client makes a list once more
        // than half of 0 to the largest key are present, filling gaps with null.
        int index = 0;
        for (String key : map.keySet()) {
            if (!key.equals(String.valueOf(index++))) {
                return false;
            }
        }
        return true;
    }

    /** The plain Java value: String, Long, Double, Boolean or Map<String, Object>. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> child : children(node).entrySet()) {
            result.put(child.getKey(), toJava(child.getValue()));
        }
        return result;
    }

    static JsonElement toJson(Object node) {
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        if (node instanceof Number) {
            return new JsonPrimitive((Number) node);
        }
        if (node instanceof String) {
            return new JsonPrimitive((String) node);
        }
        Map<String, Object> map = children(node);
        if (isList(map)) {
            JsonArray array = new JsonArray();
            for (Object child : map.values()) {
                array.add(toJson(child));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> child : map.entrySet()) {
            object.add(child.getKey(), toJson(child.getValue()));
        }
        return object;
    }
}
