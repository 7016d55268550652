/*
 * Tests the VR home's HomePlayer the way the renderer calls it: category changes, page requests
 * and play requests, then the page-number strip and the thumbnail slots. The player's private
 * state is read by reflection and condensed into one string, which is polled until it matches what
 * each request should produce. A play request is checked by taking the next started intent,
 * launching that activity and checking that it opens in VR mode.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.player.HomePlayer;
import com.sydalix.sdk.util.FileManager;
import com.sydalix.sdk.view.BaseVrView;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.VRActivityPresenter;
import com.sydalix.vrplayer.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the VR home, driven by the renderer's category, page and play requests. */
@RunWith(RobolectricTestRunner.class)
public class VRHomeTest {

    /** "page/pages first..last" as the home player holds it. */
    private static String shown(HomePlayer player) {
        // For example, "2/2 Desert Night..River Boat" means page 2 of 2 with those first and last
        // titles. An empty list gives only "page/pages".
        List<Media> list = ReflectionHelpers.getField(player, "mMediaList");
        return ReflectionHelpers.getField(player, "currentPageNumber") + "/" + ReflectionHelpers.getField(player, "mPageCount")
                + (list.isEmpty() ? "" : " " + list.get(0).mTittle + ".." + list.get(list.size() - 1).mTittle);
    }

    /** Sends a renderer request and waits until the home player holds its answer. */
    private static void expect(HomePlayer player, Runnable request, String expected) throws Exception {
        // Emptied first, so that the wait sees this request's answer and no request is left in flight.
        ((List<?>) ReflectionHelpers.getField(player, "mMediaList")).clear();
        // Polls for up to 50 × 100 ms of run time. A mismatch after that fails with both strings
        // shown.
        request.run();
        for (int i = 0; i < 50 && !shown(player).equals(expected); i++) {
            Starter.run(100);
        }
        assertEquals(expected, shown(player));
    }

    /** Starts the player the home asked for; it opens in VR mode. */
    private static Media played(VRActivity activity, Class<? extends Activity> cls) {
        // getNextStartedActivity consumes the intent, so each play request can be checked only
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(cls, intent).setup().get();
        // The launched player must be in VR mode because it was started from the VR home.
        assertTrue(((BaseVrView) ((ViewGroup) player.findViewById(R.id.player_root)).getChildAt(0)).getIsVrMode());
        return intent.getParcelableExtra(Constants.CUR_VIDEO);
    }

    private static List<Integer> strip(HomePlayer player, int pages, int page) {
        player.setPageCount(pages);
        // The page count is set first because getPageNumberList is private and builds its numbers
        // from it. It is called by reflection with the current page.
        return ReflectionHelpers.callInstanceMethod(player, "getPageNumberList", ClassParameter.from(int.class, page));
    }

    @Test
    public void rendererRequestsLoadPagesAndPlayInVr() throws Exception {
        Starter.setUpDevice("PHONE");
        VRActivity activity = Robolectric.buildActivity(VRActivity.class).setup().get();
        // The VR home itself opens in VR mode.
        assertTrue(activity.mKdvrView.getIsVrMode());
        HomePlayer player = ((VRActivityPresenter) ReflectionHelpers.getField(activity, "mPresenter")).getPlayer();

        // Category 0 holds the videos, in two pages.
        expect(player, () -> player.changeCategoryFromNative(0), "1/2 Mountain Sunrise..Forest Trail");
        // prePage on page 1 stays on page 1 and reloads it.
        expect(player, () -> player.requestNewPageFromNative(-1, "prePage"), "1/2 Mountain Sunrise..Forest Trail");
        expect(player, () -> player.requestNewPageFromNative(-1, "nextPage"), "2/2 Desert Night..River Boat");
        // nextPage on the last page stays on page 2.
        expect(player, () -> player.requestNewPageFromNative(-1, "nextPage"), "2/2 Desert Night..River Boat");
        // The page named "1" brings back the first page.
        expect(player, () -> player.requestNewPageFromNative(0, "1"), "1/2 Mountain Sunrise..Forest Trail");

        // The played entry keeps its Fast 8K tag in the intent that PlayerActivity receives.
        player.playFromNative(4, "Off-Center Concert");
        Media media = played(activity, PlayerActivity.class);
        assertEquals("Off-Center Concert", media.mTittle);
        assertEquals(Media.FAST_8K_MODE, media.mFastTagMode);
        // A title that matches no entry starts no activity.
        player.playFromNative(6, "none");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Category 1 holds the photos, which open in PhotoPlayerActivity.
        expect(player, () -> player.changeCategoryFromNative(1), "1/2 Harbour..Lighthouse");
        player.playFromNative(3, "Meadow");
        assertEquals("Meadow", played(activity, PhotoPlayerActivity.class).mTittle);

        // The page strip: at most five numbers around the current page.
        assertEquals(Arrays.asList(1, 2, 3), strip(player, 3, 3));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), strip(player, 8, 2));
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), strip(player, 8, 4));
        assertEquals(Arrays.asList(4, 5, 6, 7, 8), strip(player, 8, 6));
    }

    /** A list replaced before its thumbnails arrive: they fill no slot of the new list. */
    @Test
    public void thumbnailsOfAReplacedListFillNoSlot() throws Exception {
        Starter.setUpDevice("PHONE");
        // FileManager makes its image cache folder once a process; each test has a fresh external storage.
        new File(FileManager.getInstance().getCacheDir()).mkdirs();
        // A plain activity is enough as the context here; no VR home is built.
        HomePlayer player = new HomePlayer(Robolectric.buildActivity(Activity.class).setup().get());
        Media a = new Media(), b = new Media(), c = new Media();
        // All three entries share one thumbnail URL, so whichever download lands can fill any
        // slot.
        a.mThumbnail = b.mThumbnail = c.mThumbnail = Starter.server.url() + "/files/thumb_a.png";
        player.setMediaList(new ArrayList<>(Arrays.asList(a, b)), 1);
        // The second list replaces the first immediately, before any download has finished.
        player.setMediaList(new ArrayList<>(Arrays.asList(c)), 2);
        Bitmap[] slots = ReflectionHelpers.getField(player, "mThumbNailBitmapList");
        for (int i = 0; i < 50 && slots[0] == null; i++) {
            Starter.run(100);
        }
        // These further 500 ms give any late download for the first list time to arrive.
        Starter.run(500);
        assertNotNull(slots[0]);
        // The new list has one entry, so slot 1 must stay empty even though the first list had a
        // second thumbnail.
        assertNull("the first list's second thumbnail", slots[1]);
    }
}
