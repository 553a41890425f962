/*
 * Keeps the user's favourite videos in one SQLite table keyed by video_id, along with each video's
 * last play position. Every write stamps added_date with the current time, so saving a play
 * position also moves that video to the top of getAllFavouriteVideos. Every method catches its own
 * exceptions and falls back to a default: false or 0 for single reads, an empty or partly filled
 * list for the listing, and false for writes.
 */
package com.bradarel.failhilarious.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradarel.failhilarious.entities.VideoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseFactory extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade drop and recreate the table, discarding every saved favourite.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "failhilarious";
    private static final String TABLE_FAVOURITE = "favourite";
    private String tag = "custom_message";
    /**
     * Year-first, zero-padded, 24-hour pattern, so that text order is time order. added_date is
     * stored as this text.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public DatabaseFactory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters, because getAllFavouriteVideos reads columns by index 0, 1 and 2.
        String CREATE_FAVOURITE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITE + "(video_id TEXT PRIMARY KEY, video_title TEXT, video_url TEXT, added_date TEXT, play_time INTEGER)";
        db.execSQL(CREATE_FAVOURITE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are not migrated; the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        onCreate(db);
    }

    public boolean isFavourite(String video_id){
        boolean favourite=false;
        try {
            SQLiteDatabase selectDb = this.getReadableDatabase();
            // Only whether a row exists matters, so the query stops at one row.
            Cursor cursor = selectDb.query(TABLE_FAVOURITE, new String[]{"video_id"}, "video_id=?", new String[]{video_id}, null, null, null, "1");
            favourite = cursor.moveToFirst();
            cursor.close();
        }catch(Exception e){

        }
        return favourite;
    }

    /**
     * Returns the stored play_time, or 0 when the video is not a favourite or the read fails.
     */
    public int getVideoResumeTime(String video_id){
        int resume_time=0;
        try {
            SQLiteDatabase selectDb = this.getReadableDatabase();
            Cursor cursor = selectDb.query(TABLE_FAVOURITE, new String[]{"play_time"}, "video_id=?", new String[]{video_id}, null, null, null, "1");
            if (cursor.moveToFirst())
                resume_time = cursor.getInt(0);
            cursor.close();
        }catch(Exception e){

        }
        return resume_time;
    }

    /**
     * Updates only an existing favourite; with no matching row nothing changes and the result is
     * still true, since it turns false only on an exception.
     */
    public boolean updatePlayTimeVideo(String video_id,int played_time){
        boolean Updated=true;
        try {
            Calendar calendar = Calendar.getInstance();
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("play_time", played_time);
            values.put("added_date",sdf.format(calendar.getTime()));
            db.update(TABLE_FAVOURITE, values, "video_id = ?", new String[]{video_id});
            db.close();
        }catch(Exception e){
            Updated=false;
        }
        return Updated;
    }
    /**
     * insert reports a duplicate video_id through its return value rather than an exception, and
     * that value is not read, so added stays true.
     */
    public boolean addIntoFavourite(VideoItem videoInfo){
        boolean added=true;
        try{
            Calendar calendar = Calendar.getInstance();
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("video_id", videoInfo.getId());
            values.put("video_title", videoInfo.getTitle());
            // The video_url column stores the thumbnail URL.
            values.put("video_url", videoInfo.getThumbnailURL());
            values.put("added_date",sdf.format(calendar.getTime()));
            values.put("play_time",videoInfo.getPlayTime());
            db.insert(TABLE_FAVOURITE, null, values);
            db.close();
        }catch(Exception e){
            added=false;
        }
        return added;
    }

    /**
     * Deleting an id that is not stored removes nothing and still returns true.
     */
    public boolean removeFromFavourite(String id){
        boolean removed=true;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_FAVOURITE, "video_id= ?", new String[]{id});
            db.close();
        }catch(Exception e){
            removed=false;
        }
        return removed;
    }

    /**
     * Built items carry only id, title and thumbnail; play_time is not read back, and an exception
     * mid-scan returns the rows read so far.
     */
    public List<VideoItem> getAllFavouriteVideos() {
        List<VideoItem> videoList = new ArrayList<VideoItem>();
        try {
            // ORDER BY compares added_date as text, which for the yyyy-MM-dd HH:mm:ss string is
            // time order.
            String selectQuery = "SELECT * FROM " + TABLE_FAVOURITE + " ORDER BY added_date DESC";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    VideoItem videoInfo = new VideoItem();
                    videoInfo.setId(cursor.getString(0));
                    videoInfo.setTitle(cursor.getString(1));
                    videoInfo.setThumbnailURL(cursor.getString(2));
                    videoList.add(videoInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        return videoList;
    }

    public int getFavouriteCount(){
        int count=0;
        try {
            // Count(*) always yields exactly one row, so moveToFirst succeeds whenever the query
            // runs.
            String selectQuery = "SELECT Count(*) FROM " + TABLE_FAVOURITE;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
                count = cursor.getInt(0);
            cursor.close();
        }catch(Exception e){

        }
        return count;
    }
}
