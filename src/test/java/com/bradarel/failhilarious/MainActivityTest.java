/*
 * Drives MainActivity through Robolectric. A channel tap stores its id and starts ListActivity.
 * The rate, more-apps and share items open the store page, the developer search and a plain-text
 * share chooser. Both back and the power menu item ask for confirmation in an AlertDialog before
 * finishing. The last test checks that the rating dialog waits for the tenth start once the
 * install date lies more than ten days back.
 */
package com.bradarel.failhilarious;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.bradarel.failhilarious.activities.ListActivity;
import com.bradarel.failhilarious.activities.MainActivity;

import java.util.concurrent.TimeUnit;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.exampledev.failhilarious";

    private MainActivity start() {
        // setup runs create, start and resume, so the returned activity is visible and its views
        // take clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void channelTapStoresItsIdAndOpensTheList() {
        MainActivity main = start();
        main.findViewById(R.id.channelFive).performClick();
        // The channelFive button stands for id "ch05".
        assertEquals("ch05", main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("channelId", null));
        assertEquals(ListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsMoreAppsAndShareOpenTheStoreAndTheShareChooser() {
        MainActivity main = start();
        main.findViewById(R.id.rateUs).performClick();
        // getNextStartedActivity removes and returns the oldest intent not yet read, so each click
        // is checked in turn.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        main.findViewById(R.id.moreApps).performClick();
        assertEquals("https://play.google.com/store/search?q=exampledev", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAndThePowerItemAskBeforeQuitting() {
        MainActivity main = start();
        // Back followed by the negative answer must leave the activity running.
        main.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // The power item's dialog answered positively finishes the activity.
        shadowOf(main).clickMenuItem(R.id.action_power);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * Clicks a button of the most recent dialog. idle runs the dismissal the click posts, after
     * which the dialog must be hidden.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogShowsOnTheTenthStartTenDaysAfterInstall() {
        // AppRate keeps its first context for good; a test's app starts afresh.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Eleven days back, so the ten-day condition already holds and only the launch count gates
        // the dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(11)).commit();
        // Starts 1 to 9 must show no dialog of any kind. The tenth start must show one.
        for (int i = 1; i < 10; i++) {
            start();
            assertNull(ShadowDialog.getLatestDialog());
        }
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
