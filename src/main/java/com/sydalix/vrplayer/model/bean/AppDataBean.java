/*
 * Gson model of app update data: an integer version code and a release URI, read through getters.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;

public class AppDataBean {

    @SerializedName("version_code") private int versionCode;
    @SerializedName("release_uri") private String releaseUri;

    public int getVersionCode() {
        return versionCode;
    }

    public String getReleaseUri() {
        return releaseUri;
    }
}
