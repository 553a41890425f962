package com.bradarel.failhilarious.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bradarel.failhilarious.R;
import com.bradarel.failhilarious.entities.VideoItem;
import com.bradarel.failhilarious.services.DatabaseFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.concurrent.TimeUnit;

/**
 * This YouTubeActivity object demonstrates how to play video from url id using YouTube Android API.
 */
public class YouTubeActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * The two extras "video_title" and "video_url" are read only when this key is present.
     */
    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private String mVideoId;
    private String mVideoTitle;
    private String mVideoUrl;
    private Menu menu;
    private int favouriteId;
    private DatabaseFactory db;
    private YouTubePlayer player;
    private InterstitialAd mInterstitialAd;
    /**
     * Read from the database in onCreate, and again when the options menu is created, so that
     * onInitializationSuccess sees it whichever comes first.
     */
    private Boolean isFavourite=false;
    /**
     * Resume position in seconds; it is converted to milliseconds when seeking.
     */
    private int resumeTime=0;
    private Integer playTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_youtube);

        /*Initialize DB*/
            db = new DatabaseFactory(this);

        /*Ad:start*/
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });
        /*Ad:end*/

        /*From the bundle, extract the video id. This will be the key that is used to retrieve its related information to display in this page.*/
            Bundle arguments = getIntent().getExtras();
            // Without this key mVideoId stays null, so the player initializes but loads no video,
            // and player is never assigned.
            if (arguments != null && arguments.containsKey(KEY_VIDEO_ID)) {
                mVideoId = arguments.getString(KEY_VIDEO_ID);
                mVideoTitle = arguments.getString("video_title");
                mVideoUrl = arguments.getString("video_url");
                resumeTime = db.getVideoResumeTime(mVideoId);
                isFavourite = db.isFavourite(mVideoId);
            }

        /*Display the video on the screen.*/
            YouTubePlayerSupportFragment playerView = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
            // Initialization is asynchronous. The result arrives in onInitializationSuccess or
            // onInitializationFailure.
            playerView.initialize(getString(R.string.DEVELOPER_KEY), this);
        } catch (Exception e) {
        }
    }

    /*Load menu with icon*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_youtube, menu);
        this.menu = menu;
        /*Now check that this video is in db or not. If it is in db then we put favourite icon with red color*/
        setIconFavouriteOrNot();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favourite) {
            clickEvents();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Set favourite icon depending on whether this video is in db*/
    private void setIconFavouriteOrNot(){
        // A favourite shows the "myunfavourite" drawable and a non-favourite shows "myfavourite".
        // Both are looked up by name at runtime.
        isFavourite = db.isFavourite(mVideoId);
        if(isFavourite)
            favouriteId = getResources().getIdentifier(getPackageName() + ":drawable/myunfavourite", null, null);
        else
            favouriteId = getResources().getIdentifier(getPackageName() + ":drawable/myfavourite", null, null);
        menu.findItem(R.id.action_favourite).setIcon(favouriteId);
    }
    /*Add into and remove from favourite button click*/
    private void clickEvents(){
        // Local state and the icon change only when the database reports that the row changed.
        if(isFavourite){
            Boolean changed = db.removeFromFavourite(mVideoId);
            if(changed){
                isFavourite = false;
                setIconFavouriteOrNot();
            }
        }else{
            // Favourites are capped at 25. At 25 or more, nothing is added and a toast is shown.
            if(db.getFavouriteCount()>=25) {
                Toast.makeText(this,"Maximum "+25+" videos are allow in Favorite",Toast.LENGTH_SHORT).show();
            }else {
                // Truncates the player position to whole seconds, e.g. 95,400 ms becomes 95. Before
                // onInitializationSuccess assigns player, the video is saved from its start.
                playTime = player == null ? 0 : (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentTimeMillis());
                Boolean changed = db.addIntoFavourite(new VideoItem(mVideoId, mVideoTitle, mVideoUrl, playTime));
                if (changed) {
                    isFavourite = true;
                    setIconFavouriteOrNot();
                }
            }
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION); //This flag allows the player to respond to changes in the phone's orientation but doesn't allow the user to explicitly change whether the player is in fullscreen or not by pressing the button.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE); //When user changes orientation, response is shown full-screen without having to press the full screen button.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI); //Player controls the system UI visibility in fullscreen.
        if (mVideoId != null) {
            if(isFavourite && restored){
                // Seconds to milliseconds, e.g. 95 becomes 95,000. The int cast fits any realistic
                // video length.
                int seek = (int) TimeUnit.SECONDS.toMillis(resumeTime);
                youTubePlayer.loadVideo(mVideoId, seek);
                youTubePlayer.play();
            } else if (isFavourite) {
                int seek = (int) TimeUnit.SECONDS.toMillis(resumeTime);
                youTubePlayer.loadVideo(mVideoId,seek);
            }else{
                // A restored non-favourite resumes the already-loaded video instead of reloading
                // it from the start.
                if (restored) {
                    youTubePlayer.play();
                } else {
                    youTubePlayer.loadVideo(mVideoId);
                }
            }
            // Assigned only when a video id exists. clickEvents and onBackPressed depend on it.
            player = youTubePlayer;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Errors the user can't recover from are silently ignored.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            playTime = (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentTimeMillis());
            // Only a positive position of a favourite is saved, so a zero position never
            // overwrites the stored resume time.
            if(playTime>0 && isFavourite){
                db.updatePlayTimeVideo(mVideoId, playTime);
            }
        }
        // The position is saved before the activity finishes. Leaving by any other route doesn't
        // store it.
        super.onBackPressed();
    }

    /*Ad:start*/
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private InterstitialAd newInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(getApplication());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_player));
        return interstitialAd;
    }

    private void loadInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    /*Ad:end*/
}
