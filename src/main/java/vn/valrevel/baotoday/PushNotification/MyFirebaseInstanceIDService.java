/*
 * Handles Firebase instance-ID token refresh callbacks: each refresh reads the current token and
 * hands it to sendTokenToServer.
 */
package vn.valrevel.baotoday.PushNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(final String refreshedToken) {
    }
}
