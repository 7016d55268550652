/*
 * Holds one preset video entry: whether it is live, its title, its URL and a warping string, each
 * read and written through a plain getter and setter pair, all left at false or null until set.
 */
package com.sydalix.sdk.bean;

/**
 * A preset video of the local config file.
 */
public class PresetVideoData {

    private boolean live;
    private String title;
    private String url;
    private String warping;

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWarping() {
        return warping;
    }

    public void setWarping(String warping) {
        this.warping = warping;
    }
}
