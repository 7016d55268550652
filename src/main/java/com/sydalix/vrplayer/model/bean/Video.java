/*
 * Gson model of one video: id, title, intro, thumbnail, tag strings and a list of VideoLink
 * entries. Two extra transient integers are carried alongside and are the only fields with
 * setters.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    @SerializedName("id") private int id;
    @SerializedName("title") private String title;
    @SerializedName("intro") private String intro;
    @SerializedName("thumbnail") private String thumbnail;
    @SerializedName("tags") private List<String> tags;
    /**
     * Read from "video_link"; each element is parsed as a VideoLink.
     */
    @SerializedName("video_link") private List<VideoLink> videoLink;

    /**
     * Not in the data: PlayListDataBean.getVideos sets them from the tags.
     */
    private transient int fastTag;
    /**
     * Like fastTag, this field is transient, so Gson neither reads nor writes it, and it stays 0
     * until set.
     */
    private transient int obsidianFlag;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<VideoLink> getVideoLink() {
        return videoLink;
    }

    public int getFastTag() {
        return fastTag;
    }

    public void setFastTag(int fastTag) {
        this.fastTag = fastTag;
    }

    public int getObsidianFlag() {
        return obsidianFlag;
    }

    public void setObsidianFlag(int obsidianFlag) {
        this.obsidianFlag = obsidianFlag;
    }
}
