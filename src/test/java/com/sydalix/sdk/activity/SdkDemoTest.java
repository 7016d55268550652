/*
 * Drives the SDK's TestActivity under Robolectric on a phone set-up. It checks that the VR switch
 * flips both the view's VR flag and the native renderer's, and that the stream button keeps
 * showing NORMAL_VIDEO. rendererVr polls the renderer because the change is applied on another
 * thread.
 */
package com.sydalix.sdk.activity;

import android.widget.Button;

import com.sydalix.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkDemoTest {

    /** Job 16: the demo's VR switch toggles the view's and the renderer's VR mode; a VideoPlayer has no stream modes. */
    @Test
    public void vrSwitchTogglesVrModeAndStreamButtonShowsNormalVideo() throws Exception {
        Starter.setUpDevice("PHONE");
        // setup runs create, start and resume, so the VR view and player exist before the clicks.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        Button vrSwitch = activity.findViewById(R.id.btn_vr_switch);
        Button stream = activity.findViewById(R.id.btn_switch_stream);

        assertTrue(activity.mBaseVrView.getIsVrMode());
        vrSwitch.performClick();
        assertFalse(activity.mBaseVrView.getIsVrMode());
        assertEquals("renderer leaves VR", false, rendererVr(activity, false));
        vrSwitch.performClick();
        assertTrue(activity.mBaseVrView.getIsVrMode());
        assertEquals("renderer back in VR", true, rendererVr(activity, true));

        assertEquals("NORMAL_VIDEO", stream.getText().toString());
        stream.performClick();
        assertEquals("NORMAL_VIDEO", stream.getText().toString());

        // Runs the rest of the lifecycle so the view and player are torn down.
        controller.pause().stop().destroy();
    }

    /** The renderer's VR flag, once the GL thread has run the queued command (or after about 5 s). */
    private static boolean rendererVr(TestActivity activity, boolean expected) throws InterruptedException {
        // Polls until the flag matches, letting Starter.run give queued work time to proceed. The
        // final read is returned either way, so running out of tries shows up as a failed
        // assertion.
        for (int i = 0; i < 50 && activity.mPlayer.nativeGetIsVr(activity.mPlayer.mNativeRenderer) != expected; i++) {
            Starter.run(100);
        }
        return activity.mPlayer.nativeGetIsVr(activity.mPlayer.mNativeRenderer);
    }
}
