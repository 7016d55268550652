/*
 * Checks under Robolectric what TimeUtils is expected to do with dates and the expiry check, and
 * how BitmapUtils picks a sample size for a 2000 by 1000 picture.
 */
package com.garnebex.stereodisplay;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 19: the stereo-display library's rules (the views are shown by start.StereoDisplayExample). */
@RunWith(RobolectricTestRunner.class)
public class StereoDisplayTest {

    @Test
    public void timeUtils() {
        // Null, blank and a date outside the date-and-time pattern used below all count as 0
        // seconds.
        assertEquals(0, TimeUtils.getSecondsFromDate(null));
        assertEquals(0, TimeUtils.getSecondsFromDate(" "));
        assertEquals(0, TimeUtils.getSecondsFromDate("1 Jan 2017"));
        long end = TimeUtils.getSecondsFromDate(Constant.FINAL_USE_DATE);
        // The final use date must fall exactly one day, 86400 s, after the midnight parsed here.
        assertEquals(86400, end - TimeUtils.getSecondsFromDate("2016-12-31 00:00:00"));
        // One second before the final moment still formats as the previous day.
        assertEquals("2016-12-31", TimeUtils.getDateFromSeconds(String.valueOf(end - 1)));
        assertEquals("2017-01-01", TimeUtils.getDateFromSeconds(String.valueOf(end)));
        assertEquals(" ", TimeUtils.getDateFromSeconds(null));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), TimeUtils.getDateFromSeconds("soon"));
        // The library's use ended on 2017-1-1: the expiry check stays in force.
        assertFalse(TimeUtils.getCanUse());
    }

    @Test
    public void sampleSizeKeepsThePictureWithinThePixels() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 1000;
        assertEquals(1, BitmapUtils.computeSampleSize(options, -1, -1));
        assertEquals(1, BitmapUtils.computeSampleSize(options, -1, 2000 * 1000));
        // 2000 × 1000 is 2,000,000 pixels, so allowing one pixel fewer needs 2, giving 1000 × 500
        // = 500,000; below that, 4 is expected.
        assertEquals(2, BitmapUtils.computeSampleSize(options, -1, 2000 * 1000 - 1));
        assertEquals(4, BitmapUtils.computeSampleSize(options, -1, 1000 * 500 - 1));
    }
}
