// Stands in for com.google.firebase.messaging.FirebaseMessagingService, the Firebase Cloud Messaging
// service the app extends; the served one needs a Firebase project and Google's servers. As the real
// one, it takes a message delivered to it as an intent with the action
// "com.google.android.c2dm.intent.RECEIVE" (extras as FCM sends them, see RemoteMessage) and hands it
// to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            // This runs on the main thread, where the real service calls onMessageReceived on a
            // background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
