/*
 * Lists YouTube search results and loads more pages as the user scrolls: either the newest uploads
 * of the channel code stored in shared preferences, or a general search for funny videos of the
 * current year. onCreateView checks the YouTube service, reads the stored code and calls
 * makeAuthorQuery, which builds the search address and passes it to makeJsonObjReq. That sends a
 * Volley GET; the response is parsed into VideoItems with a readable publish time, the adapter is
 * rebuilt and nextPageToken is stored. When the adapter draws the second-to-last row, it calls
 * makeAuthorQuery again with that token, gated by the loading flag and by listVideosSize <
 * totalResults. Tapping a row opens YouTubeActivity with the video's id, title and thumbnail URL.
 */
package com.bradarel.failhilarious.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bradarel.failhilarious.R;
import com.bradarel.failhilarious.activities.YouTubeActivity;
import com.bradarel.failhilarious.entities.VideoItem;
import com.bradarel.failhilarious.interfaces.Difference;
import com.bradarel.failhilarious.services.DateDifference;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bradarel.failhilarious.entities.Utils.*;

public class HomeFragment extends Fragment {

    private FragmentActivity activity;
    private CustomAdapter adapter;
    /**
     * author holds the stored channel code; date is reused for each item, first as the raw
     * publishedAt string and then as the display text set in the Difference callback.
     */
    private String author, date;
    private ListView listYoutubeVideos;
    private RequestQueue requestQueue;
    /**
     * At most one progress dialog is kept; makeJsonObjReq dismisses the old one before creating a
     * new one.
     */
    private ProgressDialog pDialog;
    private SharedPreferences sharedpreferences;
    private List<VideoItem> listVideo = new ArrayList<>();
    /**
     * Empty means the first page: the request then carries an empty pageToken, and the response
     * handler clears listVideo before adding rows.
     */
    private String nextPageToken = "";
    private Date publishedAt;
    /**
     * Row to scroll to after the adapter is rebuilt; set to the first visible row plus one when a
     * further page is requested.
     */
    private int listPosition = 0;
    /**
     * Used for videos seven or more days old: abbreviated month, two-digit day and four-digit
     * year.
     */
    private SimpleDateFormat pdf = new SimpleDateFormat("MMM dd, yyyy");
    private JSONArray uTubeVideos = null;
    /**
     * Starting at 1 and 0 lets the gate listVideosSize < totalResults pass the first request;
     * after each response they hold the API's reported total and the number of rows kept.
     */
    private Integer totalResults = 1, listVideosSize = 0;
    /**
     * True from sending a page request until its response or error, so that drawing the
     * second-to-last row again meanwhile asks for no page.
     */
    private boolean loading = false;
    /**
     * The search address, from the youtube.search system property; the YouTube Data API's by default.
     */
    private String searchUrl = System.getProperty("youtube.search", "https://www.googleapis.com/youtube/v3/search");
    /**
     * channelUrl asks for newest first. Both end in pageToken= so the token is appended directly,
     * and makeAuthorQuery adds the remaining parameters.
     */
    private String channelUrl = searchUrl + "?order=date&part=snippet&pageToken=";
    private String queryUrl = searchUrl + "?part=snippet&pageToken=";

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        try {
            activity = getActivity();
            // Created once per fragment instance; a later onCreateView on the same instance reuses
            // the queue.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity);

            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            // With the service unavailable, only the error dialog appears and no request is sent,
            // so the list shows its empty view.
            if (result != YouTubeInitializationResult.SUCCESS) {
                result.getErrorDialog(getActivity(), 0).show();
            } else {
                // A missing value reads as "", which selects the general search.
                sharedpreferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                // Getting the selected channel from shared preferences
                author = sharedpreferences.getString(channelKey, "");
                // Query for searching videos against author
                makeAuthorQuery();
            }

            listYoutubeVideos = (ListView) view.findViewById(R.id.listYoutubeVideos);
            listYoutubeVideos.setEmptyView(view.findViewById(R.id.emptyElement));
            onListItemClickListener();
        } catch (Exception ex) {
        }
        return view;
    }

    private void makeAuthorQuery() {
        // The browser key comes from string resources and is sent as the key parameter on every
        // request.
        String browserKey = getString(R.string.BROWSER_KEY);
        // Each known code selects one channel id with 20 results per page; any other value,
        // including the "" default, takes the default branch with 25 per page. For example, "ch02"
        // requests channelUrl plus the token plus the second channel's id.
        switch (author) {
            case channelOne:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCPDis9pjXuqyI7RYLJ-TTSA&maxResults=20&key=" + browserKey);
                break;
            case channelTwo:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCUtZaxDF3hD5VK4xRYFBePQ&maxResults=20&key=" + browserKey);
                break;
            case channelThree:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCPDXXXJj9nax0fr0Wfc048g&maxResults=20&key=" + browserKey);
                break;
            case channelFour:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCEY1ejsweY4DgMwOVJeEaBA&maxResults=20&key=" + browserKey);
                break;
            case channelFive:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCdxi8d8qRsRyUi2ERYjYb-w&maxResults=20&key=" + browserKey);
                break;
            case channelSix:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCT2X19JJaJGUN7mrYuImANQ&maxResults=20&key=" + browserKey);
                break;
            case channelSeven:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCi_V-NWe_nqsj5AlT3SIN_g&maxResults=20&key=" + browserKey);
                break;
            case channelEight:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCeSRjhfeeqIgr--AcP9qhyg&maxResults=20&key=" + browserKey);
                break;
            case channelNine:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCGbooUxbbC-YmRXCNQ96Ycw&maxResults=20&key=" + browserKey);
                break;
            case channelTen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCe_Fx4EZAgKjDz0aQ_Y7hSA&maxResults=20&key=" + browserKey);
                break;
            case channelEleven:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCIJ0lLcABPdYGp7pRMGccAQ&maxResults=20&key=" + browserKey);
                break;
            case channelTwelve:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCtY9RA1UheOKOXN7ujYCSSQ&maxResults=20&key=" + browserKey);
                break;
            case channelThirteen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCsVXjNRWJMyXViNLM2pyMfg&maxResults=20&key=" + browserKey);
                break;
            case channelFourteen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCJ5v_MCY6GNUBTO8-D3XoAg&maxResults=20&key=" + browserKey);
                break;
            case channelFifteen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCPIvT-zcQl2H0vabdXJGcpg&maxResults=20&key=" + browserKey);
                break;
            case channelSixteen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCc2wpI97rT7TZGkhnylYgDA&maxResults=20&key=" + browserKey);
                break;
            case channelSeventeen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UC4WNEEzWfK0fJJxxjQ4EYeg&maxResults=20&key=" + browserKey);
                break;
            case channelEighteen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCd07rKJ7Q0pg5ths7Pz8k8Q&maxResults=20&key=" + browserKey);
                break;
            case channelNineteen:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCcf0WYfeIkecTLQ_GzkBu1w&maxResults=20&key=" + browserKey);
                break;
            case channelTwenty:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCuunebfqIi8uCzAs_fO1D6Q&maxResults=20&key=" + browserKey);
                break;
            case channelTwentyOne:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCRijo3ddMTht_IHyNSNXpNQ&maxResults=20&key=" + browserKey);
                break;
            case channelTwentyTwo:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCmnt4lY5v9EQDWWE89OXrhQ&maxResults=20&key=" + browserKey);
                break;
            case channelTwentyThree:
                makeJsonObjReq(channelUrl + nextPageToken + "&channelId=UCVBXum_ntfgHgHCOYtGOmEw&maxResults=20&key=" + browserKey);
                break;
            default:
                // The year is read on every call, so in a year Y the query text is funny+videos+Y
                // for the first page and for each later page.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                makeJsonObjReq(queryUrl + nextPageToken + "&q=funny+videos+" + year + "&maxResults=25&key=" + browserKey);
                break;
        }
    }

    /**
     * Method to make json object request where json response starts wtih {
     */
    public void makeJsonObjReq(String query) {

        try {

            // To decide to call server or not
            if (listVideosSize < totalResults) {

                // Dismissing the earlier dialog first keeps only one progress dialog on screen
                // when requests follow each other.
                if (pDialog != null) {
                    pDialog.dismiss();
                }

                pDialog = new ProgressDialog(activity);
                pDialog.setTitle("Processing...");
                pDialog.setMessage("Please wait a moment");
                pDialog.setCancelable(true);
                showProgressDialog();


                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        query, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so even if parsing fails, the next draw of the
                        // second-to-last row can request again.
                        loading = false;
                        try {
                            // An empty token marks the first page, so earlier rows are dropped;
                            // later pages are appended to the existing list.
                            if (nextPageToken.equals("")) {
                                listVideo.clear();
                            }
                            JSONObject jsonObj = new JSONObject(response.toString());
                            JSONObject pageInfo = jsonObj.getJSONObject("pageInfo");
                            // The reported total feeds the gate in makeJsonObjReq until the last
                            // page lowers it.
                            totalResults = pageInfo.getInt("totalResults");

                            uTubeVideos = jsonObj.getJSONArray("items");
                            for (int i = 0; i < uTubeVideos.length(); i++) {
                                JSONObject obj = uTubeVideos.getJSONObject(i);

                                JSONObject objId = obj.getJSONObject("id");
                                JSONObject objSnippet = obj.getJSONObject("snippet");

                                // Video publish date calculation starts
                                date = objSnippet.getString("publishedAt");
                                // The API timestamp ends in 'Z', which the Z pattern letter cannot
                                // parse. Replacing a trailing "Z", and any fraction of a second
                                // before it, with "+0000" makes "…:30.000Z" and "…:30Z" read as
                                // "…:30+0000".
                                publishedAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date.replaceAll("(\\.\\d+)?Z$", "+0000"));
                                Date currentDate = new Date();
                                DateDifference.getDifference(publishedAt, currentDate, new Difference() {
                                    @Override
                                    public void get(long elapsedDays,
                                                    long elapsedHours, long elapsedMinutes, long elapsedSeconds) {

                                        // Picks the display text from the elapsed time: seconds
                                        // under a minute, minutes under an hour, hours under a
                                        // day, days under seven days, otherwise the formatted
                                        // date. For example, 3 days and 5 hours gives "Published
                                        // on 3 days ago".
                                        if (elapsedDays < 7) {
                                            if (elapsedDays < 1) {
                                                if (elapsedHours < 1) {
                                                    if (elapsedMinutes < 1) {
                                                        date = "Published on " + elapsedSeconds + " seconds ago";
                                                    } else {
                                                        date = "Published on " + elapsedMinutes + " minutes ago";
                                                    }
                                                } else {
                                                    date = "Published on " + elapsedHours + " hours ago";
                                                }
                                            } else {
                                                date = "Published on " + elapsedDays + " days ago";
                                            }
                                        } else {
                                            date = "Published on " + pdf.format(publishedAt.getTime());
                                        }
                                    }
                                });
                                // Video publish date calculation ends

                                JSONObject objImg = objSnippet.getJSONObject("thumbnails");
                                JSONObject objRes = objImg.getJSONObject("default");

                                // A search result whose id has no videoId is skipped, so a page
                                // can add fewer rows than the items it returned.
                                if (objId.has("videoId")) {
                                    listVideo.add(new VideoItem(objId.getString("videoId"), objSnippet.getString("title"), objRes.getString("url"), date));
                                }
                            }

                            // The adapter is rebuilt from the whole list rather than notified of
                            // the new rows.
                            listVideosSize = listVideo.size();
                            initializeVideosList();

                            // Getting nextPageToken. The last page has none, so the gate closes
                            // and the next scroll to the end shows "No more".
                            if (jsonObj.has("nextPageToken")) {
                                nextPageToken = jsonObj.getString("nextPageToken");
                            } else {
                                // For example, if the third page of 20 rows has no token,
                                // totalResults becomes 60, equal to listVideosSize, so the gate
                                // refuses further requests.
                                totalResults = listVideosSize;
                            }

                        } catch (Exception ex) {
                            // On a parse error, only the dialog is hidden; rows added before the
                            // error stay in listVideo but are not shown until the adapter is next
                            // rebuilt.
                            hideProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // nextPageToken is left unchanged, so the next draw of the second-to-last
                        // row retries the same page.
                        loading = false;
                        hideProgressDialog();
                    }
                });

                // Adding request to request queue
                loading = true;
                // loading is set before enqueueing so that getView calls made before the response
                // cannot send a second request for the same page.
                requestQueue.add(jsonObjReq);

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(getString(R.string.app_name))
                        .setMessage("No more " + getString(R.string.app_name) + " videos found, for more videos please visit another channel")
                        .setPositiveButton("Ok", null);
                AlertDialog alert = builder.create();
                alert.show();
                // The colour is set after show(), once the dialog has built its buttons.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reached only after makeJsonObjReq has created pDialog.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Called from the response and error paths, which exist only after pDialog has been created.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * The adapter is replaced on every page, then the list scrolls to listPosition so that
     * appending a page does not jump back to the top.
     */
    private void initializeVideosList() {
        adapter = new CustomAdapter(activity, listVideo);
        listYoutubeVideos.setAdapter(adapter);
        listYoutubeVideos.setSelection(listPosition);
        hideProgressDialog();
    }

    public void onListItemClickListener() {

        listYoutubeVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int listItemPosition;

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                listItemPosition = position;

                // Starting intent with Video Id
                Intent actIntent = new Intent(activity, YouTubeActivity.class);
                // position indexes listVideo directly, which matches the rows because the adapter
                // wraps the same list.
                actIntent.putExtra(YouTubeActivity.KEY_VIDEO_ID, listVideo.get(position).getId());
                actIntent.putExtra("video_title", listVideo.get(position).getTitle());

                // Post image url
                actIntent.putExtra("video_url", listVideo.get(position).getThumbnailURL());

                startActivity(actIntent);
            }

        });
    }

    /**
     * Draws each search result with the single_row layout, including its publish text, and starts
     * loading the next page as the end of the list comes into view.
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
            TextView publishedAt;

            MyViewHolder(View v) {
                imageThumbnail = (ImageView) v.findViewById(R.id.imageThumbnaill);
                title = (TextView) v.findViewById(R.id.title);
                publishedAt = (TextView) v.findViewById(R.id.publishedAt);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            MyViewHolder holder = null;

            // A row is inflated and given a holder only when none is recycled; otherwise the
            // holder in the tag is reused.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.single_row, parent, false);
                holder = new MyViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (MyViewHolder) row.getTag();
            }
            try {
                // The loading image is set first so that a recycled row does not keep the previous
                // thumbnail while Picasso loads.
                holder.imageThumbnail.setImageResource(R.mipmap.loading);
                VideoItem video = listVideos.get(position);

                Picasso.with(activity).load(video.getThumbnailURL()).placeholder(R.mipmap.loading).into(holder.imageThumbnail);
                holder.title.setText(video.getTitle());
                holder.publishedAt.setText(video.getPublishedAt());

                // On the second-to-last row incrementing list position and loading the next page
                if ((listVideos.size() - 2) == position && !loading) {
                    // Saving the first visible row plus one makes the rebuilt list reopen one row
                    // further down than it was.
                    listPosition = listYoutubeVideos.getFirstVisiblePosition() + 1;
                    makeAuthorQuery();
                }
            } catch (Exception ex) {
            }
            return row;
        }
    }
}
