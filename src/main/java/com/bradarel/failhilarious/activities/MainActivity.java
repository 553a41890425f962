/*
 * Runs the launcher screen: it loads a banner ad, wires 23 channel tiles and three bottom tiles
 * (rate, more apps, share), and shows a confirm-quit dialog. onCreate looks up every view in
 * buttonCasting before buttonClickEvent attaches listeners to those same fields, so the two calls
 * must stay in that order. A channel tap stores a zero-padded id such as "ch07" in the "MyPrefs"
 * preferences under Utils.channelKey, starts ListActivity, and then requests an interstitial ad
 * that shows itself once it has loaded. AppRate is configured again on every onStart, and the back
 * key and the power menu item both open the same quit dialog.
 */
package com.bradarel.failhilarious.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradarel.failhilarious.R;
import com.bradarel.failhilarious.entities.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

/**
 * Main Launcher of the app.
 * Contains 23 buttons for channels.
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Null until the first channel tap, and replaced by a new instance on each later tap;
     * showInterstitial checks for null before using it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Filled only by buttonCasting. A view missing from the layout leaves its field null, and the
     * first null reached in buttonClickEvent ends that method's try block, so the tiles after it
     * get no listener.
     */
    private LinearLayout channelOne,channelTwo,channelThree,channelFour,channelFive,
            channelSix,channelSeven,channelEight,channelNine,channelTen,channelEleven,channelTwelve,
            channelThirteen,channelFourteen,channelFifteen,channelSixteen,channelSeventeen,
            channelEighteen,channelNineteen,channelTwenty,channelTwentyOne,channelTwentyTwo,channelTwentyThree,
            rateUs,moreApps,share;
    /**
     * Cached in buttonCasting and used to build the Play Store URLs for the rate and share tiles.
     */
    private String packageName;
    /**
     * Opened in buttonCasting and written through editor on every channel tap.
     */
    SharedPreferences sharedpreferences;
    /**
     * Created once and reused for every channel tap. It carries the pending clear() from
     * buttonCasting until its first commit.
     */
    SharedPreferences.Editor editor;

    /**
     * The banner load and the listener setup both need the layout, so setContentView must run
     * first.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Load Ad:start
        AdView adView = (AdView) findViewById(R.id.ad_view);
        // The default request uses no targeting or test-device settings.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so the ad appears after onCreate has returned.
        adView.loadAd(adRequest);
        //Load Ad:end

        buttonCasting();
        // Relies on the fields that buttonCasting has just filled. Swapping the two calls would
        // leave every listener unset.
        buttonClickEvent();
    }


    /**
     * onStart runs each time the activity becomes visible, so monitor() runs on every start,
     * before the check below reads AppRate's stored counts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The rate dialog needs at least 10 days since install and 10 counted launches, and
        // "later" asks again after 2 days.
        AppRate.with(this)
                .setInstallDays(10)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    // The user's button choice triggers no extra action here, and AppRate handles
                    // the result on its own.
                    @Override
                    public void onClickButton(int which) {
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /*
    * Initialize all Variable and casting of buttons/TextViews
    * */
    private void buttonCasting() {
        // Any exception is swallowed, and every field not yet assigned stays null.
        try {
            //Easy way of Sharing Data between Activities:start
            sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // The same editor is kept in a field so that channelCallListener can write through it
            // later.
            editor = sharedpreferences.edit();
            // clear() is only queued here. At the first commit in channelCallListener, Android
            // applies the clear before the new put. If the prefs hold other keys, a first tap on
            // ch05 therefore leaves only channelKey=ch05.
            editor.clear();
            //Easy way of Sharing Data between Activities:end

            //Get package Name
            packageName = getPackageName();

            //Button casting:start
            channelOne = (LinearLayout) findViewById(R.id.channelOne);
            channelTwo = (LinearLayout) findViewById(R.id.channelTwo);
            channelThree = (LinearLayout) findViewById(R.id.channelThree);
            channelFour = (LinearLayout) findViewById(R.id.channelFour);
            channelFive = (LinearLayout) findViewById(R.id.channelFive);
            channelSix = (LinearLayout) findViewById(R.id.channelSix);
            channelSeven = (LinearLayout) findViewById(R.id.channelSeven);
            channelEight = (LinearLayout) findViewById(R.id.channelEight);
            channelNine = (LinearLayout) findViewById(R.id.channelNine);
            channelTen = (LinearLayout) findViewById(R.id.channelTen);
            channelEleven = (LinearLayout) findViewById(R.id.channelEleven);
            channelTwelve = (LinearLayout) findViewById(R.id.channelTwelve);
            channelThirteen = (LinearLayout) findViewById(R.id.channelThirteen);
            channelFourteen = (LinearLayout) findViewById(R.id.channelFourteen);
            channelFifteen = (LinearLayout) findViewById(R.id.channelFifteen);
            channelSixteen = (LinearLayout) findViewById(R.id.channelSixteen);
            channelSeventeen = (LinearLayout) findViewById(R.id.channelSeventeen);
            channelEighteen = (LinearLayout) findViewById(R.id.channelEighteen);
            channelNineteen = (LinearLayout) findViewById(R.id.channelNineteen);
            channelTwenty = (LinearLayout) findViewById(R.id.channelTwenty);
            channelTwentyOne = (LinearLayout) findViewById(R.id.channelTwentyOne);
            channelTwentyTwo = (LinearLayout) findViewById(R.id.channelTwentyTwo);
            channelTwentyThree = (LinearLayout) findViewById(R.id.channelTwentyThree);

            // The three bottom tiles get their own listeners after the channel listeners in
            // buttonClickEvent.
            rateUs = (LinearLayout) findViewById(R.id.rateUs);
            moreApps = (LinearLayout) findViewById(R.id.moreApps);
            share = (LinearLayout) findViewById(R.id.share);
            //Button casting:end

        } catch (Exception e) {
        }

    }

    /*
    * Calling click event of buttons/TextViews
    * */
    private void buttonClickEvent() {
        // Everything runs inside one try, so a null tile field stops all the listener setup that
        // follows it, the bottom tiles included.
        try {
            //Button listener:start
            channelOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tile sends a two-digit id, "ch01" through "ch23", that matches its
                    // position in the layout.
                    channelCallListener("ch01");
                }
            });
            channelTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch02");
                }
            });
            channelThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch03");
                }
            });
            channelFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch04");
                }
            });
            channelFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch05");
                }
            });
            channelSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch06");
                }
            });
            channelSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch07");
                }
            });
            channelEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch08");
                }
            });
            channelNine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch09");
                }
            });
            channelTen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch10");
                }
            });
            channelEleven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch11");
                }
            });
            channelTwelve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch12");
                }
            });
            channelThirteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch13");
                }
            });
            channelFourteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch14");
                }
            });
            channelFifteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch15");
                }
            });
            channelSixteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch16");
                }
            });
            channelSeventeen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch17");
                }
            });
            channelEighteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch18");
                }
            });
            channelNineteen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch19");
                }
            });
            channelTwenty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch20");
                }
            });
            channelTwentyOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch21");
                }
            });
            channelTwentyTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch22");
                }
            });
            channelTwentyThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelCallListener("ch23");
                }
            });

            //Button listener:end

            //Left bottom Buttons (Rate,Share,More stuff):start
            rateUs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens this app's own store page, built from the cached package name.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page out of the back stack. NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it as a separate task in recents.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Runs only when no app handles the first intent. It retries with the http
                        // form of the same URL and without the flags.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }

            });
            moreApps.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens a store search with a fixed query string, not this app's page.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=" + "exampledev"));
                    startActivity(rateIntent);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends plain text: the app name as the subject and this app's store link as
                    // the body.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                    // The chooser lets the user pick the target app. Its title is the app name
                    // followed by " Share via".
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name) + " Share via"));
                }
            });
            //Left bottom Buttons (Rate,Share,More stuff):end

        } catch (Exception e) {
        }

    }

    /*
    * Go to next activity based on channelId and send Ad to this Activity
    * */
    private void channelCallListener(String channelId) {
        // The id is what tells a channel apart; the tap handlers pass nothing else.
        editor.putString(Utils.channelKey, channelId);
        // commit() writes synchronously, so the channel id is saved before ListActivity is started
        // on the next line. Its boolean result is ignored.
        editor.commit();

        Intent intent = new Intent(MainActivity.this, ListActivity.class);
        // The new activity opens first, and the ad request below runs after it.
        startActivity(intent);

        //Ad code:start
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // The listener is attached right after loadAd is called. Once the load finishes,
        // onAdLoaded shows the ad on top of whatever screen is then in front.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        //Ad code:end
    }

    //Show Ad code:start
    private void showInterstitial() {
        // show() is called only after a completed load, because isLoaded() is false while a load
        // is still pending.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private InterstitialAd newInterstitialAd() {
        // Built on the application context rather than this activity. The ad unit comes from the
        // interstitial_main string resource.
        InterstitialAd interstitialAd = new InterstitialAd(getApplication());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_main));
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Always loads into the current mInterstitialAd, so newInterstitialAd must assign that
        // field first.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // "Yes" finishes this activity. "No" has a null listener, so it only dismisses the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(getString(R.string.app_name))
                .setMessage("Are you sure you want to quit this app?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })
                .setNegativeButton("No", null);
        // The dialog is built here but its buttons do not exist until show() runs.
        final AlertDialog alert = builder.create();
        alert.show();

        // getButton returns the button only after show(), which is why the colours are set after
        // showing the dialog.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.BLACK);

        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.BLACK);
    }

    //Show Ad code:end



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main, whose power item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The power item reuses the back-key path, so it shows the same quit dialog instead of
        // closing at once.
        if (item.getItemId() == R.id.action_power) {
            onBackPressed();
            return true;
        }

        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
