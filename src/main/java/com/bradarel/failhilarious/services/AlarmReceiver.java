/*
 * Shows one promotional notification each time the alarm broadcast arrives, rotating through a
 * fixed set of messages. The rotation position is stored under "DayOfMonth" in the "failhilarious"
 * preferences. setData reads that position, fills the contentTitle and contentText fields and
 * advances it, so onReceive must call setData before building the notification from those fields.
 * A tap opens the promoted app when it is installed, otherwise a store search page.
 */
package com.bradarel.failhilarious.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.bradarel.failhilarious.R;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Opened on every broadcast; the editor is kept in a field so setData can write the next
     * position.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Set by setData and read right after it by onReceive; they hold nothing meaningful before
     * setData runs.
     */
    private String contentText, contentTitle;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            sharedpreferences = context.getSharedPreferences("failhilarious", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            // A missing key reads as 0, so the rotation starts at case 0 unless a value was stored
            // first, as AppController's first-launch setup does with 1.
            int DayOfMonth = sharedpreferences.getInt("DayOfMonth", 0);


            Intent resultIntent = setData(DayOfMonth, context);
            Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle(contentTitle)
                            .setLargeIcon(image)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                            .setContentText(contentText)
                            .setTicker("New Message Received From " + contentTitle)
                            .setAutoCancel(true);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent
            // and replaces its extras instead of creating another.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // A fixed id makes each new alarm replace the previous notification instead of
            // stacking a new one.
            int mNotificationId = 1;
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        } catch (Exception e) {
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private Intent setData(int DayOfMonth, Context context) {
        Intent resultIntent;
        // Positions 0, 1 and 2 each pick a promoted app; 3 and any other value fall to default,
        // which only links to the store search.
        switch (DayOfMonth) {
            case 0:
                contentTitle = "Do Not Disturb - Call Blocker";
                contentText = "Call Blocker is prevent from unwanted calls\n" +
                        "auto-reply to user when Do Not Disturb mode is active\n" +
                        "Set Do Not Disturb mode, time schedule as you need";

                if (appInstalledOrNot("com.exampledev.donotdisturb", context))
                    resultIntent = context.getPackageManager().getLaunchIntentForPackage("com.exampledev.donotdisturb");
                else
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev"));
                break;
            case 1:
                contentTitle = "Kapil Sharma Show & Bollywood";
                contentText = "Bollywood & Kapil Sharma Show app provides full coverage of Kapil Sharma Show & Bollywood events, songs and movies.";

                if (appInstalledOrNot("com.exampledev.bollywood", context))
                    resultIntent = context.getPackageManager().getLaunchIntentForPackage("com.exampledev.bollywood");
                else
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev"));
                break;
            case 2:
                contentTitle = "Fail Hilarious";
                contentText = "Fail Hilarious app provides full coverage of Hilarious Videos. Click here to see latest videos";

                if (appInstalledOrNot("com.exampledev.failhilarious", context))
                    resultIntent = context.getPackageManager().getLaunchIntentForPackage("com.exampledev.failhilarious");
                else
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev"));
                break;
            default:
                contentTitle = "Fail Hilarious";
                contentText = "Fail Hilarious app provides full coverage of Hilarious Videos. Click here to see our more apps";
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev"));
                break;
        }

        // Wraps the rotation: 0 becomes 1, 1 becomes 2, 2 becomes 3, and 3 becomes 0 because 3 + 1
        // = 4 exceeds 3; any value above 3 also resets to 0.
        if (DayOfMonth + 1 > 3)
            editor.putInt("DayOfMonth", 0);
        else
            editor.putInt("DayOfMonth", DayOfMonth + 1);
        // commit writes synchronously, so the next alarm reads the advanced position even if the
        // process ends right after.
        editor.commit();
        return resultIntent;
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is installed, and
     * that is the only path that returns false.
     */
    private boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
