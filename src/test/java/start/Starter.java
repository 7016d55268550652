package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydalix.sdk.service.VideoCollectionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.device.DeviceProvider;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the system's part that Robolectric leaves to the caller, as a device would: runs the stand-in server and
 * points the URL settings at it, registers the device's content provider, binds the collection service to its
 * real onBind, idles the main looper and advances its clock, and follows each activity that gets started.
 */
public class Starter {
    public static StandInServer server;

    /** Server, URL settings, device provider and service binding. device: DEVICE_TV, 3D_PHONE or PHONE. */
    public static void setUpDevice(String device) throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        server.setSettings();
        System.setProperty("sydalix.device", device);
        Robolectric.setupContentProvider(DeviceProvider.class, "com.sydalix.device");
        Application app = RuntimeEnvironment.getApplication();
        VideoCollectionService service = Robolectric.buildService(VideoCollectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoCollectionService.class), service.onBind(new Intent()));
    }

    /** Lets the main looper's clock run for millis, giving background work real time to answer. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity, then for millis follows each activity it starts; prints each screen reached. */
    public static Activity follow(Class<? extends Activity> first, Intent intent, long millis) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(first, intent).setup();
        Activity activity = controller.get();
        print(activity);
        for (long t = 0; t < millis; t += 500) {
            run(500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
                print(activity);
            }
        }
        run(500);
        print(activity);
        return activity;
    }

    public static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Writes a PNG of the activity's window to path. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
