package com.sydalix.sdk.util;

public class SpatialMedia {
    static {
        // Loads the native sydalix library once, when the class is first used.
        System.loadLibrary("sydalix");
    }

    public native static void getMetadata(String filePath);
}
