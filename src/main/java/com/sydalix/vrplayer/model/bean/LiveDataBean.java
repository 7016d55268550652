/*
 * Gson model of the live data: the channel list under "channels", null when absent.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveDataBean {

    @SerializedName("channels") private List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }
}
