package start;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.garnebex.stereodisplay.GL2JNILib;
import com.garnebex.stereodisplay.StereoImageSurfaceView;
import com.garnebex.stereodisplay.StereoVideoSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The stereo-display library's example: mvn -q test -Dtest=StereoDisplayExample. GL draws nothing here: the
 * gl2jni stand-in prints each command the views send it. */
@RunWith(RobolectricTestRunner.class)
public class StereoDisplayExample {
    @Test
    public void run() throws Exception {
        Starter.setUpDevice("3D_PHONE"); // the views register the phone with the (stand-in) server
        // A bare Activity is enough here because it only has to supply the context, files
        // directory and window that the views are built on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");

        File picture = new File(activity.getFilesDir(), "side-by-side.png");
        // A blank 64x32 PNG, twice as wide as it is high, so each half of the side-by-side picture
        // is 32x32; the file exists on disk before setPicturePath receives its path.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        StereoVideoSurfaceView video = new StereoVideoSurfaceView(activity, null);
        StereoImageSurfaceView image = new StereoImageSurfaceView(activity, null);
        // A height of 0 with a weight of 1 on both views splits the layout's height equally
        // between them.
        layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);

        image.setWindowParams(1080, 960);
        image.setPicturePath(picture.getPath());
        image.updateVideoMode(StereoImageSurfaceView._3D, StereoImageSurfaceView.LEFT_MODE);
        video.updateVideoMode(StereoVideoSurfaceView._3D, StereoVideoSurfaceView.LEFT_MODE);
        video.setScreenShotPath(activity.getFilesDir().getPath());
        video.setCallBack((ok, path) -> System.out.println("screenshot saved " + ok + ": " + path));
        video.takeScreenShot();

        System.out.println("layout: StereoVideoSurfaceView + StereoImageSurfaceView\npicture: " + picture
                + "\nvideo mode: 3D, left eye (display mode " + GL2JNILib.get3dModeNative() + ")\nplayer surface: "
                + video.getViewSurface() + "\nscreenshot: saved on the next drawn frame in " + picture.getParent()
                + "/KingZoneScreenShot");
        Starter.run(1000); // the registration's answer
        // The flag defaults to false, so false is printed when no answer was stored within that
        // second.
        System.out.println("registered: " + activity.getSharedPreferences("hasregistered_app", Context.MODE_PRIVATE)
                .getBoolean("hasregistered_app", false));
    }
}
