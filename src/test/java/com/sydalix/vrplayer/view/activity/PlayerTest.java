/*
 * Drives the video player, the photo viewer, the native player helper and the share sheet under
 * Robolectric, starting each activity with a Media extra the way the list screens do. The media
 * helper points every URL at the test server's /files path, start runs the activity's whole
 * lifecycle, and player and vrView reach the presenter's player and the VR view through a private
 * field or the player root's first child. Player callbacks are invoked directly on the player's
 * callback object, and Starter.run is called afterwards so that the posted UI updates and timed
 * events take effect before each assertion.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.ijkplayer.IjkPlayerHelper;
import com.sydalix.sdk.player.BaseVideoPlayer;
import com.sydalix.sdk.player.HlsDynamicStreamPlayer;
import com.sydalix.sdk.player.PhotoPlayer;
import com.sydalix.sdk.player.VideoPlayer;
import com.sydalix.sdk.view.BaseVrView;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.PlayerActivityPresenter;
import com.sydalix.vrplayer.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import start.Starter;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 (video player), 8 (photo viewer) and 9 (share), started as the list fragments start them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Runs before every test, so each one starts from the PHONE device setup and with the image
     * cache folder already present on the fresh external storage.
     */
    @Before
    public void setUp() throws Exception {
        Starter.setUpDevice("PHONE");
        // FileManager makes its image cache folder once a process; each test has a fresh external storage.
        new File(Environment.getExternalStorageDirectory(), "sydalix/cache").mkdirs();
    }

    /** A catalogue entry as the list fragments turn it into a Media. */
    private static Media media(int id, String title, String file, String warping, int type) {
        // URL and thumbnail both go to the test server, so the player and image loader fetch real
        // bytes. The description is derived from the title: "Harbour" gives "Harbour in 360
        // degrees".
        Media media = new Media();
        media.id = id;
        media.mTittle = title;
        media.mDescription = title + " in 360 degrees";
        media.mUrl = Starter.server.url() + "/files/" + file;
        media.mThumbnail = Starter.server.url() + "/files/thumb_a.png";
        media.mWarping = warping;
        media.mType = type;
        return media;
    }

    /**
     * The Media goes under Constants.CUR_VIDEO, the key the activities read. setup() takes the
     * activity through create, start and resume, so playback has already begun and the play button
     * reads "Pause" on return.
     */
    private static <T extends Activity> T start(Class<T> cls, Media media) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra(Constants.CUR_VIDEO, media);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static BaseVideoPlayer player(PlayerActivity activity) {
        // Reads the private field mPresenter by reflection. Renaming that field breaks this helper
        // only when the test runs, not when it compiles.
        return ((PlayerActivityPresenter) ReflectionHelpers.getField(activity, "mPresenter")).getPlayer();
    }

    private static BaseVrView vrView(Activity activity) {
        // Assumes the VR view is the first child of player_root. Any view inserted before it makes
        // the cast fail.
        return (BaseVrView) ((ViewGroup) activity.findViewById(R.id.player_root)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoPlayerControlsFollowButtonsPlayerAndConsole() throws Exception {
        // A cube warping of type 0 yields a plain VideoPlayer, as the assertions below show, and
        // hides the stream mode button.
        PlayerActivity activity = start(PlayerActivity.class, media(1, "Mountain Sunrise", "clip.mp4", "_360x180_cube_lr", 0));
        BaseVideoPlayer player = player(activity);
        // The callback through which the player reports to the activity. Calling it directly lets
        // the test play the player's part without real decoding.
        BaseVideoPlayer.IVideoPlayerCallback callback = ReflectionHelpers.getField(player, "mIVideoPlayerCallback");
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        View controlBar = activity.findViewById(R.id.control_bar);
        assertTrue(player instanceof VideoPlayer);
        assertEquals(Constants.SEEK_BAR_MAX, seekBar.getMax());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_stream_mode).getVisibility());
        assertEquals("playing once resumed", "Pause", text(activity, R.id.btn_play));

        // The control bar hides CONTROL_BAR_DISPLAY_TIME after the last touch; a touch brings it back.
        Starter.run(Constants.CONTROL_BAR_DISPLAY_TIME - 500);
        assertEquals(View.VISIBLE, controlBar.getVisibility());
        // The first run stops 500 ms short of the display time, so the bar is still shown. These
        // 600 ms pass the deadline by 100 ms, and the bar hides.
        Starter.run(600);
        assertEquals(View.GONE, controlBar.getVisibility());
        // A single ACTION_DOWN at (10, 10) is enough to bring the bar back; no move or up event is
        // needed.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controlBar.getVisibility());

        // The label names the action the next click will take, so pausing a playing video turns it
        // to "Play".
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals("Play", text(activity, R.id.btn_play));

        // What the player reports: progress, then completion.
        callback.updateProgress(30000, 60000);
        // Starter.run(0) lets the UI update the callback posted run before the views are read.
        Starter.run(0);
        // 30000 of 60000 ms is half the duration, giving progress 50, and both times are shown as
        // mm:ss.
        assertEquals(50, seekBar.getProgress());
        assertEquals("00:30 / 01:00", text(activity, R.id.tv_time));
        callback.onCompletion();
        Starter.run(0);
        // Completion fills the bar to its maximum and resets the button to "Play".
        assertEquals(Constants.SEEK_BAR_MAX, seekBar.getProgress());
        assertEquals("Play", text(activity, R.id.btn_play));

        // The renderer's console: play/pause and seek, as it calls the player.
        player.starOrPausetFromNative();
        Starter.run(0);
        assertEquals("Pause", text(activity, R.id.btn_play));
        player.seekFromNative(45000);
        Starter.run(0);
        // The duration is still 60000 from the last progress report, so a seek to 45000 ms gives
        // 45000 / 60000 = 75.
        assertEquals(75, seekBar.getProgress());

        // VR goes full screen; leaving full screen leaves VR too.
        BaseVrView vrView = vrView(activity);
        assertTrue(!vrView.getIsVrMode() && !vrView.getIsFullScreen());
        activity.findViewById(R.id.btn_vr).performClick();
        assertTrue(vrView.getIsVrMode() && vrView.getIsFullScreen());
        assertEquals("Normal", text(activity, R.id.btn_vr));
        assertEquals("Exit full screen", text(activity, R.id.btn_full_screen));
        // The first click on full screen leaves both full screen and VR. The second click enters
        // full screen without VR.
        activity.findViewById(R.id.btn_full_screen).performClick();
        assertTrue(!vrView.getIsVrMode() && !vrView.getIsFullScreen());
        assertEquals("VR", text(activity, R.id.btn_vr));
        activity.findViewById(R.id.btn_full_screen).performClick();
        assertTrue(!vrView.getIsVrMode() && vrView.getIsFullScreen());

        // A back request from the renderer finishes the activity.
        player.backFromNative();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offCenterVideoPlaysDynamicStreamWithModeChoice() throws Exception {
        // An off-center warping on an .m3u8 file selects HlsDynamicStreamPlayer; the cast below
        // fails with any other player.
        Media media = media(5, "Off-Center Concert", "offcenter.m3u8", "_360x180_offcenter_lr", 0);
        media.mFastTagMode = Media.FAST_8K_MODE;
        PlayerActivity activity = start(PlayerActivity.class, media);
        HlsDynamicStreamPlayer player = (HlsDynamicStreamPlayer) player(activity);
        Button mode = activity.findViewById(R.id.btn_stream_mode);
        assertEquals(View.VISIBLE, mode.getVisibility());
        assertEquals("Fast 8K", mode.getText().toString());
        assertEquals(0, player.getDynamicStreamMode());
        // Each click advances the mode by one and wraps from 3 to 0. The loop expects modes 1, 2,
        // 3 and 0 with these labels in this order.
        String[] texts = {"Fast 4K", "1080P", "4K", "Fast 8K"};
        for (int i = 0; i < texts.length; i++) {
            mode.performClick();
            assertEquals(texts[i], mode.getText().toString());
            assertEquals((i + 1) % 4, player.getDynamicStreamMode());
        }

        // A 4K-only video offers no 8K mode: its choices map to the player's modes 1..3.
        media.mFastTagMode = Media.FAST_4K_MODE;
        // A second activity starts with the same Media, now marked 4K. Mode 0 is skipped: the
        // modes go 1, 2, 3 and then back to 1, so the fourth click lands on 2, "1080P".
        activity = start(PlayerActivity.class, media);
        player = (HlsDynamicStreamPlayer) player(activity);
        mode = activity.findViewById(R.id.btn_stream_mode);
        assertEquals("Fast 4K", mode.getText().toString());
        assertEquals(1, player.getDynamicStreamMode());
        mode.performClick();
        mode.performClick();
        mode.performClick();
        assertEquals("Fast 4K", mode.getText().toString());
        assertEquals(1, player.getDynamicStreamMode());
        mode.performClick();
        assertEquals("1080P", mode.getText().toString());
        assertEquals(2, player.getDynamicStreamMode());
    }

    @Test
    public void photoViewerLoadsThePhotoAndSwitchesVr() throws Exception {
        // Type 1 with an equirect warping opens the photo viewer.
        PhotoPlayerActivity activity = start(PhotoPlayerActivity.class, media(1, "Harbour", "photo.jpg", "_360x180_equirect", 1));
        PhotoPlayer player = ReflectionHelpers.getField(vrView(activity), "mPlayer");
        // Polls for up to 50 × 100 ms of run time until the photo is fetched and decoded into
        // mPhotoBitmap.
        for (int i = 0; i < 50 && ReflectionHelpers.getField(player, "mPhotoBitmap") == null; i++) {
            Starter.run(100);
        }
        assertNotNull("photo fetched for the renderer", ReflectionHelpers.getField(player, "mPhotoBitmap"));
        BaseVrView vrView = vrView(activity);
        assertTrue(!vrView.getIsVrMode());
        activity.findViewById(R.id.btn_vr).performClick();
        assertTrue(vrView.getIsVrMode());
        assertEquals("Normal", text(activity, R.id.btn_vr));
        // The back button finishes the activity, like backFromNative in the video test.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A surface made again (a 3D phone back from the background) gets a new player; the old one stops. */
    @Test
    public void aNewPlayerReleasesThePreviousOne() throws Exception {
        // Uses the helper directly, with no activity, so that two surfaces can be created in a
        // row.
        IjkPlayerHelper helper = new IjkPlayerHelper(RuntimeEnvironment.getApplication(), 0);
        IjkMediaPlayer first = helper.createPlayer(new Surface(new SurfaceTexture(0)));
        helper.startPlay(Starter.server.url() + "/files/clip.mp4");
        // Waits for up to 5 s of run time until the first player reports that it is playing.
        for (int i = 0; i < 50 && !first.isPlaying(); i++) {
            Starter.run(100);
        }
        assertTrue(first.isPlaying());
        // Creating a player for a second surface must leave the first one no longer playing.
        helper.createPlayer(new Surface(new SurfaceTexture(0)));
        assertFalse(first.isPlaying());
    }

    /** Opens the share sheet, checks its URL, and picks the entry at index. */
    private static void share(Activity activity, String urlPart, int index) throws Exception {
        // The share button opens a sheet whose title is the share URL: a page path with the media
        // id, then the language and a timestamp.
        activity.findViewById(R.id.btn_share).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(sheet);
        String url = shadow.getTitle().toString();
        assertTrue(url, url.startsWith("http://m.vrplayer.example/" + urlPart + "&language=en&timestamp="));
        // The sheet must list exactly these two services in this order. index 0 picks the first
        // and index 1 the second.
        assertEquals("FaceBook", shadow.getItems()[0].toString());
        assertEquals("SinaWeibo", shadow.getItems()[1].toString());
        shadow.clickOnItem(index);
        // Starter.run(0) lets the result of the choice, a toast or a second dialog, appear before
        // the caller checks it.
        Starter.run(0);
    }

    @Test
    public void shareSheetCarriesTheShareUrlFacebookAndCompletion() throws Exception {
        Activity video = start(PlayerActivity.class, media(3, "Obsidian Studio", "clip.mp4", "_360x180_cube_lr", 0));
        // Media id 3 in the video player gives player.html?id=3. Picking the second entry ends
        // with the "Share completed" toast.
        share(video, "player.html?id=3", 1);
        assertEquals("Share completed", ShadowToast.getTextOfLatestToast());
        // The first entry opens a further dialog with the media title as its title and the share
        // URL as its message.
        share(video, "player.html?id=3", 0);
        ShadowAlertDialog facebook = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Obsidian Studio", facebook.getTitle().toString());
        assertTrue(facebook.getMessage().toString().startsWith("http://m.vrplayer.example/player.html?id=3&"));

        Activity photo = start(PhotoPlayerActivity.class, media(2, "Glacier", "photo.jpg", "_360x180_equirect", 1));
        // The photo viewer builds its URL on photoViewer.html with the photo's id. The two entries
        // are tried in the reverse order here.
        share(photo, "photoViewer.html?id=2", 0);
        facebook = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Glacier", facebook.getTitle().toString());
        assertTrue(facebook.getMessage().toString().startsWith("http://m.vrplayer.example/photoViewer.html?id=2&"));
        share(photo, "photoViewer.html?id=2", 1);
        assertEquals("Share completed", ShadowToast.getTextOfLatestToast());
    }
}
