/*
 * Calls MyFirebaseMessagingService directly and checks what it writes to the SharedPreferences
 * file named WorkInfo.APP_NM and what it posts to the shadowed NotificationManager. Each message
 * carries the text "hello" and an optional work_gb, and work_gb alone picks the path. A new token
 * is stored, sets the notice result to "N" and starts MainActivity. A work_gb of 0 or none sets
 * the result to "Y". A 1 raises badgeCnt and posts a notification that opens MainActivity with
 * app_menu "admin". A 2 only counts, and a 3 only notifies. No data or another value changes
 * nothing.
 */
package org.teltevik.edulms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    private MyFirebaseMessagingService service;
    private SharedPreferences pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // This is the same store the service is expected to write, so reads here see its effects.
        pref = app.getSharedPreferences(WorkInfo.APP_NM, Context.MODE_PRIVATE);
    }

    private void receive(String workGb) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x@fcm.googleapis.com").addData("message", "hello");
        // A null workGb leaves the key out entirely, which is different from sending an empty
        // value.
        if (workGb != null) builder.addData("work_gb", workGb);
        service.onMessageReceived(builder.build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newTokenThenWorkGb0SetsNoticeResultInSameStore() {
        service.onNewToken("t1");
        assertEquals("t1", pref.getString("FCM_DEVICE_TOKEN", null));
        assertEquals("N", pref.getString("FCM_NOTICE_RESULT", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        receive("0");
        assertEquals("Y", pref.getString("FCM_NOTICE_RESULT", null));

        // commit writes at once, so the reset to "N" is in place before the next message. A "Y"
        // afterwards then shows that a missing work_gb sets it again.
        pref.edit().putString("FCM_NOTICE_RESULT", "N").commit();
        receive(null);
        assertEquals("Y", pref.getString("FCM_NOTICE_RESULT", null));
    }

    @Test
    public void workGb1CountsAndNotifiesWithIntentToMainActivity() {
        receive("1");
        assertEquals(1, pref.getInt("badgeCnt", 0));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one wrapped in the notification's PendingIntent.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("admin", opened.getStringExtra("app_menu"));
    }

    @Test
    public void workGb2CountsWithoutNotification() {
        receive("2");
        assertEquals(1, pref.getInt("badgeCnt", 0));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void workGb3NotifiesWithoutIntentOrCount() {
        receive("3");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertNull(shown.get(0).contentIntent);
        assertEquals(R.mipmap.ic_launcher, shown.get(0).getSmallIcon().getResId());
        // contains, rather than getInt, also fails if the service stored a zero.
        assertTrue(!pref.contains("badgeCnt"));
    }

    @Test
    public void noDataOrUnknownWorkGbChangesNothing() {
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").build());
        receive("7");
        // An empty store proves that neither the dataless message nor work_gb 7 wrote anything.
        assertTrue(pref.getAll().isEmpty());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void badgeCountStopsAtZeroAndOtherMethodsSetIt() {
        receive("2");
        // Subtracting 5 from a count of 1 is expected to give 0, not -4, so the count has a floor
        // at zero.
        service.launchUpdateBadgeCnt("minus", 5);
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, pref.getInt("badgeCnt", -1));
        service.launchUpdateBadgeCnt("set", 4);
        assertEquals(4, pref.getInt("badgeCnt", -1));
    }
}
