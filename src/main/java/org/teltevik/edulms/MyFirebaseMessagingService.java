/*
 * Handles Firebase Cloud Messaging callbacks for the app and keeps its state in the "EDU_LMS"
 * shared preferences. A new token is stored, the notice result is reset to "N", and MainActivity
 * is brought up again. An incoming data message is routed on its "work_gb" value: it confirms the
 * notice flag, raises the stored badge count, posts a notification, or does some of these
 * together. The PREF field is assigned only inside the two callbacks, so launchUpdateBadgeCnt
 * works only after one of them has run.
 */
package org.teltevik.edulms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FMS";
    private static final String WORK_GB_REG_OK         = "reg_ok";

    /**
     * Handle to the "EDU_LMS" preferences, null until onNewToken or onMessageReceived assigns it.
     */
    private SharedPreferences PREF;
    private boolean inLockMsgProgress = false;


    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        PREF = getApplicationContext().getSharedPreferences("EDU_LMS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PREF.edit();
        editor.putString("FCM_DEVICE_TOKEN"    , token);
        // A fresh token starts unconfirmed; a later data message with work_gb 0 switches this flag
        // to "Y".
        editor.putString("FCM_NOTICE_RESULT"   , "N"  );
        editor.apply();

        try {
            Log.e(TAG, "[MainActivity Re Activity Start]");
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP
            // removes any activities stacked above an existing MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Log.e(TAG, "[MainActivity Re Activity End]");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if(message == null) return;

        int work_gb;
        String message_text   = "";
        String work_gb_str    = "";
        String msg_no         = "";

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Map<String, String> map = message.getData();
            message_text     = map.get("message");
            msg_no           = map.get("msg_no" );
            work_gb_str      = map.get("work_gb");

            PREF = getApplicationContext().getSharedPreferences("EDU_LMS", Context.MODE_PRIVATE);

            work_gb = 0;
            // A message without "work_gb" is treated as 0, the confirmation case.
            if(work_gb_str != null) work_gb = Integer.valueOf(work_gb_str);

            // Values outside 0 to 3 fall through with no effect, so the message is dropped
            // silently.
            switch(work_gb) {
                case 0:
                    SharedPreferences.Editor editor = PREF.edit();
                    editor.putString("FCM_NOTICE_RESULT", "Y");
                    editor.apply();
                    break;
                case 1:
                    launchUpdateBadgeCnt("add", 1);
                    // Case 1 counts the message and posts a notification that opens MainActivity
                    // with app_menu "admin"; case 2 only counts it; case 3 shows a notification
                    // that has no tap action.
                    sendNotification(getResources().getString(R.string.app_name), message_text, "admin");
                    break;
                case 2:
                    launchUpdateBadgeCnt("add", 1);
                    break;
                case 3:
                    popNotification(getResources().getString(R.string.app_name), message_text);
                    break;
            }
        }

    }



    /**
     * Only "add" and "minus" adjust the stored count; any other method sets it to sum_val
     * directly. The result is clamped at zero, so a count of 2 with ("minus", 5) gives -3 and is
     * stored as 0. Being synchronized keeps the read-modify-write atomic for concurrent calls on
     * this instance.
     */
    public synchronized void launchUpdateBadgeCnt(String method, int sum_val) {
        int cnt = PREF.getInt("badgeCnt", 0);
        int result;

        if(method.equals("add")) {
            result = cnt + sum_val;
        } else if(method.equals("minus")) {
            result = cnt - sum_val;
        } else {
            result = sum_val;
        }

        if(result < 0) result = 0;

        SharedPreferences.Editor editor = PREF.edit();
        editor.putInt("badgeCnt", result);
        editor.apply();
    }

    private void parseMsgResult(String rs, String type, String msgNo) {
        try {
            JSONObject jo     = new JSONObject(rs);
            Integer.parseInt(jo.getString("OUT_UNREAD_MSG_CNT").trim());
        } catch (Exception ex) {
            Log.d("parseMsgResult:", ex.getMessage());
        }
    }

    private boolean checkReadMessage(String mdmNo) {
        return false;
    }



    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private synchronized void sendNotification(String title, String messageBody, String menu) {

        try {
            Intent            intent;
            int               notiNo;

            intent          = new Intent(this, MainActivity.class);

            // An empty menu adds no extra, so MainActivity receives no app_menu.
            if(menu.length() > 0) intent.putExtra("app_menu", menu);

            // With CLEAR_TOP, SINGLE_TOP lets a MainActivity already on top receive the intent
            // through onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Epoch seconds serve as both the PendingIntent request code and the notification id,
            // so notifications posted in different seconds stay separate instead of replacing each
            // other.
            notiNo          = Integer.parseInt(Long.toString(System.currentTimeMillis() / 1000));
            // FLAG_UPDATE_CURRENT means a repeated request code reuses the existing PendingIntent
            // and replaces its extras with this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notiNo, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId = "default";

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            // On Oreo and later, register the notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, a notification is shown only if its channel exists.
                // Re-creating a channel with an existing id does not replace the settings already
                // stored for that channel.
                final NotificationChannel channel = new NotificationChannel(channelId, "defaultChannel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);

                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notiNo, notificationBuilder.build());
            // Both notification methods are synchronized on this instance, so this one-second
            // pause makes the next call compute a later second and therefore a new id.
            Thread.sleep(1 * 1000);
        } catch (Exception ex) {
            // Every failure, including the interrupted sleep, is only logged, so the message is
            // lost without a retry.
            Log.d("sendNoti ex", ex.getMessage());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private synchronized void popNotification(String title, String messageBody) {

        try {
            int notiNo;
            // Uses the same per-second id scheme as sendNotification. With no content intent,
            // tapping only dismisses the notification through auto-cancel.
            notiNo = Integer.parseInt(Long.toString(System.currentTimeMillis() / 1000));

            String channelId = "default";

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true);

            // On Oreo and later, register the notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unlike sendNotification, this does not call setShowBadge. If this call creates
                // the "default" channel first, the channel uses the platform default for badges.
                final NotificationChannel channel = new NotificationChannel(channelId, "defaultChannel", NotificationManager.IMPORTANCE_DEFAULT);

                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notiNo, notificationBuilder.build());
            Thread.sleep(1 * 1000);
        } catch (Exception ex) {
            Log.d("popNotification ex", ex.getMessage());
        }
    }

}
