// Stands in for the Firebase Realtime Database client (com.google.firebase.database.FirebaseDatabase),
// which is not served and needs a Firebase project and Google's servers. It keeps a working tree of
// data in the process, loaded from a JSON file, and delivers listener callbacks on the main looper.
//
// The file is named by the system property "firebase.data" (a path; unset means an empty tree).
// getInstance() starts afresh from the file whenever the property names another file than the one
// loaded, so the start and each test can use their own. Writes stay in the process.
// File format (every section optional):
//   {
//     "database":     { ...the tree: objects are nodes, strings/numbers/booleans are leaves... },
//     "remoteConfig": { "key": value, ... }         (read by FirebaseRemoteConfig)
//   }
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    public static final String DATA_PROPERTY = "firebase.data";

    private static FirebaseDatabase instance;

    private final String file;
    // The tree: a Map<String, Object> of children (Node.KEY_ORDER) or a leaf (String, Long, Double, Boolean).
    Object root;
    final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(String file) {
        this.file = file;
        JsonElement data = readConfig(file).get("database");
        root = data == null ? null : Node.fromJson(data);
    }

    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty(DATA_PROPERTY);
        if (instance == null || !Objects.equals(instance.file, file)) {
            instance = new FirebaseDatabase(file);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The parsed file named by the setting (an empty object when there is none); shared with Remote Config. */
    public static JsonObject readConfig(String file) {
        if (file == null) {
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read Firebase data file " + file, e);
        }
    }

    synchronized Object read(String path) {
        return Node.copy(Node.get(root, path));
    }

    void write(String path, Object value) {
        synchronized (this) {
            root = Node.set(root, path, value);
            for (Registration registration : registrations) {
                registration.changed();
            }
        }
    }

    void register(Registration registration) {
        synchronized (this) {
            registrations.add(registration);
            registration.changed();
        }
    }

    /** Removes the listener from the path; it hears nothing more, not even what was already posted. */
    void unregister(String path, ValueEventListener listener) {
        synchronized (this) {
            registrations.removeIf(registration -> registration instanceof ValueRegistration
                    && registration.path.equals(path) && ((ValueRegistration) registration).listener == listener);
        }
    }

    synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** One attached listener; it remembers what it last reported, so it reports only what a write changed. */
    abstract static class Registration {
        final FirebaseDatabase database;
        final String path;

        Registration(FirebaseDatabase database, String path) {
            this.database = database;
            this.path = path;
        }

        abstract void changed();
    }

    static class ValueRegistration extends Registration {
        private final ValueEventListener listener;
        private boolean reported;
        private Object last;

        ValueRegistration(FirebaseDatabase database, String path, ValueEventListener listener) {
            super(database, path);
            this.listener = listener;
        }

        @Override
        void changed() {
            Object value = database.read(path);
            if (reported && Objects.equals(value, last)) {
                return;
            }
            reported = true;
            last = value;
            // For the root path lastKey gives "" as the key, where the real client gives null.
            final DataSnapshot snapshot = new DataSnapshot(Node.lastKey(path), value);
            database.post(() -> {
                if (database.isRegistered(this)) {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }

    static class ChildRegistration extends Registration {
        private final ChildEventListener listener;
        private Map<String, Object> last = new TreeMap<>(Node.KEY_ORDER);

        ChildRegistration(FirebaseDatabase database, String path, ChildEventListener listener) {
            super(database, path);
            this.listener = listener;
        }

        @Override
        void changed() {
            Object value = database.read(path);
            Map<String, Object> now = new TreeMap<>(Node.KEY_ORDER);
            if (value instanceof Map) {
                now.putAll(Node.children(value));
            }
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                final String previousKey = previous;
                final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                // Only additions and changes are reported: a child that disappears fires no
                // onChildRemoved here, unlike the real client, and onChildMoved is never called.
                if (!last.containsKey(child.getKey())) {
                    database.post(() -> listener.onChildAdded(snapshot, previousKey));
                } else if (!Objects.equals(last.get(child.getKey()), child.getValue())) {
                    database.post(() -> listener.onChildChanged(snapshot, previousKey));
                }
                previous = child.getKey();
            }
            last = now;
        }
    }
}
