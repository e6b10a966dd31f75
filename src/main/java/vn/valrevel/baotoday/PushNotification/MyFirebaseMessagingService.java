/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. The
 * notification shows the message's notification body and opens MainActivity when tapped.
 * onMessageReceived extracts the body, and sendNotification builds and posts the notification.
 */
package vn.valrevel.baotoday.PushNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import vn.valrevel.baotoday.R;
import vn.valrevel.baotoday.activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private String lastMessage = "";

    private PendingIntent pendingIntent;
    SharedPreferences preferences;


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        sendNotification(remoteMessage.getNotification().getBody());
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // If a MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it forward and
        // drops the activities stacked above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the current time truncated to int, so successive
        // notifications get distinct PendingIntents. FLAG_ONE_SHOT lets each one be used only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_laucher_background)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace any that is still showing, rather
        // than adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
