// Stands in for com.google.firebase.database.DatabaseReference (see FirebaseDatabase.java): a path in
// the in-process tree, with child(), push(), setValue() and the two kinds of listener; a value
// listener can be removed again.
package com.google.firebase.database;

import java.util.Random;

public class DatabaseReference {

    // Push keys: 8 characters of the time in ms, then 12 that keep keys made in one ms in order.
    // The characters are in ASCII order, so keys sort as they were made.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // The path is not checked here, while the real client rejects '.', '#', '$', '[' and ']'.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /**
     * This returns nothing, where the real setValue returns a Task for the write.
     */
    public void setValue(Object value) {
        database.write(path, Node.fromObject(value));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new FirebaseDatabase.ChildRegistration(database, path, listener));
        return listener;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new FirebaseDatabase.ValueRegistration(database, path, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    private static synchronized String nextPushKey() {
        // This uses the local clock only; the real client adds its estimated server time offset.
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
