// Stand-in for the YouTube Android Player API, which no registry serves and which plays through
// the YouTube app on a device: the player service counts as always there.
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
