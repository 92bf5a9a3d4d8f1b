/*
 * Turns each incoming Firebase data message into an alert the user can see. onMessageReceived
 * reads title, message, url, img and msg_type from the data map, URL-decoding the first two. It
 * then always posts a system notification whose tap opens MainActivity with those values as
 * extras. Next it refreshes the launcher icon badge from the saved count. When msg_type is "0" it
 * also starts PushPopup straight away, so such messages produce both a notification and a popup.
 */
package net.galtaza.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.util.Map;

import net.galtaza.hwahwa.MainActivity;
import net.galtaza.hwahwa.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String Tag = "FCM";

    public MyFirebaseMessagingService() {
    }

    /**
     * Runs once per delivered message and reads only the keys in getData(), so the payload's
     * notification fields play no part here.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(Tag, "OnMessageReceived Called.");

        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        String title = "";
        String message = "";
        String url = "";
        String img = "";
        String msg_type = "";
        // A missing "title" or "message" key passes null to URLDecoder.decode, which throws. The
        // catch keeps any values already assigned and leaves the rest as "". Decoding also turns
        // '+' into a space.
        try {
            title = URLDecoder.decode(data.get("title"), "UTF-8");
            message = URLDecoder.decode(data.get("message"), "UTF-8");
            url = data.get("url");
            img = data.get("img");
            if(img != null && !img.isEmpty()){
                Log.i(Tag, "image Url: " + img);
            }
            msg_type = data.get("msg_type");//0: 팝업운영, null: 알림운영
            String viewSeq = data.get("viewSeq");

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(Tag, "title : " + title);
        Log.d(Tag, "message : " + message);
        Log.d(Tag, "url : " + url);
        Log.d(Tag, "img : " + img);
        Log.d(Tag, "msg_type : " + msg_type);

        // The notification is posted before the msg_type check, so popup messages get a
        // notification as well.
        sendPushNotification(title, message, url, img, msg_type);

        // 저장된 Badge 수로 아이콘 Badge 를 갱신한다.
        Badge.updateIconBadge(this, Badge.get_badge_save(this));

        // 팝업이 true 일 경우 팝업을 날려라.
        if ("0".equals(msg_type)) {
            sendToPopupActivity(this, title, message, url, img, msg_type);
        }
    }

    // 팝업!!
    //PushPopup 을 실행한다
    public void sendToPopupActivity(Context c, String _title, String _message, String _url, String _img, String _msg_type) {
        Intent intent = new Intent(c, PushPopup.class);
        intent.putExtra("title", _title);
        intent.putExtra("message", _message);
        intent.putExtra("url", _url);
        intent.putExtra("img", _img);
        intent.putExtra("msg_type", _msg_type);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        // CLEAR_TOP with SINGLE_TOP reuses a PushPopup already on top instead of stacking another
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
    }


    //This method is only responsible for showing the notification
    private void sendPushNotification(String title, String message, String url, String img, String msg_type) {
        System.out.println("received message : " + message);

        //creating an intent for the notification
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        // These extras reach MainActivity through a PendingIntent with request code 0 and
        // FLAG_UPDATE_CURRENT, so a newer message overwrites the extras of an older one still
        // pending. FLAG_ONE_SHOT lets that intent fire only once.
        intent.putExtra("msg_type", msg_type);

        //creating a pending intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        //getting the notification manager
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder _mBuilder;

        // From API 26 a notification is shown only if it names an existing channel, so the channel
        // is ensured on every message.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android O에서 Channel을 생성해주지 않으면 Notification 출력이 되지 않음
            String id = "10th";
            String name = "10th notification";
            String description = "Channel description";

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);

            // Channel에 대한 기본 설정
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // The pattern means no delay, then vibrate for 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000});
            notificationChannel.enableVibration(true);

            // Manager을 통해 Notification Channel 생성
            notificationManager.createNotificationChannel(notificationChannel);

            // Notification 생성 Builder 객체 생성 (Channel ID 지정
            _mBuilder = new NotificationCompat.Builder(this, id)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker(id)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setContentInfo("Info");

            // Every notification uses id 0, so each message replaces the previous one instead of
            // adding a new entry.
            notificationManager.notify(0, _mBuilder.build());

        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The builder without a channel id serves older platforms; sound, lights (500 ms on,
            // 2000 ms off) and the large icon are set here one by one.
            _mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLights(173, 500, 2000)
                    .setContentIntent(pendingIntent);

            //잠금화면 깨우기
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            // The timeout releases the wake lock by itself after 5000 ms, so no explicit release()
            // is needed.
            wl.acquire(5000);

            //Displaying notification
            notificationManager.notify(0, _mBuilder.build());
        }

    }
}
