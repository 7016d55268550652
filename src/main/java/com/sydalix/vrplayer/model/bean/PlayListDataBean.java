/*
 * Gson-mapped playlist page with an id, title, timestamp, total count and a list of Video entries,
 * each field tied to its JSON key by SerializedName. Its getVideos getter also derives per-video
 * flags from the tags before it returns the list.
 */
package com.sydalix.vrplayer.model.bean;

import com.google.gson.annotations.SerializedName;
import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.util.Constants;

import java.util.List;

public class PlayListDataBean {

    @SerializedName("id") private int id;
    @SerializedName("title") private String title;
    @SerializedName("timestamp") private String timestamp;
    @SerializedName("count_total") private int countTotal;
    @SerializedName("videos") private List<Video> videos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call rewrites flags on the stored Video objects in place and returns the same list it
     * holds, not a copy.
     */
    public List<Video> getVideos() {
        if(videos!=null&&videos.size()>0) {
            for (int i = 0; i < videos.size(); i++) {
                Video video = videos.get(i);
                boolean bObsidianExist = false;
                boolean bFast4kExist = false;
                boolean bFast8kExist = false;
                // Videos with null or empty tags are left untouched and keep whatever fast tag and
                // Obsidian flag they already had.
                if(video.getTags()!=null&&video.getTags().size()>0){
                    for (int j = 0; j < video.getTags().size(); j++) {
                        String TagName = video.getTags().get(j);
                        // Obsidian needs an exact tag match, while the fast tags match any tag
                        // whose uppercased text contains the constant.
                        if (TagName.equals(Constants.Obsidian_Demo)) bObsidianExist = true;
                        if (TagName.toUpperCase().contains(Constants.FAST_4K)) bFast4kExist = true;
                        if (TagName.toUpperCase().contains(Constants.FAST_8K)) bFast8kExist = true;
                        if (bObsidianExist) {
                            videos.get(i).setObsidianFlag(1);
                        }
                        // The flags build up across tags and the fast tag is rewritten after each
                        // tag, so the last write reflects all tags seen, with 8K taking priority
                        // over 4K; for example, a 4K tag followed by an 8K tag ends in
                        // FAST_8K_MODE, and so does the reverse order. The Obsidian flag is only
                        // ever set to 1 and is never cleared here.
                        if (bFast8kExist) {
                            videos.get(i).setFastTag(Media.FAST_8K_MODE);
                        } else if (bFast4kExist) {
                            videos.get(i).setFastTag(Media.FAST_4K_MODE);
                        } else {
                             videos.get(i).setFastTag(Media.NORMAL_MODE);
                        }
                    }
                }
            }
        }
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }
}
