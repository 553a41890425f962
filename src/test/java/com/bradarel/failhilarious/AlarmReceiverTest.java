/*
 * Checks what each firing of the repeating alarm does. It posts notification 1, whose title and
 * tap target depend on the counter stored as "DayOfMonth" in the "failhilarious" preferences, and
 * then moves that counter on. The table is walked in order, because each row depends on the
 * counter the previous firing left.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * Tap target of three of the four expected notifications.
     */
    private static final String STORE_SEARCH = "https://play.google.com/store/search?q=exampledev";

    @Test
    public void eachAlarmShowsTheCountersMessageAndAdvancesItWrappingAfterThree() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // AppController's first start stored 1.
        String[][] expected = {
                {"Kapil Sharma Show & Bollywood", STORE_SEARCH, "2"},
                {"Fail Hilarious", "launch", "3"},
                {"Fail Hilarious", STORE_SEARCH, "0"},
                {"Do Not Disturb - Call Blocker", STORE_SEARCH, "1"},
        };
        for (String[] alarm : expected) {
            // fireAlarm delivers the broadcast of the next scheduled alarm. idle then runs what
            // the receiver posted to the main looper before the notification is read.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();

            Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
            assertEquals(alarm[0], notification.extras.getString(Notification.EXTRA_TITLE));
            // getSavedIntent unwraps the Intent held by the notification's PendingIntent.
            Intent target = shadowOf(notification.contentIntent).getSavedIntent();
            // "launch" marks the row whose tap opens the app itself rather than a store link.
            if (alarm[1].equals("launch")) {
                assertEquals(Intent.ACTION_MAIN, target.getAction());
                assertEquals(app.getPackageName(), target.getPackage());
            } else {
                assertEquals(alarm[1], target.getDataString());
            }
            // Starting from 1, the counter reads 2, 3, 0 and 1 after each firing, so it wraps to 0
            // after 3 and four firings cover every value.
            assertEquals(Integer.parseInt(alarm[2]),
                    app.getSharedPreferences("failhilarious", Context.MODE_PRIVATE).getInt("DayOfMonth", -1));
        }
    }
}
