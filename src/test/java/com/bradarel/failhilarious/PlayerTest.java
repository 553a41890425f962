/*
 * Checks YouTubeActivity's favourite menu item against DatabaseFactory. A tap saves the video with
 * the second played so far and swaps the icon, and a second tap removes it. A tap before the
 * player is ready saves second 0, and a 26th favourite is refused with a toast. Back stores the
 * current second for a video already in favourites. The played position follows Robolectric's
 * system clock, which the tests advance.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

import com.bradarel.failhilarious.activities.YouTubeActivity;
import com.bradarel.failhilarious.entities.VideoItem;
import com.bradarel.failhilarious.services.DatabaseFactory;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Opens the same application database the activity writes to, so its rows are visible here.
     */
    private final DatabaseFactory db = new DatabaseFactory(RuntimeEnvironment.getApplication());

    private static Intent intent(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), YouTubeActivity.class)
                .putExtra(YouTubeActivity.KEY_VIDEO_ID, id).putExtra("video_title", "Title " + id).putExtra("video_url", "http://thumbnail/" + id);
    }

    private static YouTubeActivity play(String id) {
        YouTubeActivity player = Robolectric.buildActivity(YouTubeActivity.class, intent(id)).setup().get();
        // Runs what the activity posted to the main looper before anything is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static void tapFavourite(YouTubeActivity player, int expectedIcon) {
        ActionMenuItemView favourite = player.findViewById(R.id.action_favourite);
        favourite.performClick();
        // Checks the icon by the drawable resource it was created from, which tells an added
        // favourite from a removed one.
        assertEquals(expectedIcon, shadowOf(favourite.getItemData().getIcon()).getCreatedFromResId());
    }

    @Test
    public void favouriteButtonAddsWithTheSecondPlayedAndRemoves() {
        YouTubeActivity player = play("v1");
        // 42 400 ms on the clock must be saved as second 42.
        ShadowSystemClock.advanceBy(Duration.ofMillis(42400));
        // After adding, the icon shows myunfavourite, the action a second tap takes.
        tapFavourite(player, R.drawable.myunfavourite);
        assertTrue(db.isFavourite("v1"));
        assertEquals(42, db.getVideoResumeTime("v1"));
        assertEquals("Title v1", db.getAllFavouriteVideos().get(0).getTitle());

        tapFavourite(player, R.drawable.myfavourite);
        assertFalse(db.isFavourite("v1"));
    }

    @Test
    public void favouriteTappedBeforeThePlayerIsReadyIsSavedFromTheStart() {
        // Only create runs, so the player never becomes ready. The menu is built by hand because
        // none has been laid out yet.
        YouTubeActivity player = Robolectric.buildActivity(YouTubeActivity.class, intent("v1")).create().get();
        Menu menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        player.onOptionsItemSelected(menu.findItem(R.id.action_favourite));
        assertTrue(db.isFavourite("v1"));
        // With no position known yet, the saved second is 0.
        assertEquals(0, db.getVideoResumeTime("v1"));
    }

    @Test
    public void favouriteButtonRefusesTheTwentySixth() {
        // Fills the table to 25, so the tap below is the 26th.
        for (int i = 0; i < 25; i++) {
            db.addIntoFavourite(new VideoItem("saved" + i, "Saved " + i, "", 0));
        }
        // The icon stays myfavourite, so no add happened.
        tapFavourite(play("v1"), R.drawable.myfavourite);
        assertEquals("Maximum 25 videos are allow in Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(25, db.getFavouriteCount());
    }

    @Test
    public void favouriteResumesAtTheSecondSavedOnBack() {
        db.addIntoFavourite(new VideoItem("v1", "Title v1", "", 0));
        YouTubeActivity player = play("v1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(95));
        // Back on a saved favourite stores the 95 seconds played.
        player.onBackPressed();
        assertEquals(95, db.getVideoResumeTime("v1"));

        // The second session starts at the saved 95 and plays 5 more, so back stores 100. That
        // holds only if playback resumes at the saved second.
        player = play("v1");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        player.onBackPressed();
        assertEquals(100, db.getVideoResumeTime("v1"));
    }
}
