// Stand-in for the YouTube Android Player API's player fragment. No video is decoded or shown: the
// fragment is a black frame, and its player only keeps the position, which starts where loadVideo
// puts it and advances with SystemClock while the video plays.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = new View(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        frame.setMinimumHeight(200);
        return frame;
    }

    /** Calls back on the main thread once this call has returned, as the real player does. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, new Player(), false);
            }
        });
    }

    private static class Player implements YouTubePlayer {
        private long position;
        private long playingSince = -1;

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(String videoId, int startTimeMillis) {
            position = startTimeMillis;
            playingSince = SystemClock.uptimeMillis();
        }

        @Override
        public void play() {
            if (playingSince < 0) {
                playingSince = SystemClock.uptimeMillis();
            }
        }

        @Override
        public int getCurrentTimeMillis() {
            return (int) (position + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince));
        }
    }
}
