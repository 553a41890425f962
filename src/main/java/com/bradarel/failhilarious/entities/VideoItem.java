/*
 * Mutable data holder whose two four-argument constructors fill different halves. The list path
 * sets publishedAt and leaves playTime null, and the favourite path sets playTime and leaves
 * publishedAt null.
 */
package com.bradarel.failhilarious.entities;

/**
 * One video as the lists, the player and the favourite table pass it around. publishedAt holds the
 * ready-made "Published on ..." label, playTime the second the player had reached.
 */
public class VideoItem {
    private String id;
    private String title;
    private String thumbnailURL;
    private String publishedAt;
    /**
     * Boxed so it can stay null for items built with the String publishedAt constructor.
     */
    private Integer playTime;

    /**
     * Leaves every field null. Only id, title and thumbnailURL have setters to fill in later.
     */
    public VideoItem() {
    }

    public VideoItem(String id, String title, String thumbnailURL, String publishedAt) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.publishedAt = publishedAt;
    }

    /**
     * Chosen over the other overload by the fourth argument's static type: an int literal such as
     * 10 autoboxes to Integer and lands here. A bare null fourth argument would not compile, being
     * ambiguous.
     */
    public VideoItem(String id, String title, String thumbnailURL, Integer playTime) {
        this.id = id;
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.playTime = playTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public Integer getPlayTime() {
        return playTime;
    }
}
