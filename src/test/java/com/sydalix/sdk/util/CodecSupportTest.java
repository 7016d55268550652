/*
 * Checks CodecSupportUtil against decoders registered with Robolectric's ShadowMediaCodecList. The
 * largest width and height for each codec follow the decoder's profile level, and H.265 support
 * depends on an HEVC decoder being present. The second test checks that DataManager's playlist
 * request, as logged through the OkGo logger, carries the HEVC decoder's codec and size.
 * CodecSupportUtil keeps sizes in static fields and DeviceManager is a static singleton, so
 * forgetDecoders resets both after each test.
 */
package com.sydalix.sdk.util;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.util.DeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodecSupportTest {

    /** A host decoder for mime whose level sets the largest size it takes. */
    private static void addDecoder(String mime, int profile, int level) {
        // Only the mime is set on the format; the size limit comes from the profile level given
        // below.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        CodecProfileLevel profileLevel = new CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        // The decoder name is built from the mime, so each mime gets one name.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("decoder." + mime)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[]{profileLevel})
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
    }

    @After
    public void forgetDecoders() {
        // The singleton is cleared through reflection so the next test builds DeviceManager again.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        // Chained assignment zeroes width and height together for each codec.
        CodecSupportUtil.mH264MaxWidth = CodecSupportUtil.mH264MaxHeight = 0;
        CodecSupportUtil.mH265MaxWidth = CodecSupportUtil.mH265MaxHeight = 0;
    }

    /** Job 18: the largest size each decoder takes, and H.265 support only with an HEVC decoder. */
    @Test
    public void maxSizesFollowTheHostDecoders() {
        addDecoder("video/avc", CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel51);
        addDecoder("video/hevc", CodecProfileLevel.HEVCProfileMain, CodecProfileLevel.HEVCMainTierLevel41);
        assertTrue(CodecSupportUtil.supportsH265());
        // AVC High at level 5.1 gives 3840x2160 here, while HEVC Main at main-tier 4.1 gives
        // 1920x1080.
        assertEquals(3840, CodecSupportUtil.maxWidth(Constants.H264));
        assertEquals(2160, CodecSupportUtil.maxHeight(Constants.H264));
        assertEquals(1920, CodecSupportUtil.maxWidth(Constants.H265));
        assertEquals(1080, CodecSupportUtil.maxHeight(Constants.H265));
        // A codec value of 2, neither of the two constants used above, gives -1.
        assertEquals(-1, CodecSupportUtil.maxWidth(2));

        // reset drops both decoders, so only the level 4.2 AVC decoder below remains.
        ShadowMediaCodecList.reset();
        addDecoder("video/avc", CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel42);
        assertFalse("no HEVC decoder", CodecSupportUtil.supportsH265());
        // AVC at level 4.2 caps the width at 1920.
        assertEquals(1920, CodecSupportUtil.maxWidth(Constants.H264));
    }

    /** Job 18: the playlist request asks for H.265 (codec 5) at the HEVC decoder's largest size. */
    @Test
    public void playlistRequestCarriesDecoderCapability() throws Exception {
        Starter.setUpDevice("PHONE");
        // Only an HEVC decoder is added, at main-tier 5.1, and the request must report 3840x2160
        // for it.
        addDecoder("video/hevc", CodecProfileLevel.HEVCProfileMain, CodecProfileLevel.HEVCMainTierLevel51);
        // The singleton is reset so DeviceManager is built again after this test's decoder is
        // registered.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        final List<String> requests = new ArrayList<>();
        // A java.util.logging handler that keeps each record's message; the messages from the OkGo
        // logger are taken as request urls.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                requests.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("OkGo").addHandler(handler);
        // The handler is removed in finally so later logging does not keep adding to this list.
        try {
            DataManager.getInstance().getPlayList(RuntimeEnvironment.getApplication(), 10, 0, null);
        } finally {
            Logger.getLogger("OkGo").removeHandler(handler);
        }
        // There must be exactly one logged message, for the one playlist request.
        assertEquals(1, requests.size());
        String url = requests.get(0);
        assertTrue(url, url.contains("/video/v2/playlist?") && url.contains("codec=5")
                && url.contains("resw=3840") && url.contains("resh=2160"));
        // Lets the request finish before the test ends.
        Starter.run(500);
    }
}
