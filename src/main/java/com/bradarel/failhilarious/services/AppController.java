/*
 * Application start-up that subscribes to the "failhilarious" messaging topic on every launch. On
 * first launch only, it seeds the AlarmReceiver rotation and schedules the repeating alarm that
 * drives it. A boolean in the default preferences records that this first-launch work finished.
 */
package com.bradarel.failhilarious.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AppController extends Application {
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        try {
            super.onCreate();

            FirebaseMessaging.getInstance().subscribeToTopic("failhilarious");

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean firstStart = prefs.getBoolean("failhilarious", false);

            // The flag is written only after the alarm is scheduled, so a failure before that
            // leaves it false and the setup runs again on the next launch.
            if (!firstStart) {

                sharedpreferences = getSharedPreferences("failhilarious", AppController.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.clear();
                // Starting at 1 makes the first alarm show rotation case 1 rather than case 0.
                editor.putInt("DayOfMonth", 1);
                editor.commit();

                // The millisecond clock is narrowed to int and used as the PendingIntent request
                // code.
                int currentTime = (int) System.currentTimeMillis();

                Calendar firstTimeNotification = Calendar.getInstance();

                // The first trigger is a fixed calendar moment set field by field; fields not set,
                // such as milliseconds, keep the current time's values.
                firstTimeNotification.set(Calendar.DAY_OF_MONTH, 6);
                firstTimeNotification.set(Calendar.MONTH, 0);
                firstTimeNotification.set(Calendar.HOUR_OF_DAY, 21);
                firstTimeNotification.set(Calendar.MINUTE, 0);
                firstTimeNotification.set(Calendar.SECOND, 0);
                firstTimeNotification.set(Calendar.YEAR, 2017);

                Intent intent = new Intent(this, AlarmReceiver.class);
                PendingIntent pintent = PendingIntent.getBroadcast(this, currentTime, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP wakes the device to deliver the broadcast, which repeats every 15
                // days.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTimeNotification.getTimeInMillis(), TimeUnit.DAYS.toMillis(15), pintent);

                SharedPreferences.Editor editorFirst = prefs.edit();
                editorFirst.putBoolean("failhilarious", true);
                editorFirst.commit();
            }

        } catch (Exception e) {

        }
    }
}
