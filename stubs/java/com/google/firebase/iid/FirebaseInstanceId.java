// Stands in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), whose served
// library needs a Firebase project and Google's servers. It issues this app instance's token
// itself: a random id made on first use and kept for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // This is never null, unlike the real getToken before its token exists.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
