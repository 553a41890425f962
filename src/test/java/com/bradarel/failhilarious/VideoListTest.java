/*
 * Drives ListActivity's Home tab against a search server over catalogue rows built by video. The
 * channel is chosen through "channelId" in "MyPrefs". The list must show that channel's videos
 * newest first, twenty per page, with relative "Published on" labels. It must fetch the next page
 * once when the second-to-last row is drawn, and end with a dialog once nothing is left. A
 * hand-written server checks the end of a reply without nextPageToken. A run with no stored
 * channel checks the general search.
 */
package com.bradarel.failhilarious;

import static com.bradarel.failhilarious.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarel.failhilarious.activities.ListActivity;
import com.bradarel.failhilarious.activities.YouTubeActivity;
import com.bradarel.failhilarious.entities.VideoItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Catalogue rows with this second column are the ones the app shows for "ch01".
     */
    private static final String CHANNEL_ONE = "UCPDis9pjXuqyI7RYLJ-TTSA";
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * One tab-separated catalogue row: id, channel, ISO-8601 publish instant agoMillis before now,
     * and title.
     */
    private static String video(int number, String channel, long agoMillis, String title) {
        return "video" + number + "\t" + channel + "\t" + Instant.ofEpochMilli(System.currentTimeMillis() - agoMillis) + "\t" + title;
    }

    private static ListView open(String channel) throws InterruptedException {
        // With null nothing is written, and a fresh test application then has no channel stored.
        if (channel != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                    .putString("channelId", channel).commit();
        }
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView videos = list.findViewById(R.id.listYoutubeVideos);
        // The list fills from a background request, so this waits for the first reply.
        waitFor(() -> videos.getCount() > 0);
        return videos;
    }

    private static void scrollToTheEnd(ListView videos) {
        // Selecting the last row and idling lets the list draw its end.
        videos.setSelection(videos.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelListsItsVideosNewestFirstAPageAtATime() throws Exception {
        long minute = TimeUnit.MINUTES.toMillis(1), hour = TimeUnit.HOURS.toMillis(1), day = TimeUnit.DAYS.toMillis(1);
        List<String> catalogue = new ArrayList<>();
        // Videos 24 down to 6 are 26 down to 8 days old, all older than videos 0 to 5, so
        // newest-first order is 0, 1, ..., 24 whatever the insertion order.
        for (int i = 24; i >= 6; i--) {
            catalogue.add(video(i, CHANNEL_ONE, (i + 2) * day, "Fail " + i));
        }
        // Another channel's row, which must never appear in the "ch01" list.
        catalogue.add(video(99, "UCUtZaxDF3hD5VK4xRYFBePQ", 0, "Another channel's fail"));
        catalogue.add(video(0, CHANNEL_ONE, 30 * 1000, "Fail 0"));
        catalogue.add(video(1, CHANNEL_ONE, 5 * minute + 10 * 1000, "Fail 1"));
        catalogue.add(video(2, CHANNEL_ONE, 3 * hour + 5 * minute, "Fail 2"));
        catalogue.add(video(3, CHANNEL_ONE, 2 * day + hour, "Fail 3"));
        catalogue.add(video(4, CHANNEL_ONE, 6 * day + hour, "Fail 4"));
        catalogue.add(video(5, CHANNEL_ONE, 7 * day + minute, "Fail 5"));
        server = Host.serve(catalogue.toArray(new String[0]));

        ListView videos = open("ch01");
        // The first page holds 20 of the channel's 25 videos.
        assertEquals(20, videos.getCount());
        for (int i = 0; i < 20; i++) {
            assertEquals("Fail " + i, ((VideoItem) videos.getItemAtPosition(i)).getTitle());
        }
        TextView label = videos.getChildAt(0).findViewById(R.id.publishedAt);
        // Video 0 was 30 seconds old when the catalogue was written and the label is made later,
        // so only a two-digit count is fixed.
        assertTrue(label.getText().toString().matches("Published on [0-9]{2} seconds ago"));
        // 5 minutes 10 seconds shows in whole minutes, and 3 hours 5 minutes in whole hours.
        assertEquals("Published on 5 minutes ago", label(videos, 1));
        assertEquals("Published on 3 hours ago", label(videos, 2));
        assertEquals("Published on 2 days ago", label(videos, 3));
        // 6 days and an hour is still relative. One minute past 7 days, the label switches to the
        // date form.
        assertEquals("Published on 6 days ago", label(videos, 4));
        // The expected date uses the same pattern, default locale and zone as the test run.
        assertEquals("Published on " + new SimpleDateFormat("MMM dd, yyyy").format(new Date(System.currentTimeMillis() - 7 * day - minute)),
                label(videos, 5));

        // Row 0 is video0. Its thumbnail extra points at the server's /thumbnail/video0.png.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("video0", play.getStringExtra("KEY_VIDEO_ID"));
        assertEquals("Fail 0", play.getStringExtra("video_title"));
        assertEquals(Host.address(server) + "/thumbnail/video0.png", play.getStringExtra("video_url"));

        // The second-to-last row, drawn twice before the reply, asks for the next page once.
        videos.getAdapter().getView(18, null, videos);
        videos.getAdapter().getView(18, null, videos);
        long end = System.currentTimeMillis() + 1000;
        // A fixed one-second wait, because what must be shown is that no second page request
        // lands, and no condition can signal that.
        waitFor(() -> System.currentTimeMillis() > end);
        // 25 = 20 + the 5 remaining, so the page was appended exactly once.
        assertEquals(25, videos.getCount());
        assertEquals("Fail 24", ((VideoItem) videos.getItemAtPosition(24)).getTitle());

        scrollToTheEnd(videos);
        // All 25 are shown, so reaching the end brings up the no-more dialog.
        AlertDialog noMore = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noMore.isShowing());
        assertEquals("No more Fail Hilarious videos found, for more videos please visit another channel",
                ((TextView) noMore.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLastPageWithoutNextPageTokenEndsTheList() throws Exception {
        // As the search answers today: times without milliseconds, totalResults an estimate above
        // what it returns, and no nextPageToken on the last page.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Ignores the request and always answers the same two-item page.
        server.createContext("/search", exchange -> {
            String item = "{\"id\":{\"videoId\":\"%s\"},\"snippet\":{\"publishedAt\":\"2016-12-01T10:00:00Z\",\"title\":\"%s\","
                    + "\"thumbnails\":{\"default\":{\"url\":\"http://localhost:1/%s.png\"}}}}";
            byte[] page = ("{\"pageInfo\":{\"totalResults\":1000000},\"items\":["
                    + String.format(item, "v1", "Fail 1", "v1") + "," + String.format(item, "v2", "Fail 2", "v2") + "]}").getBytes();
            // Sends a fixed Content-Length body. close ends the exchange.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // The app takes its whole search URL from this property, so it now hits this handler
        // instead of SearchServer.
        System.setProperty("youtube.search", Host.address(server) + "/search");

        ListView videos = open("ch01");
        // A time without milliseconds must still parse. Being far older than a week, it shows in
        // the date form.
        assertEquals("Published on Dec 01, 2016", label(videos, 1));
        // Waits for the end dialog, after which the count must still be 2, so no further page was
        // appended.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(2, videos.getCount());
    }

    /**
     * Reads the label stored on the item rather than the drawn text.
     */
    private static String label(ListView videos, int position) {
        return ((VideoItem) videos.getItemAtPosition(position)).getPublishedAt();
    }

    @Test
    public void withNoChannelTheGeneralSearchListsItsMatches() throws Exception {
        // All three are age 0. The search must match by title across channels, keep "Funny cat"
        // and "Best VIDEOS of the week", and leave out "Skateboard slip".
        server = Host.serve(
                video(1, CHANNEL_ONE, 0, "Funny cat"),
                video(2, CHANNEL_ONE, 0, "Skateboard slip"),
                video(3, "UCUtZaxDF3hD5VK4xRYFBePQ", 0, "Best VIDEOS of the week"));
        ListView videos = open(null);
        assertEquals(2, videos.getCount());
        assertEquals("Funny cat", ((VideoItem) videos.getItemAtPosition(0)).getTitle());
        // Equal ages, so the matches keep catalogue order.
        assertEquals("Best VIDEOS of the week", ((VideoItem) videos.getItemAtPosition(1)).getTitle());
    }
}
