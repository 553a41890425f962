/*
 * Shows the videos kept as favourites in the local database as a list of thumbnails and titles,
 * and opens YouTubeActivity for the tapped row. onCreateView sets up the database access, the list
 * view and the click listener. onResume then reloads the whole list from the database each time
 * the fragment returns to the foreground. The adapter records the first visible row while drawing
 * rows, and each reload scrolls back to it. Exceptions during setup, reload and row drawing are
 * caught and ignored, leaving the list as it was.
 */
package com.bradarel.failhilarious.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarel.failhilarious.R;
import com.bradarel.failhilarious.activities.YouTubeActivity;
import com.bradarel.failhilarious.entities.VideoItem;
import com.bradarel.failhilarious.services.DatabaseFactory;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {

    private FragmentActivity activity;
    private ListView videoListFavourite;
    private CustomAdapter adapter;
    private DatabaseFactory db;
    /**
     * The adapter and the click listener both index this same list object by row position, so it
     * is refilled in place rather than replaced.
     */
    private List<VideoItem> listVideos = new ArrayList<>();
    /**
     * Index of the first visible row, rewritten by the adapter on every getView and used by
     * makeFavouriteReq to scroll back after a reload; 0 means the top.
     */
    private int listPosition = 0;

    public FavouriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        try {
            activity = getActivity();
            db = new DatabaseFactory(activity);

            videoListFavourite = (ListView) view.findViewById(R.id.videoListFavourite);
            videoListFavourite.setEmptyView(view.findViewById(R.id.emptyElementFavourite));

            // If the YouTube service is unavailable, an error dialog is shown, but the list and
            // click listener are still set up.
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            if (result != YouTubeInitializationResult.SUCCESS) {
                result.getErrorDialog(activity, 0).show();
            }
            onListItemClickListener();
        } catch (Exception ex) {
        }
        return view;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView has set db and videoListFavourite; if that setup failed, the
        // exception here is caught and the list stays as it was.
        makeFavouriteReq();
        super.onResume();
    }

    public void makeFavouriteReq() {
        try {
            // Clearing before adding keeps rows from being duplicated across resumes; a fresh
            // adapter is then set so the list redraws from the new contents.
            listVideos.clear();
            listVideos.addAll(db.getAllFavouriteVideos());
            adapter = new CustomAdapter(activity, listVideos);
            videoListFavourite.setAdapter(adapter);
            // Restores the saved scroll position; for example, if rows 5 to 9 were visible, the
            // reloaded list opens at row 5.
            videoListFavourite.setSelection(listPosition);
        } catch (Exception ex) {
        }
    }

    public void onListItemClickListener() {

        videoListFavourite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int listItemPosition;

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                listItemPosition = position;

                // Starting intent with Video Id
                Intent actIntent = new Intent(activity, YouTubeActivity.class);
                // position indexes listVideos directly, which matches the rows shown because the
                // adapter holds the same list; the id, title and thumbnail URL travel as extras.
                actIntent.putExtra(YouTubeActivity.KEY_VIDEO_ID, listVideos.get(position).getId());
                actIntent.putExtra("video_title", listVideos.get(position).getTitle());

                // Post image url
                actIntent.putExtra("video_url", listVideos.get(position).getThumbnailURL());

                startActivity(actIntent);
            }

        });
    }

    /**
     * Draws each favourite with the single_row layout, reusing recycled rows through a view holder
     * stored in the row's tag.
     */
    class CustomAdapter extends ArrayAdapter<VideoItem> {
        Context ctx;
        List<VideoItem> listVideos;

        CustomAdapter(Context ctx, List<VideoItem> listVideos) {
            super(ctx, R.layout.single_row, R.id.title, listVideos);
            this.ctx = ctx;
            this.listVideos = listVideos;
        }

        class MyViewHolder {
            ImageView imageThumbnail;
            TextView title;

            MyViewHolder(View v) {
                imageThumbnail = (ImageView) v.findViewById(R.id.imageThumbnaill);
                title = (TextView) v.findViewById(R.id.title);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            MyViewHolder holder = null;

            // A row is inflated and given a holder only when no recycled row is offered; otherwise
            // the stored holder avoids looking up the child views again.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.single_row, parent, false);
                holder = new MyViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (MyViewHolder) row.getTag();
            }
            try {
                // The loading image is set before Picasso starts so that a recycled row does not
                // show the previous video's thumbnail while the new one loads.
                holder.imageThumbnail.setImageResource(R.mipmap.loading);
                VideoItem video = listVideos.get(position);

                Picasso.with(activity).load(video.getThumbnailURL()).placeholder(R.mipmap.loading).into(holder.imageThumbnail);
                holder.title.setText(video.getTitle());
            } catch (Exception ex) {
            }
            // Each drawn row updates the saved position, so it reflects the scroll state at the
            // last draw before the fragment paused.
            listPosition = videoListFavourite.getFirstVisiblePosition();
            return row;
        }
    }

}
