/*
 * Holds a list of preset video entries; the setter stores the caller's list by reference and the
 * getter returns that same list.
 */
package com.sydalix.vrplayer.model.bean;

import com.sydalix.sdk.bean.PresetVideoData;

import java.util.List;

public class ConfigBean {

    private List<PresetVideoData> PresetVideo;

    public void setPersetVideo(List<PresetVideoData> PersetVideo) {
        this.PresetVideo = PersetVideo;
    }

    public List<PresetVideoData> getPresetVideo(){
        return PresetVideo;
    }

}
