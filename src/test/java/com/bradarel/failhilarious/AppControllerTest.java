/*
 * Checks what application start leaves behind: the "failhilarious" topic subscription, the counter
 * seeded at 1, and exactly one RTC_WAKEUP alarm repeating every 15 days that targets
 * AlarmReceiver. It then runs onCreate a second time over a stored counter of 3. That second start
 * must keep the counter and must not add a second alarm.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.bradarel.failhilarious.services.AlarmReceiver;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void firstStartSubscribesStoresTheCounterAndSetsTheAlarmOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already run the application's onCreate before the test body, so
        // first-start effects are only read here.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("failhilarious"));
        assertEquals(1, app.getSharedPreferences("failhilarious", Context.MODE_PRIVATE).getInt("DayOfMonth", 0));
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        assertEquals(TimeUnit.DAYS.toMillis(15), alarms.get(0).getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

        // commit writes synchronously, so the second onCreate sees 3.
        app.getSharedPreferences("failhilarious", Context.MODE_PRIVATE).edit().putInt("DayOfMonth", 3).commit();
        // A few milliseconds pass so the second start runs at a later wall-clock time than the
        // first.
        Thread.sleep(5);
        app.onCreate();
        assertEquals(3, app.getSharedPreferences("failhilarious", Context.MODE_PRIVATE).getInt("DayOfMonth", 0));
        // Still one alarm, so a repeated start must not stack a duplicate.
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }
}
