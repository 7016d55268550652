/*
 * Drives the app's screens under Robolectric on a PHONE device, plus one TV run: the splash timing
 * and version, home's four pager lists and buttons, the settings rows and invitation code dialog,
 * about, and the system update download with its failure answers. Most tests build activities with
 * Robolectric.buildActivity and check the next started intent through assertNext. Network work is
 * awaited with settle, which polls OkGo's OkHttp dispatcher until no call is running or queued.
 * Tests that change process-wide state, such as the device property or the content API base,
 * restore it in finally blocks.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.model.http.HttpManager;
import com.sydalix.vrplayer.util.DeviceManager;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.fragment.LiveFragment;
import com.sydalix.vrplayer.view.fragment.LocalVideoFragment;
import com.sydalix.vrplayer.view.fragment.PhotoFragment;
import com.sydalix.vrplayer.view.fragment.PlayListFragment;
import com.sydalix.vrplayer.view.fragment.TVLiveFragment;
import com.sydalix.vrplayer.view.fragment.TVLocalVideoFragment;
import com.sydalix.vrplayer.view.fragment.TVPhotoFragment;
import com.sydalix.vrplayer.view.fragment.TVPlayListFragment;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import okhttp3.Dispatcher;
import standin.device.DeviceProvider;
import standin.server.StandInServer;
import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 11, 12 and 13: splash, home (phone and TV), settings, system update, about. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts as a PHONE; the TV test switches the profile itself.
        Starter.setUpDevice("PHONE");
    }

    @Test
    public void splashShowsVersionThenOpensHome() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        Activity splash = controller.get();
        // Robolectric's clock runs with each animation frame: without the fade-in only the delay counts.
        splash.findViewById(R.id.layout_splash).clearAnimation();
        controller.start().resume().visible();
        assertEquals("v2.2.1", text(splash, R.id.version));
        // 2900 ms is still inside the delay and 200 ms more is past it, so the jump to home falls
        // between 2.9 and 3.1 seconds.
        Starter.run(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Starter.run(200);
        assertNext(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsFourListsAndOpensSettingsAndVr() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Page order matters: index 2 is the live list, which the tab click below must select.
        ViewPager pager = assertPages(home, PlayListFragment.class, PhotoFragment.class, LiveFragment.class,
                LocalVideoFragment.class);
        home.findViewById(R.id.tab_live).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Only the clicked tab is marked selected, and the video tab loses its mark.
        assertTrue(home.findViewById(R.id.tab_live).isSelected());
        assertFalse(home.findViewById(R.id.tab_video).isSelected());
        home.findViewById(R.id.btn_setting).performClick();
        assertNext(home, SettingActivity.class);
        home.findViewById(R.id.btn_vr).performClick();
        assertNext(home, VRActivity.class);
    }

    @Test
    public void tvDeviceOpensTvHomeWithTvLists() throws Exception {
        Starter.setUpDevice("DEVICE_TV");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 3100 ms clears the splash delay in one step.
            Starter.run(3100);
            Intent next = assertNext(splash, HomeActivityTV.class);
            // The TV home is built from the exact intent splash sent.
            Activity home = Robolectric.buildActivity(HomeActivityTV.class, next).setup().get();
            assertPages(home, TVPlayListFragment.class, TVPhotoFragment.class, TVLiveFragment.class,
                    TVLocalVideoFragment.class);
        } finally {
            // The property is put back to PHONE even when an assert fails, since the other tests
            // expect it.
            System.setProperty("sydalix.device", "PHONE");
        }
    }

    @Test
    public void deviceQueriesCloseTheirCursor() {
        // Registers KeptCursorProvider for the com.sydalix.device authority, so each DeviceManager
        // query goes through it.
        Robolectric.setupContentProvider(KeptCursorProvider.class, "com.sydalix.device");
        assertEquals(0, DeviceManager.getInstance().getDevice(RuntimeEnvironment.getApplication()));
        // Each query's cursor must already be closed once its answer is returned.
        assertTrue(KeptCursorProvider.last.isClosed());
        assertFalse(DeviceManager.getInstance().isSupport3D(RuntimeEnvironment.getApplication()));
        assertTrue(KeptCursorProvider.last.isClosed());
    }

    /** The device's provider, keeping the last cursor it answered with. */
    public static class KeptCursorProvider extends DeviceProvider {
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Stores and returns the cursor in one step; last is static so the test can reach it
            // without the provider instance.
            return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void settingsRowsAndInvitationCodeReloadOnlineList() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.home_pager);
        // The online list is the RecyclerView inside page 0's RefreshRecyclerView.
        RecyclerView list = ((RefreshRecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.play_refresh_recycler)).getRecyclerView();
        settle();
        // 7 items means 6 entries on the first page plus the footer.
        assertEquals("first page and footer", 7, list.getAdapter().getItemCount());
        // Scrolling to the footer makes the list load its next page.
        list.scrollToPosition(6);
        settle();
        assertEquals("8 entries and footer", 9, list.getAdapter().getItemCount());
        home.get().findViewById(R.id.btn_setting).performClick();
        Intent next = assertNext(home.get(), SettingActivity.class);
        // Home is paused and stopped as leaving it would, so the later resume goes through its
        // normal return path.
        home.pause().stop();
        Activity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        ListView rows = setting.findViewById(R.id.setting_content);
        assertEquals(3, rows.getCount());
        assertEquals("About us", ((TextView) rows.getChildAt(1).findViewById(R.id.setting_item_name)).getText().toString());
        // Rows 0, 1 and 2 open system update, about, and the invitation code dialog.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertNext(setting, SystemUpdateActivity.class);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertNext(setting, AboutActivity.class);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup code = dialog.findViewById(R.id.security_linear);
        // Each box gets one digit, 1 to 6, which gives the code 123456; no further click is made
        // before the dialog is checked.
        for (int i = 0; i < code.getChildCount(); i++) {
            ((EditText) code.getChildAt(i)).setText(String.valueOf(i + 1));
        }
        assertFalse(dialog.isShowing());
        assertEquals("123456", UtilTool.getInvitationCode());

        // Back on home the list reloads with the code as author: the server then lists its entry too.
        home.start().resume();
        settle();
        // The list is back to 6 entries and the footer.
        assertEquals("reloaded from the first page", 7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        settle();
        assertEquals("8 entries, 1 for author 123456, and footer", 10, list.getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v2.2.1", text(about, R.id.about_version));
        about.findViewById(R.id.image_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        Activity update = Robolectric.buildActivity(SystemUpdateActivity.class).setup().get();
        // The update screen shows the bare version name, while splash and about prefix it with v.
        assertEquals("2.2.1", text(update, R.id.version_number));
        // Waits for the version check to answer before the button is pressed.
        settle();
        update.findViewById(R.id.bt_update).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.pbProgress).getVisibility());
        // Polls for up to about 10 seconds for the installer intent that the finished download
        // starts.
        for (int i = 0; i < 100 && shadowOf(update).peekNextStartedActivity() == null; i++) {
            Starter.run(100);
        }
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sydalix.vrplayer.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/app.apk"));
        // The read grant lets the installer open the file provider's uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("100.0%", text(update, R.id.tvProgress));
        // The progress bar is hidden again once the download completes.
        assertEquals(View.INVISIBLE, update.findViewById(R.id.pbProgress).getVisibility());
    }

    @Test
    public void updateSaysLatestVersionOrDownloadInvalid() throws Exception {
        // A temporary data folder whose app.jsonl answers with version_code 40 feeds a second
        // server.
        Path data = Files.createTempDirectory("app40");
        Files.write(data.resolve("app.jsonl"), "{\"code\":200,\"version_code\":40}".getBytes());
        System.setProperty("standin.server.data", data.toString());
        StandInServer server40 = StandInServer.start(0);
        // The property is cleared right after start, so it affects only server40.
        System.clearProperty("standin.server.data");
        // The content API base is read once per process (DataManager's HttpManager): point that one elsewhere.
        Field field = DataManager.class.getDeclaredField("mHttpManager");
        field.setAccessible(true);
        // This is the same HttpManager that DataManager uses, so setServerUrl redirects the update
        // screen's requests.
        HttpManager http = (HttpManager) field.get(DataManager.getInstance());
        try {
            http.setServerUrl(server40.url());
            // With version 40 on the server, the update button shows the latest-version text.
            assertEquals(UtilTool.getStringById(R.string.latest_version), updateAnswer());
            // A path with nothing behind it gives the download-invalid text.
            http.setServerUrl(server40.url() + "/none");
            assertEquals(UtilTool.getStringById(R.string.STR_DOWNLOAD_INVALID), updateAnswer());
            // A server that has not answered yet: the loading animation shows until the request fails.
            Activity update;
            // A socket that is bound but never accepted leaves the request unanswered; closing it
            // at the end of the try block lets the request fail.
            try (ServerSocket silent = new ServerSocket(0)) {
                http.setServerUrl("http://127.0.0.1:" + silent.getLocalPort());
                update = Robolectric.buildActivity(SystemUpdateActivity.class).setup().get();
                Starter.run(200);
                assertEquals(View.VISIBLE, update.findViewById(R.id.update_loading).getVisibility());
            }
            settle();
            assertEquals(View.GONE, update.findViewById(R.id.update_loading).getVisibility());
        } finally {
            // Restores the base url the process started with, taken from the sydalix.api.url
            // property.
            http.setServerUrl(System.getProperty("sydalix.api.url"));
            server40.stop();
            // The file is deleted before its folder, which must be empty to delete.
            Files.delete(data.resolve("app.jsonl"));
            Files.delete(data);
        }
    }

    /**
     * Opens a fresh update screen, waits for its check and presses update; it asserts that no
     * download starts and returns the button's text, which carries the answer.
     */
    private static String updateAnswer() throws Exception {
        Activity update = Robolectric.buildActivity(SystemUpdateActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, update.findViewById(R.id.update_loading).getVisibility());
        update.findViewById(R.id.bt_update).performClick();
        assertEquals(View.INVISIBLE, update.findViewById(R.id.pbProgress).getVisibility());
        assertNull(shadowOf(update).getNextStartedActivity());
        return text(update, R.id.bt_update);
    }

    /** Idles the main looper until no HTTP call is pending, then once more for the answers. */
    private static void settle() throws InterruptedException {
        // OkGo's shared client, through which the app's requests are counted here.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Up to 100 rounds of 100 ms, about 10 seconds; the extra 200 ms afterwards lets the
        // callbacks posted by the last answer run.
        for (int i = 0; i < 100 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Starter.run(100);
        }
        Starter.run(200);
    }

    /**
     * Checks that the adapter holds exactly these fragment classes in this order, and returns the
     * pager for tab checks.
     */
    private static ViewPager assertPages(Activity home, Class<?>... pages) {
        ViewPager pager = home.findViewById(R.id.home_pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(pages.length, adapter.getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }
        return pager;
    }

    private static Intent assertNext(Activity activity, Class<?> next) {
        // Robolectric's getNextStartedActivity takes the intent off its queue, so a second call
        // sees the one after it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
