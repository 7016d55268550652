/*
 * Exercises the off-center HLS path of the ExoPlayer engine. Variant names are parsed into
 * HlsStreamOffCenterParam values, a gaze direction picks a variant id through ExoPlayerHelper, and
 * writing that id into the shared TrackIdSet drives FovTrackSelection. play() builds the engine
 * for each playing test and stores the track id set, selector, helper and surface in fields that
 * the tests then read. Listener callbacks append to events, so the tests assert on their order and
 * count. Each playing test polls Starter.run until the surface's formatChanged tag shows a frame,
 * and releases the player at the end.
 */
package com.sydalix.sdk.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.google.android.exoplayer2.source.hls.HlsStreamOffCenterParam;
import com.google.android.exoplayer2.source.hls.HlsStreamOffCenterParamList;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FovTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackIdSet;
import com.google.android.exoplayer2.video.SurfaceWithFormatChangedTag;
import com.sydalix.sdk.exoplayer2.Exo2EventLogger;
import com.sydalix.sdk.exoplayer2.ExoPlayerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import start.Starter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OffCenterHlsTest {
    /**
     * A float pi, so the euler arrays below need no double-to-float cast on each entry.
     */
    private static final float PI = (float) Math.PI;

    /**
     * Callbacks are appended in call order; the tests compare the whole list, so any extra
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * This is shared with FovTrackSelection; setting an id here is what asks the engine to switch
     * variants.
     */
    private TrackIdSet trackIdSet;
    private DefaultTrackSelector trackSelector;
    private ExoPlayerHelper helper;
    /**
     * Its formatChanged flag turns true when the format reaching the surface changes; tests reset
     * it to watch for the next change.
     */
    private SurfaceWithFormatChangedTag surface;

    /** Job 17: a variant's name gives its kind (resTag), offsets and main direction. */
    @Test
    public void namesGiveKindOffsetsAndDirection() {
        // The tokens read are YAW90, PITCH-10 and X0.5; the expected 0.985 and -0.174 are the
        // cosine and sine of the -10 degree pitch, to three places.
        HlsStreamOffCenterParam p = new HlsStreamOffCenterParam("OFFCENTER-YAW90-PITCH-10-X0.5");
        assertEquals(HlsStreamOffCenterParam.RES_DYNAMIC_1080P_STREAM, p.resTag);
        assertEquals(90f, p.mYaw, 0);
        assertEquals(-10f, p.mPitch, 0);
        assertEquals(0.5f, p.mXOffset, 0);
        assertArrayEquals(new float[]{0.985f, -0.174f, 0f}, p.getMainAngleVector(), 0.001f);

        // The 8K prefix gives the 4K dynamic kind; with Y-0.2 the expected vector is (0, 1, 0)
        // even though the yaw is 180.
        p = new HlsStreamOffCenterParam("8K-OFFCENTER-YAW180-Y-0.2");
        assertEquals(HlsStreamOffCenterParam.RES_DYNAMIC_4K_STREAM, p.resTag);
        assertEquals(180f, p.mYaw, 0);
        assertArrayEquals("a Y offset points the view up", new float[]{0f, 1f, 0f}, p.getMainAngleVector(), 0);

        // Q is not a known tag, so YAW30 is kept and the Z7 after it is never read, leaving
        // mZOffset at 0.
        p = new HlsStreamOffCenterParam("OFFCENTERYAW30Q5Z7");
        assertEquals("parsing stops at an unknown tag", 30f, p.mYaw, 0);
        assertEquals(0f, p.mZOffset, 0);

        assertEquals(HlsStreamOffCenterParam.RES_4K, new HlsStreamOffCenterParam("CUBEMAP_4K").resTag);
        assertEquals(HlsStreamOffCenterParam.RES_1080P, new HlsStreamOffCenterParam("CUBEMAP_2K").resTag);
        // A name with none of the known prefixes leaves resTag 0 and a zero main vector.
        p = new HlsStreamOffCenterParam("2");
        assertEquals(0, p.resTag);
        assertArrayEquals(new float[3], p.getMainAngleVector(), 0);
    }

    /**
     * Job 17, joined as HlsDynamicStreamPlayer joins it against the stand-in server's offcenter.m3u8: the
     * playlist's variants fill the off-center list, the gaze picks a variant id, and writing it into the
     * TrackIdSet makes the engine's FovTrackSelection tell its listener once and tag the surface.
     */
    @Test
    public void gazePicksVariantAndTrackSelectionFollows() throws Exception {
        play("/files/offcenter.m3u8");
        // This waits up to about 5 seconds of Starter.run time for variant 1's first frame.
        for (int i = 0; i < 50 && !surface.formatChanged; i++) {
            Starter.run(100);
        }
        assertTrue("first frame of variant 1", surface.formatChanged);
        // The flag is reset so the later assert sees only the format change caused by the new
        // selection.
        surface.formatChanged = false;
        HlsStreamOffCenterParamList list = helper.getOffCenterParamList();
        assertTrue(list.isReady);
        assertEquals(8, list.mList.size());
        assertEquals("8K-OFFCENTER-YAW90-PITCH0", list.mList.get(1).mName);
        assertEquals(90f, list.mList.get(1).mYaw, 0);

        // euler: pitch, yaw in radians; a negative yaw turns right (90 degrees), a positive one left (270)
        assertEquals(1, helper.getVariantId(new float[]{0, 0, 0}, 0));
        assertEquals(2, helper.getVariantId(new float[]{0, -PI / 2, 0}, 0));
        assertEquals(4, helper.getVariantId(new float[]{0, PI / 2, 0}, 0));
        // -17π/18 is a right turn of 170 degrees; in mode 1 it lands on variant 6.
        assertEquals("mode 1 takes the OFFCENTER variants", 6, helper.getVariantId(new float[]{0, -PI * 17 / 18, 0}, 1));
        assertEquals("mode 2: CUBEMAP_2K", 7, helper.getVariantId(new float[]{0, -PI / 2, 0}, 2));
        assertEquals("mode 3: CUBEMAP_4K, the last entry", 8, helper.getVariantId(new float[]{0, -PI / 2, 0}, 3));
        // Asking for ids alone does not touch the engine, so no listener callback has fired yet.
        assertEquals(Collections.emptyList(), events);

        // Writing the right-turn id (2) into the shared set is the one step that starts the
        // switch.
        trackIdSet.setTrackIdSet(helper.getVariantId(new float[]{0, -PI / 2, 0}, 0));
        Starter.run(1100);
        assertEquals(Arrays.asList("update", "selection 2"), events);
        assertTrue(surface.formatChanged);
        // Two more seconds with no new id must add no callbacks.
        Starter.run(2000);
        assertEquals("once per change", 2, events.size());
        helper.getPlayer().stop();
        helper.getPlayer().release();
    }

    /** A surface made again (the VR view's surface recreated) gets the video, as onSurfaceCreate hands it in. */
    @Test
    public void aSurfaceMadeAgainGetsTheVideo() throws Exception {
        play("/files/offcenter.m3u8");
        for (int i = 0; i < 50 && !surface.formatChanged; i++) {
            Starter.run(100);
        }
        // This is a new surface with its own flag, handed to createPlayer with the same selector,
        // as a recreated view surface would be.
        SurfaceWithFormatChangedTag again = new SurfaceWithFormatChangedTag(new SurfaceTexture(0));
        helper.createPlayer(again, Starter.server.url() + "/files/offcenter.m3u8", trackSelector);
        for (int i = 0; i < 50 && !again.formatChanged; i++) {
            Starter.run(100);
        }
        assertTrue(again.formatChanged);
        helper.getPlayer().release();
    }

    /** A playlist that does not load is reported to the player's logger listener (the player shows a toast). */
    @Test
    public void failedPlaylistLoadIsReported() throws Exception {
        play("/files/missing.m3u8");
        // This polls until the logger listener reports the load error, or until about 5 seconds
        // have passed.
        for (int i = 0; i < 50 && !events.contains("load error"); i++) {
            Starter.run(100);
        }
        // There is exactly one event, because no track selection callback fires when the playlist
        // never loads.
        assertEquals(Collections.singletonList("load error"), events);
        // The off-center list stays not ready, since no variants were read.
        assertEquals(false, helper.getOffCenterParamList().isReady);
        helper.getPlayer().release();
    }

    /** Builds the engine as HlsDynamicStreamPlayer does and plays the stand-in server's path, as onSurfaceCreate does. */
    private void play(String path) throws Exception {
        // The PHONE profile is set before the activity that the helper uses is built.
        Starter.setUpDevice("PHONE");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The initial id is 1, and the tests expect variant 1 to play first.
        trackIdSet = new TrackIdSet(1);
        trackSelector = new DefaultTrackSelector(new FovTrackSelection.Factory(
                new FovTrackSelection.FovTrackSelectionListener() {
                    @Override
                    public void onUpdate() {
                        events.add("update");
                    }

                    @Override
                    public void onGetSelection(int newSelection) {
                        events.add("selection " + newSelection);
                    }
                }, trackIdSet));
        // One logger serves as both of ExoPlayerHelper's arguments; its listener records only load
        // errors.
        Exo2EventLogger logger = new Exo2EventLogger(trackSelector);
        logger.setExoPlayerEventLoggerListener(new Exo2EventLogger.ExoPlayerEventLoggerListener() {
            @Override
            public void onLoadError() {
                events.add("load error");
            }

            @Override
            public void onRenderedFirstFrame() {
            }

            @Override
            public void onTracksChanged(List<String> codecNames) {
            }

            @Override
            public void onInputFormatChanged(String format) {
            }
        });
        helper = new ExoPlayerHelper(activity, logger, logger);
        surface = new SurfaceWithFormatChangedTag(new SurfaceTexture(0));
        // Starter.server's base url is joined with path, so each test picks its playlist, or a
        // missing one, by path alone.
        helper.createPlayer(surface, Starter.server.url() + path, trackSelector);
    }
}
