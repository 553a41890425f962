/*
 * Drives ListActivity's Favourite tab against the favourite table. Two saved rows appear, and a
 * removal made directly in the table shows up once the activity has been stopped and resumed.
 * Tapping the remaining row starts YouTubeActivity with its id, title and thumbnail as extras. An
 * empty search server is started because the Home tab, shown first, fetches its list when the
 * activity is set up.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import com.bradarel.failhilarious.activities.ListActivity;
import com.bradarel.failhilarious.activities.YouTubeActivity;
import com.bradarel.failhilarious.entities.VideoItem;
import com.bradarel.failhilarious.services.DatabaseFactory;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavouriteListTest {

    @Test
    public void favouriteTabListsTheSavedFollowsChangesOnResumeAndOpensTheVideo() throws Exception {
        // No lines, so the catalogue is empty.
        HttpServer server = Host.serve();
        DatabaseFactory db = new DatabaseFactory(RuntimeEnvironment.getApplication());
        db.addIntoFavourite(new VideoItem("v1", "First", "http://thumbnail/v1", 10));
        db.addIntoFavourite(new VideoItem("v2", "Second", "http://thumbnail/v2", 20));

        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        ListActivity list = controller.get();
        ((TabHost) list.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Favourite");
        shadowOf(Looper.getMainLooper()).idle();
        ListView favourites = list.findViewById(R.id.videoListFavourite);
        // Compared as sets, so the test does not depend on which favourite lists first.
        assertEquals(new HashSet<>(Arrays.asList("First", "Second")), new HashSet<>(Arrays.asList(title(favourites, 0), title(favourites, 1))));

        db.removeFromFavourite("v1");
        // A full stop and restart so onResume runs again. The list must then reload and reflect
        // the removal.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favourites.getCount());
        assertEquals("Second", title(favourites, 0));

        // Calls the list's item click listener for position 0, passing row view 0.
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v2", play.getStringExtra("KEY_VIDEO_ID"));
        assertEquals("Second", play.getStringExtra("video_title"));
        assertEquals("http://thumbnail/v2", play.getStringExtra("video_url"));
        server.stop(0);
    }

    /**
     * Reads the title of the VideoItem the adapter holds at that position, not the drawn text.
     */
    private static String title(ListView list, int position) {
        return ((VideoItem) list.getItemAtPosition(position)).getTitle();
    }
}
