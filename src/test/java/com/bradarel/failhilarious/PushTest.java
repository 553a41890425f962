/*
 * Feeds MyFirebaseMessagingService a data message whose icon and picture URLs point at the local
 * server. It then waits for notification 11221 carrying the message's title and description, whose
 * tap opens the store page of the named package. A picture that cannot be fetched must leave no
 * notification at all. The token refresh service must log its fixed message without the token
 * itself.
 */
package com.bradarel.failhilarious;

import static com.bradarel.failhilarious.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bradarel.failhilarious.services.MyFirebaseInstanceIDService;
import com.bradarel.failhilarious.services.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final HttpServer server;
    /**
     * Read from the application's NotificationManager once per test instance.
     */
    private final ShadowNotificationManager notifications =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    /**
     * JUnit builds a fresh instance per test method, so each test gets its own server, which stop
     * closes afterwards.
     */
    public PushTest() throws Exception {
        server = Host.serve();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Delivers the push payload as intent extras. Only the picture path varies between tests.
     */
    private void receive(String picture) {
        Intent message = new Intent()
                .putExtra("title", "New app")
                .putExtra("iconUrl", Host.address(server) + "/thumbnail/icon.png")
                .putExtra("url", Host.address(server) + picture)
                .putExtra("adDescription", "Try our new app")
                .putExtra("adSummary", "Free")
                .putExtra("packageName", "com.exampledev.bollywood");
        // The notification appears later rather than during startCommand, so callers poll with
        // waitFor.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void dataMessageEndsInANotificationThatOpensThePackagesStorePage() throws Exception {
        receive("/thumbnail/picture.png");
        // Polls until the notification is posted or the waitFor limit passes.
        waitFor(() -> notifications.getNotification(11221) != null);
        Notification notification = notifications.getNotification(11221);
        assertEquals("New app", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try our new app", notification.extras.getString(Notification.EXTRA_TEXT));
        // The PendingIntent may hold several intents. The last is the activity that opens on top,
        // so it must carry the store link.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Intent.ACTION_VIEW, tap[tap.length - 1].getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.exampledev.bollywood", tap[tap.length - 1].getDataString());
    }

    @Test
    public void anInstalledPackageWithNoLaunchableActivityAlsoOpensItsStorePage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.exampledev.bollywood";
        // The package manager knows the package but has no launchable activity for it, so the tap
        // must still fall back to the store page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        dataMessageEndsInANotificationThatOpensThePackagesStorePage();
    }

    @Test
    public void aPictureThatFailsShowsNoNotification() throws Exception {
        receive("/missing.png");
        // A failed download leaves nothing to wait on, so the test runs posted work for a full
        // second and then checks that nothing was posted.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, notifications.size());
    }

    @Test
    public void tokenRefreshIsLoggedWithoutTheToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The fixed tag and text show the refresh was handled.
        assertTrue(logs.stream().anyMatch(log -> log.tag.equals("custom_message") && log.msg.equals("Refreshed token received")));
        // Reads the current token only to check that no log message contains it.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(logs.stream().anyMatch(log -> log.msg != null && log.msg.contains(token)));
    }
}
