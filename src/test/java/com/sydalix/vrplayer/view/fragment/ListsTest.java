/*
 * Exercises the home screen's online video, photo, live and local lists and the TV online list
 * through their fragments and RecyclerViews, with page loads, refreshes and taps that open a
 * player. It also checks two image-loading edge cases: a download cut off midway, and a video with
 * no thumbnail path. Shared helpers find a fragment's view and its recycler, scroll a row into
 * view, simulate a pull-to-refresh, answer the mobile-data notice and read the started intent.
 * Every wait polls with Starter.run and fails the test if its condition is not met in time.
 */
package com.sydalix.vrplayer.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.util.ConfigInfo;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.model.http.HttpManager;
import com.sydalix.vrplayer.presenter.fragmentpresenter.LocalVideoPresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.PhotoPresenter;
import com.sydalix.vrplayer.presenter.fragmentpresenter.PlayListPresenter;
import com.sydalix.vrplayer.util.Constants;
import com.sydalix.vrplayer.util.FileManager;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.activity.HomeActivity;
import com.sydalix.vrplayer.view.activity.HomeActivityTV;
import com.sydalix.vrplayer.view.activity.PhotoPlayerActivity;
import com.sydalix.vrplayer.view.activity.PlayerActivity;
import com.sydalix.vrplayer.view.refreshrecyclerview.RefreshRecyclerView;
import com.sydalix.vrplayer.view.viewcallback.fragmentview.ResourcesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four lists of the home screen (jobs 3-6) against the stand-in server, as a user uses them. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Set by each test that builds a home screen. page, rows and started read it, so they work
     * only after it is assigned.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Starter.setUpDevice("PHONE");
        // A static flag, reset before each test so that the invitation code's video is left out of
        // the lists.
        UtilTool.aAddInvitationCode = false;
    }

    @Test
    public void onlineListPagesRefreshesAndOpensPlayerAfterNotice() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = rows(PlayListFragment.class);
        // 7 rows: the first page of 6 videos plus the footer row.
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals("Mountain Sunrise", text(row(rv, 0), R.id.vedio_title));
        assertEquals("Fast 8K", text(row(rv, 0), R.id.video_tag));
        assertEquals("Fast 4K", text(row(rv, 1), R.id.video_tag));
        // The fourth video carries no speed tag, so its tag view is invisible rather than gone.
        assertEquals(View.INVISIBLE, row(rv, 3).findViewById(R.id.video_tag).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 0).findViewById(R.id.obsidian_icon).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.obsidian_icon).getVisibility());
        // 8 videos in pages of 6: one more page, then "no more"; the invitation code's video is not listed
        // (AppScreensTest lists it once the code is entered)
        scrollToNoMore(rv);
        // 9 rows: all 8 videos plus the footer.
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals("River Boat", text(row(rv, 7), R.id.vedio_title));

        // Scrolls back to the top first, because the pull only refreshes from the top of the list.
        row(rv, 0);
        pullDown(rv);
        // A refresh returns to the first page alone: 6 videos and the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 7);

        // mobile data (Robolectric's default network): the notice first, only "Play" opens the player
        row(rv, 0).performClick();
        // The negative button dismisses the notice without starting anything.
        notice(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        row(rv, 0).performClick();
        notice(DialogInterface.BUTTON_POSITIVE);
        // The started intent carries the tapped video's URL and its Fast 8K tag.
        Media media = started(PlayerActivity.class);
        assertTrue(media.mUrl.endsWith("/files/clip.mp4"));
        assertEquals(Media.FAST_8K_MODE, media.mFastTagMode);
    }

    @Test
    public void photoListPagesWarnsWithoutWarpingAndOpensViewer() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_photo).performClick();
        // away and back before the first page arrives: still one list, paged as before
        home.findViewById(R.id.tab_video).performClick();
        home.findViewById(R.id.tab_photo).performClick();
        RecyclerView rv = rows(PhotoFragment.class);
        // Polls until the first page of photos and the footer are shown, despite the tab switching
        // back and forth above.
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        scrollToNoMore(rv);
        assertEquals(8, rv.getAdapter().getItemCount());

        assertEquals("Meadow", text(row(rv, 3), R.id.vedio_title));
        row(rv, 3).performClick();
        // "Meadow" has no warping, so tapping it shows a toast and starts nothing.
        assertEquals("Warping is null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // on wifi a tap opens the viewer at once
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With connected wifi as the active network, no notice appears and the viewer starts at
        // once.
        row(rv, 0).performClick();
        Media media = started(PhotoPlayerActivity.class);
        assertEquals("Harbour", media.mTittle);
        assertTrue(media.mUrl.endsWith("/files/photo.jpg"));
    }

    @Test
    public void aNextPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // shown[0] counts refreshData calls and shown[1] counts showNoMore calls.
        int[] shown = new int[2];
        ResourcesView view = new ResourcesView() {
            public void refreshData() { shown[0]++; }
            public void showNoMore() { shown[1]++; }
        };
        PlayListPresenter videos = new PlayListPresenter(RuntimeEnvironment.getApplication(), view);
        PhotoPresenter photos = new PhotoPresenter(RuntimeEnvironment.getApplication(), view);
        // Each presenter loads its first page when it is created, so two refreshes arrive.
        waitFor(() -> shown[0] == 2);
        // The singleton's private HTTP manager is reached by reflection so that its server URL can
        // be changed.
        Field field = DataManager.class.getDeclaredField("mHttpManager");
        field.setAccessible(true);
        HttpManager http = (HttpManager) field.get(DataManager.getInstance());
        // OkHttp's dispatcher shows when the failing requests have ended, so the retries below
        // never overlap them.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        try {
            http.setServerUrl(Starter.server.url() + "/none");
            videos.loadMoreData();
            photos.loadMoreData();
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            Starter.run(200);
        } finally {
            // Restored in finally, so that a failure here does not leave later tests pointing at
            // the bad path.
            http.setServerUrl(System.getProperty("sydalix.api.url"));
        }
        // Asking again after the failure must fetch the same next page: two more refreshes and no
        // "no more".
        videos.loadMoreData();
        photos.loadMoreData();
        waitFor(() -> shown[0] == 4);
        assertEquals(0, shown[1]);
        // Checks that both retried loads returned the entries of the next page.
        assertEquals("River Boat", videos.getPlayList().get(1).getTitle());
        assertEquals("Market", photos.getPhotoList().get(0).getTitle());
    }

    @Test
    public void liveListPlaysTheChannelsLastRtmpUri() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_live).performClick();
        RecyclerView rv = rows(LiveFragment.class);
        // Polls until the live list shows 3 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Stage Live", text(row(rv, 0), R.id.vedio_title));
        row(rv, 0).performClick();
        notice(DialogInterface.BUTTON_POSITIVE);
        // The live channel plays its RTMP URI ending in /live/stage and is marked as live.
        Media media = started(PlayerActivity.class);
        assertTrue(media.mUrl, media.mUrl.endsWith("/live/stage"));
        assertEquals(Media.MEDIA_TYPE_LIVE, media.mType);
    }

    @Test
    public void localListShowsPresetVideosAndStorageFilesOrTheEmptyLabel() throws Exception {
        // a pager marks its first page visible before it creates the page's view
        new LocalVideoFragment().setUserVisibleHint(true);
        // the config is read once a process: each home below stands for a new start
        ConfigInfo.getInstace().realseInstace();
        // No config file and no videos in storage, so the page shows its empty label.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_local).performClick();
        View label = page(LocalVideoFragment.class).findViewById(R.id.no_local_file);
        waitFor(() -> label.getVisibility() == View.VISIBLE);

        File root = Environment.getExternalStorageDirectory();
        File config = new File(root, "sydalix/config/kandaoConfig.txt");
        config.getParentFile().mkdirs();
        // The config lists one preset video with a cube warping.
        Files.write(config.toPath(), ("{\"user\":\"u1\",\"PresetVideo\":[{\"live\":false,\"title\":\"Preset Tour\","
                + "\"url\":\"http://127.0.0.1/tour.mp4\",\"warping\":\"_360x180_cube_lr\"}]}").getBytes());
        new File(root, "Movies").mkdirs();
        // The .txt file is written next to beach.mp4; only the preset and beach.mp4 are checked as
        // titles.
        Files.write(new File(root, "Movies/beach.mp4").toPath(), new byte[16]);
        Files.write(new File(root, "Movies/notes.txt").toPath(), new byte[16]);
        // Released so that the next home reads the new config file.
        ConfigInfo.getInstace().realseInstace();

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_local).performClick();
        RecyclerView rv = rows(LocalVideoFragment.class);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, page(LocalVideoFragment.class).findViewById(R.id.no_local_file).getVisibility());
        assertEquals("Preset Tour", text(row(rv, 0), R.id.vedio_title));
        assertEquals("beach.mp4", text(row(rv, 1), R.id.vedio_title));
        row(rv, 1).performClick();
        Media media = started(PlayerActivity.class);
        // Local files are played from their absolute path on external storage.
        assertEquals(root + "/Movies/beach.mp4", media.mUrl);
        assertEquals(Media.MEDIA_TYPE_LOCAL, media.mType);

        // a refresh lists each video once
        pullDown(rv);
        // One second of run time lets the refresh finish. The count stays at 3 because no video is
        // listed twice.
        Starter.run(1000);
        assertEquals(3, rv.getAdapter().getItemCount());
        // with every video gone, a refresh leaves an empty page
        ResourcesView list = (ResourcesView) home.getSupportFragmentManager().getFragments().get(3);
        LocalVideoPresenter presenter = new LocalVideoPresenter(home, list);
        config.delete();
        new File(root, "Movies/beach.mp4").delete();
        ConfigInfo.getInstace().realseInstace();
        // refreshData is checked right after the call, so the list must be empty without any
        // waiting.
        presenter.refreshData();
        assertEquals(0, presenter.getmMediaList().size());
    }

    @Test
    public void tvOnlineListFillsAndOpensPlayer() throws Exception {
        home = Robolectric.buildActivity(HomeActivityTV.class).setup().get();
        RecyclerView rv = rows(TVPlayListFragment.class);
        // Polls until the TV list shows 6 videos plus one more row.
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        assertEquals("Obsidian Studio", text(row(rv, 2), R.id.vedio_title));
        row(rv, 2).performClick();
        notice(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Obsidian Studio", started(PlayerActivity.class).mTittle);
    }

    /** An image download that breaks off midway leaves no cache file that later loads would decode (app and SDK). */
    @Test
    public void brokenImageDownloadLeavesNoCacheFile() throws Exception {
        // The cache directory is created first, so only the broken stream can prevent the file
        // from existing.
        new File(FileManager.getInstance().getCacheDir()).mkdirs();
        FileManager.getInstance().saveImageCache("thumb.jpg", broken());
        assertFalse(new File(FileManager.getInstance().getCacheDir(), "thumb.jpg").exists());
        com.sydalix.sdk.util.FileManager.getInstance().saveImageCache("photo.jpg", broken());
        // The SDK's own FileManager follows the same rule for its cache.
        assertFalse(new File(com.sydalix.sdk.util.FileManager.getInstance().getCacheDir(), "photo.jpg").exists());
    }

    private static InputStream broken() {
        // 2048 zero bytes are read, then every further read throws, like a connection dropped
        // partway through.
        return new SequenceInputStream(new ByteArrayInputStream(new byte[2048]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
    }

    /** A preset video has no thumbnail path: the loader answers with no image. */
    @Test
    public void videoWithoutThumbnailPathGetsNoImage() throws Exception {
        // The string marks "no answer yet", so the wait can tell it apart from an answer of null.
        Object[] got = {"nothing yet"};
        FileManager.getInstance().loadVideoImage(null, (path, bitmap) -> got[0] = bitmap);
        waitFor(() -> got[0] == null);
    }

    /**
     * Returns the view of the first fragment of the given class, or fails the test if the home has
     * none.
     */
    private View page(Class<? extends Fragment> list) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (list.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(list + " not on the home screen");
    }

    private RecyclerView rows(Class<? extends Fragment> list) {
        return ((RefreshRecyclerView) page(list).findViewById(R.id.play_refresh_recycler)).getRecyclerView();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 300 × 100 ms = 30 s of run time, then the final check fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Starter.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView rv, int position) throws Exception {
        // The 100 ms run lets the scroll lay out and bind the row. Without it
        // findViewHolderForAdapterPosition can return null, and reading itemView then throws.
        rv.scrollToPosition(position);
        Starter.run(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls to the footer row until it says "No more". */
    private static void scrollToNoMore(RecyclerView rv) throws Exception {
        // row throws a checked Exception, which BooleanSupplier cannot throw, so it is wrapped
        // unchecked.
        waitFor(() -> {
            try {
                // The last adapter position is the footer, which must be a TextView reading "No
                // more".
                View footer = row(rv, rv.getAdapter().getItemCount() - 1);
                return footer instanceof TextView && "No more".equals(((TextView) footer).getText().toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A finger dragged down over the list, from its top, and the spinner's animation run to its end. */
    private static void pullDown(RecyclerView rv) throws Exception {
        // The recycler's parent is the refresh layout that handles the pull gesture.
        ViewGroup layout = (ViewGroup) rv.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // 20 move events at 30-pixel steps down to y = 600, each 30 ms after the last.
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 600, 0));
        // Robolectric draws no frames: the spinner's (the other child's) last frame ends its animation
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // With two children, 1 - index picks the other one: index 0 gives 1, and index 1 gives 0.
        end.invoke(layout.getChildAt(1 - layout.indexOfChild(rv)));
    }

    private static void notice(int button) throws Exception {
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the latest dialog is the mobile-data notice, so a missing notice is caught
        // here.
        assertEquals("You are on mobile data. Play anyway?", shadowOf(notice).getMessage().toString());
        notice.getButton(button).performClick();
        // Starter.run(0) lets any start the button posts happen before started is called.
        Starter.run(0);
    }

    /** The media of the activity the list started, which must be of class player. */
    private Media started(Class<?> player) {
        // Consumes the next started intent, so a second call looks at the following start.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(player.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra(Constants.CUR_VIDEO);
    }
}
