/*
 * Runs the player on a 3D phone profile under Robolectric and checks the stereo display side of
 * it. Starting PlayerActivity with a left-right cube clip must set the native 3D mode and register
 * the phone with the server once, which is tracked by a SharedPreferences flag. A bare
 * StereoSurfaceView is used to check how screenshot paths and 2D pixel offsets are validated.
 * setUp picks the device profile before each test, and tearDown clears the device property
 * afterwards.
 */
package com.sydalix.sdk.gles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.garnebex.stereodisplay.Constant;
import com.garnebex.stereodisplay.GL2JNILib;
import com.sydalix.sdk.bean.Media;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.view.activity.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the stereo display of a 3D phone's player (KingZoneVrView -> StereoSurfaceView -> GL2JNILib). */
@RunWith(RobolectricTestRunner.class)
public class StereoSurfaceViewTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The profile is chosen before anything else, so every activity built in the test runs as
        // the 3D phone.
        Starter.setUpDevice("3D_PHONE");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("sydalix.device");
    }

    private void setDeviceId(String id) {
        // Robolectric's TelephonyManager shadow supplies the device id that registration reads;
        // null leaves the phone without one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    private void startPlayer() {
        Media media = new Media();
        // The clip is served by Starter.server, so playback and registration stay inside the
        // test's own server.
        media.mUrl = Starter.server.url() + "/files/clip.mp4";
        media.mWarping = "_360x180_cube_lr";
        Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra(Constants.CUR_VIDEO, media)).setup();
    }

    @Test
    public void playerRegistersThePhoneOnceAndSetsTheVideoMode() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(Constant.HASREGISTERED_APP, Context.MODE_PRIVATE);
        setDeviceId("861234567890123");
        startPlayer();
        // The VR view starts in VR mode: the stereo display shows the picture as it is (normal, left eye).
        assertEquals(2, GL2JNILib.get3dModeNative());
        // Registration answers asynchronously, so this polls up to 50 rounds of 100 ms, about 5
        // seconds, and stops as soon as the flag is set.
        for (int i = 0; i < 50 && !prefs.getBoolean(Constant.HASREGISTERED_APP, false); i++) {
            Starter.run(100);
        }
        assertTrue("the server accepts imei and modelNumber", prefs.getBoolean(Constant.HASREGISTERED_APP, false));

        // Registered: a second player sends nothing (a record without imei would be refused and clear the flag).
        setDeviceId(null);
        startPlayer();
        // Three seconds give any request the second player might send time to be answered, so a
        // cleared flag would show in the assert below.
        Starter.run(3000);
        assertTrue(prefs.getBoolean(Constant.HASREGISTERED_APP, false));
    }

    @Test
    public void screenShotPathAndOffsetRules() {
        StereoSurfaceView view = new StereoSurfaceView(app);
        // Null, blank text and the literal text null are each rejected; only a real directory path
        // is accepted.
        assertFalse(view.setScreenShotPath(null));
        assertFalse(view.setScreenShotPath("  "));
        assertFalse(view.setScreenShotPath("null"));
        assertTrue(view.setScreenShotPath(app.getFilesDir().getPath()));

        // Both ends of the 0..1 range are accepted.
        view.set2dPixelOffset(0);
        view.set2dPixelOffset(1);
        // Values just outside the range on either side fail with an AssertionError, not an
        // exception.
        assertThrows(AssertionError.class, () -> view.set2dPixelOffset(-0.1f));
        assertThrows(AssertionError.class, () -> view.set2dPixelOffset(1.1f));
    }
}
