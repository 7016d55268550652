/*
 * Gson model of a photo album answer: a total count under "count_total" and the photos, each
 * mapped to Photo.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoAlbumBean {

    @SerializedName("count_total") private int countTotal;
    @SerializedName("photos") private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public int getCountTotal() {
        return countTotal;
    }
}
