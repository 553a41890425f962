/*
 * Works as a manual launcher, not a check. It prints what a user would read on the channel screen
 * and, when asked, on the video list. A tap is found by matching the requested value against
 * Utils' public fields and tapping the view whose id name equals the matching field's name.
 * ListActivity is then built from the intent that tap recorded.
 */
package com.bradarel.failhilarious;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarel.failhilarious.activities.ListActivity;
import com.bradarel.failhilarious.activities.MainActivity;
import com.bradarel.failhilarious.entities.Utils;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, with the search replacement from stubs/ on a free port,
 * and prints the texts of the channel screen; with -Dchannel=ch01, taps that channel and prints the
 * video list once it has loaded. Run: mvn -q test -Dtest=Start [-Dchannel=ch01]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // A relative path, so the run must start from the directory holding stubs/.
        Host.serve(Paths.get("stubs/search/catalogue.tsv"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(main);
        String channel = System.getProperty("channel");
        if (channel == null) {
            return;
        }
        // The field's name doubles as the view id name, so a value match finds the button to tap.
        for (Field field : Utils.class.getFields()) {
            // get(null) reads a static field's value.
            if (channel.equals(field.get(null))) {
                main.findViewById(main.getResources().getIdentifier(field.getName(), "id", main.getPackageName())).performClick();
            }
        }
        // Robolectric records started activities instead of launching them, so the list is built
        // from the recorded intent.
        Activity list = Robolectric.buildActivity(ListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView videos = list.findViewById(R.id.listYoutubeVideos);
        // The list fills from a network reply, so printing waits for at least one row.
        Host.waitFor(() -> videos.getCount() > 0);
        print(list);
    }

    private static void print(Activity activity) {
        System.out.println("--- " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Buttons pass this check too, since Button extends TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first walk. The loop condition ends at once for views that are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
