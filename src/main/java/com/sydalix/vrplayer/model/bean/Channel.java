/*
 * Gson model of one live channel: title, intro, thumbnail, a warping string and a list of URIs.
 * Gson fills each field from its serialized name, and a key missing from the JSON leaves that
 * field null.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Channel {

    @SerializedName("title") private String title;
    @SerializedName("intro") private String intro;
    @SerializedName("thumbnail") private String thumbnail;
    @SerializedName("warping") private String warping;
    @SerializedName("uris") private List<String> uris;

    public List<String> getUris() {
        return uris;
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

    public String getWarping() {
        return warping;
    }
}
