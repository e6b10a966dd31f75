/*
 * Delivers one push intent carrying a notification body to MyFirebaseMessagingService, then reads
 * what the service posted through Robolectric's NotificationManager shadow. Exactly one
 * notification must appear, showing the body as its text, and tapping it must start MainActivity.
 */
package vn.valrevel.baotoday.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import vn.valrevel.baotoday.activity.MainActivity;

/** A push message as FCM delivers it to the service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static List<Notification> deliver(Intent message) {
        // create() and then startCommand() run the service's lifecycle with the message as its
        // start intent, which is how the message reaches the service here.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far in this test, so the size check below also
        // proves that nothing else was posted.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aMessagePostsItsBodyThatOpensMainActivity() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.body", "Tin mới: bão số 3 đổ bộ");
        List<Notification> posted = deliver(message);
        assertEquals(1, posted.size());
        assertEquals("Tin mới: bão số 3 đổ bộ", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved intent is the one a tap on the notification would start.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
