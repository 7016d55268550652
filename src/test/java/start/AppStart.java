package start;

import android.app.Activity;

import com.sydalix.vrplayer.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: mvn test -Dtest=AppStart [-Ddevice=tv]. Not one of the tests (its name isn't a test's). */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Starter.setUpDevice("tv".equals(System.getProperty("device")) ? "DEVICE_TV" : "PHONE");
        Activity last = Starter.follow(SplashActivity.class, null, 6000);
        Starter.screenshot(last, "target/app-start.png");
    }
}
