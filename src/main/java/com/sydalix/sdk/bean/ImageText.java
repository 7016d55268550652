/*
 * Plain holder pairing image and text resource ids with an index and name.
 */
package com.sydalix.sdk.bean;

public class ImageText {
    public int imageId;
    public int textId;
    public int index;
    public String name;
}
