/*
 * Drives MyFirebaseMessagingService with hand-built FCM data messages and checks, through
 * Robolectric shadows, three things: the notification it posts, the badge broadcast it sends, and
 * whether it starts PushPopup. The shared receive helper adds a form-encoded title and message, a
 * url and an empty img. It then delivers the push and asserts the single notification's channel
 * and decoded text. The tests vary msg_type, img and repeated delivery: msg_type "0" opens the
 * popup, while its absence only notifies.
 */
package net.galtaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.galtaza.hwahwa.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification receive(RemoteMessage.Builder push) {
        // Title and message arrive form-encoded: '+' must become a space and %25 a percent sign,
        // which gives the decoded text asserted below.
        push.addData("title", "Sale+today").addData("message", "50%25+off").addData("url", "77").addData("img", "");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push.build());
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, so a caller must not have posted any earlier in
        // the same test.
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("10th", notification.getChannelId());
        assertEquals("Sale today", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    @Test
    public void popupPushNotifiesBroadcastsBadgeAndOpensPopup() {
        // Seeds a stored count of 3 and records a first broadcast, so the service's own badge
        // broadcast is the second one.
        Badge.updateIconBadge(app, 3);

        Notification notification = receive(new RemoteMessage.Builder("sender@fcm").addData("msg_type", "0"));

        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("Sale today", content.getStringExtra("title"));
        assertEquals("0", content.getStringExtra("msg_type"));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(2, broadcasts.size());
        // The service's broadcast is expected to carry the stored 3 unchanged, not a new value.
        assertEquals(3, broadcasts.get(1).getIntExtra("badge_count", -1));

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("Sale today", popup.getStringExtra("title"));
        // The popup receives the decoded text, the same as the notification.
        assertEquals("50% off", popup.getStringExtra("message"));
        assertEquals("77", popup.getStringExtra("url"));
        assertEquals("", popup.getStringExtra("img"));
        assertEquals("0", popup.getStringExtra("msg_type"));
    }

    @Test
    public void popupPushWithoutImgStillOpensPopup() {
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm").addData("title", "Sale").addData("message", "Now")
                .addData("url", "77").addData("msg_type", "0").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("77", popup.getStringExtra("url"));
    }

    @Test
    public void secondPushNotificationOpensItsOwnUrl() {
        // One service instance receives both pushes, so the second notification can replace the
        // first under the same id.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (String url : new String[]{"1", "2"}) {
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "T").addData("message", "M")
                    .addData("url", url).addData("img", "").build());
        }

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // Notification id 0 holds the latest push, so its content intent must carry url 2 and not
        // the first push's 1.
        assertEquals("2", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void pushWithoutMsgTypeOnlyNotifies() {
        receive(new RemoteMessage.Builder("sender@fcm"));

        // Without msg_type, no activity of any kind is expected to start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
