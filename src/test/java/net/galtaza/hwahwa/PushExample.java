/*
 * Runs one push through the app end to end under Robolectric and prints what a device would show
 * instead of asserting anything. MainActivity is started first. The service then receives the
 * push. After that, the notification manager, the broadcast log and the started-activity queue are
 * read in turn.
 */
package net.galtaza.hwahwa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import net.galtaza.util.MyFirebaseMessagingService;
import net.galtaza.util.PushPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric is Android, and this class does the part of the launcher and of FCM.
 * It starts MainActivity, hands the service one push whose data fields come from -D properties,
 * and prints the notification, the badge broadcast and the popup's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void receivePush() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting through the package's launch intent mirrors a tap on the launcher icon, so
        // MainActivity already exists when the push arrives.
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

        RemoteMessage.Builder push = new RemoteMessage.Builder("example@fcm.googleapis.com");
        // Only the properties actually set are added. Omitting -Dmsg_type therefore sends a push
        // that only notifies, as the service tests expect.
        for (String field : new String[]{"title", "message", "url", "img", "msg_type"}) {
            if (System.getProperty(field) != null) {
                push.addData(field, System.getProperty(field));
            }
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push.build());

        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
            System.out.println("notification text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // -1 marks a broadcast that has no badge_count extra.
            System.out.println("badge count broadcast: " + broadcast.getIntExtra("badge_count", -1));
        }
        // Null when the service started no activity; otherwise this is the popup request.
        Intent popup = shadowOf(app).getNextStartedActivity();
        if (popup != null) {
            // Builds the popup from the captured intent so the URL its WebView would load can be
            // read from the shadow.
            WebView webView = Robolectric.buildActivity(PushPopup.class, popup).setup().get().findViewById(R.id.webPopup);
            System.out.println("popup loads: " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}
