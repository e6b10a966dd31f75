// Stands in for com.google.firebase.iid.FirebaseInstanceIdService, the Firebase service the app
// extends to hear of a new instance ID token; the served one needs a Firebase project and Google's
// servers. It binds to nothing; onTokenRefresh is the hook a subclass overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Nothing here calls it; the library does when the token is refreshed.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
