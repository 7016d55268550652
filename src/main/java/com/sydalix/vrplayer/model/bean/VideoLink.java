/*
 * Plain holder for one video link that exposes uri, resolution, vbr, type and warping as public
 * strings.
 */
package com.sydalix.vrplayer.model.bean;

public class VideoLink {

    public String uri;

    public String resolution;

    public String vbr;

    public String type;

    public String warping;
}
