/*
 * Turns each incoming data message into a rich notification that promotes an app package.
 * sendNotification copies the payload into instance fields and queues a download of the "url"
 * image. Its success callback calls showNotification, which queues the "iconUrl" download and, on
 * success, builds and posts the notification with both bitmaps. Both downloads must succeed,
 * because the error listeners do nothing and no notification is posted otherwise.
 */
package com.bradarel.failhilarious.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.bradarel.failhilarious.R;
import com.bradarel.failhilarious.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These fields hold the most recent message's payload and are read later by the download
     * callbacks, so a newer message arriving before earlier downloads finish replaces the values
     * they read.
     */
    String title, iconUri, url, adDescription, adSummary, packageName;
    private Bitmap bitmap_image;
    private Context context;
    private RequestQueue requestQueue;
    private static final String TAG = "custom_message";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // One Volley queue serves every message this service receives.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        Log.e(TAG, "Notification Message Data: " + remoteMessage.getData().toString());
        sendNotification(remoteMessage.getData());
    }

    private void sendNotification(Map<String, String> messageBody) {
        try {
            // The listeners below read the context from this field.
            context = this;
            title = messageBody.get("title");
            iconUri = messageBody.get("iconUrl");
            url = messageBody.get("url");
            adDescription = messageBody.get("adDescription");
            adSummary = messageBody.get("adSummary");
            packageName = messageBody.get("packageName");
            // Width and height 0 tell Volley to decode the image at full size without scaling.
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap bitmap) {
                    // Stored for the big-picture style, since showNotification's own callback
                    // receives only the icon bitmap.
                    bitmap_image = bitmap;
                    showNotification();
                }
            }, 0, 0, null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            requestQueue.add(request);
        } catch (Exception e) {

        }
    }

    private void showNotification() {
        try {
            // The icon download starts only after the big picture has arrived, so the two requests
            // run one after the other.
            ImageRequest requestTwo = new ImageRequest(iconUri, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap bitmap) {
                    NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
                    // The icon bitmap becomes the large icon; the earlier picture goes into the
                    // expanded style below.
                    nb.setContentTitle(title).setLargeIcon(bitmap);
                    nb.setSmallIcon(R.mipmap.ic_launcher);
                    nb.setContentText(adDescription);
                    nb.setTicker("Message Received from " + title);

                    NotificationCompat.BigPictureStyle s =
                            new NotificationCompat.BigPictureStyle().bigPicture(bitmap_image);
                    s.setSummaryText(adSummary);
                    nb.setStyle(s);

                    Intent resultIntent = null;
                    // If the package is installed and has a launchable activity, a tap launches
                    // it. Otherwise the tap opens its store page by package name.
                    if (appInstalledOrNot(packageName)) {
                        resultIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                    if (resultIntent == null) {
                        resultIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    }
                    TaskStackBuilder TSB = TaskStackBuilder.create(context);
                    // Places the parent chain declared for MainActivity beneath the result intent
                    // in the launched stack.
                    TSB.addParentStack(MainActivity.class);
                    TSB.addNextIntent(resultIntent);
                    // Request code 0 with FLAG_UPDATE_CURRENT updates a matching existing
                    // PendingIntent instead of creating another.
                    PendingIntent resultPendingIntent = TSB.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(resultPendingIntent);

                    nb.setAutoCancel(true);

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    nb.setSound(alarmSound);

                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // A fixed id means each push replaces the previous pushed notification rather
                    // than adding another.
                    mNotificationManager.notify(11221, nb.build());
                }
            }, 0, 0, null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            requestQueue.add(requestTwo);
        } catch (Exception e) {

        }
    }

    /**
     * Returns false only when getPackageInfo throws NameNotFoundException for a package that is
     * not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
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
