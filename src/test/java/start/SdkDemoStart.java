/*
 * Starts the SDK's TestActivity with the phone setup, follows any activity it opens for two
 * seconds, and saves the last screen as a PNG under target.
 */
package start;

import android.app.Activity;

import com.sydalix.sdk.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK demo's start: mvn test -Dtest=SdkDemoStart. */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoStart {
    @Test
    public void start() throws Exception {
        Starter.setUpDevice("PHONE");
        Activity last = Starter.follow(TestActivity.class, null, 2000);
        Starter.screenshot(last, "target/sdk-demo.png");
    }
}
