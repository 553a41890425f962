/*
 * Shows two tabs in one screen. A FragmentTabHost from activity_list is wired to the support
 * fragment manager and the tabcontent container. It then gets a Home tab backed by HomeFragment
 * and a Favourite tab backed by FavouriteFragment, each fragment being created by the host when
 * its tab is shown.
 */
package com.bradarel.failhilarious.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;

import com.bradarel.failhilarious.R;
import com.bradarel.failhilarious.fragments.FavouriteFragment;
import com.bradarel.failhilarious.fragments.HomeFragment;

/**
 * Opened by a channel tap in MainActivity. HomeFragment lists the videos of the channel stored as
 * "channelId" in "MyPrefs", FavouriteFragment the saved favourites, each in its own tab.
 */
public class ListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab, because tabs need the context, fragment manager and
        // container that setup supplies.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The tag strings are what setCurrentTabByTag looks up, as FavouriteListTest does with
        // "Favourite". The null passes no arguments to the fragment.
        tabHost.addTab(tabHost.newTabSpec("Home").setIndicator("Home"), HomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("Favourite").setIndicator("Favourite"), FavouriteFragment.class, null);
    }
}
