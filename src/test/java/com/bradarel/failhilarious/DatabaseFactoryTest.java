/*
 * Exercises the favourite table through DatabaseFactory. Adding an id that already exists keeps
 * the first row, updatePlayTimeVideo changes only the stored second, removal drops the row, and no
 * query may leave a Cursor unclosed. The second test shifts the default time zone between two
 * additions to check that newest-first order holds when the local hour crosses noon.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradarel.failhilarious.entities.VideoItem;
import com.bradarel.failhilarious.services.DatabaseFactory;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class DatabaseFactoryTest {

    @Test
    public void secondAddKeepsTheFirstRowAndRemoveAndPlayTimeUpdateChangeIt() {
        DatabaseFactory db = new DatabaseFactory(RuntimeEnvironment.getApplication());
        db.addIntoFavourite(new VideoItem("v1", "First title", "url", 10));
        // Same id with a new title and play time. The count stays 2 and the resume time stays 10,
        // so this add changes nothing.
        db.addIntoFavourite(new VideoItem("v1", "Second title", "url", 20));
        db.addIntoFavourite(new VideoItem("v2", "Other", "url", 0));
        assertEquals(2, db.getFavouriteCount());
        assertEquals(10, db.getVideoResumeTime("v1"));

        db.updatePlayTimeVideo("v1", 95);
        assertEquals(95, db.getVideoResumeTime("v1"));
        // The title is still the first one, so the update touched only the play time.
        assertEquals("First title", db.getAllFavouriteVideos().get(0).getTitle());

        db.removeFromFavourite("v1");
        assertFalse(db.isFavourite("v1"));
        assertEquals(1, db.getFavouriteCount());
        // An id that is not stored reads as resume time 0 rather than failing.
        assertEquals(0, db.getVideoResumeTime("v1"));
        // ShadowCloseGuard records resources dropped without close. No such record may mention a
        // Cursor, so every query above closed its cursor.
        assertTrue(ShadowCloseGuard.getErrors().stream().noneMatch(open -> open.getMessage().contains("Cursor")));
    }

    @Test
    public void favouritesListNewestFirstAcrossNoon() {
        // The clock can't be set here, so the zone turns this moment into 11 a.m., then 1 p.m.
        TimeZone zone = TimeZone.getDefault();
        // Whole-hour offset that makes the local hour 11 now, folded into -12..11. For example, at
        // 15:00 UTC, floorMod(11 - 15 + 12, 24) - 12 = -4, and UTC-4 reads 11:00.
        int morning = Math.floorMod(11 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(morning)));
            // Each DatabaseFactory is built after its zone is set, so each add happens under the
            // zone in force at that moment.
            new DatabaseFactory(RuntimeEnvironment.getApplication()).addIntoFavourite(new VideoItem("morning", "", "", 0));
            // Two hours further east, the same moment reads 13:00, past noon.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(morning + 2)));
            DatabaseFactory db = new DatabaseFactory(RuntimeEnvironment.getApplication());
            db.addIntoFavourite(new VideoItem("afternoon", "", "", 0));
            assertEquals("afternoon", db.getAllFavouriteVideos().get(0).getId());
        } finally {
            // Restores the JVM-wide default zone even when an assert fails, so later tests keep
            // theirs.
            TimeZone.setDefault(zone);
        }
    }
}
