package com.garnebex.stereodisplay;

import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The power of two that, as inSampleSize, keeps the decoded picture within maxNumOfPixels
     * pixels, sampled further while its shorter side stays at least minSideLength. -1 leaves that
     * limit out.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int sampleSize = 1;
        while ((maxNumOfPixels != -1 && (w / sampleSize) * (h / sampleSize) > maxNumOfPixels)
                || (minSideLength != -1 && Math.min(w, h) / (sampleSize * 2) >= minSideLength)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
