// Stands in for com.google.firebase.database.DataSnapshot (see FirebaseDatabase.java): an unchanging
// copy of one place in the tree at the time of a callback.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public long getChildrenCount() {
        return node instanceof Map ? Node.children(node).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> child : Node.children(node).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    /** String, Long, Double, Boolean or Map<String, Object>; null when nothing is there. */
    public Object getValue() {
        // Children keyed 0, 1, ... come back as a Map here, where the real client returns a List.
        return Node.toJava(node);
    }

    /** The value mapped onto the class's properties (through Gson); null when nothing is there. */
    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        return Node.GSON.fromJson(Node.toJson(node), valueType);
    }
}
