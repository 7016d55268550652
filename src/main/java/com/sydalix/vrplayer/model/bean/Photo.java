/*
 * Gson model of one photo: a numeric id, its URI, title, intro, thumbnail and a warping string.
 * Fields are filled by Gson from the serialized names, and there are no setters. A missing id
 * stays 0 and a missing string stays null.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("id") private int id;
    @SerializedName("uri") private String uri;
    @SerializedName("title") private String title;
    @SerializedName("intro") private String intro;
    @SerializedName("thumbnail") private String thumbnail;
    @SerializedName("warping") private String warping;

    public int getId() {
        return id;
    }

    public String getUri() {
        return uri;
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
