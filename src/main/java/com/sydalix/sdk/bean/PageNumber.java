/*
 * Plain holder pairing an index and texture id with an actuallyNumber string.
 */
package com.sydalix.sdk.bean;

    public class PageNumber {
        public int index;
        public int textureId;
        public String actuallyNumber;
    }
