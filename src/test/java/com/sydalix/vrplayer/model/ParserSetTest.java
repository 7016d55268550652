/*
 * Checks how the content API parsers in ParserSet read JSON answers. Each parser gives null unless
 * the code is 200, and that null reaches DataManager's result callback rather than an error path.
 * The play-list parser also turns each video's tags into a fast tag and an Obsidian flag.
 */
package com.sydalix.vrplayer.model;

import com.sydalix.vrplayer.model.Parser.EncryptJsonParser;
import com.sydalix.vrplayer.model.Parser.ParserSet;
import com.sydalix.vrplayer.model.bean.PlayListDataBean;
import com.sydalix.vrplayer.model.bean.Video;
import com.sydalix.vrplayer.presenter.callback.ResultCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The content API's answers as the app's parsers read them. */
@RunWith(RobolectricTestRunner.class)
public class ParserSetTest {

    @Test
    public void answerWithACodeOtherThan200GivesNull() throws Exception {
        // All four parsers share the code rule, so one loop covers each of them.
        EncryptJsonParser<?>[] parsers = {new ParserSet.PlayListParser(), new ParserSet.PhotoAlbumParser(),
                new ParserSet.LiveParser(), new ParserSet.AppDataParser()};
        for (EncryptJsonParser<?> parser : parsers) {
            // Code 400 and a missing code both give null, even with every body key present.
            assertNull(parser.parse("{\"code\":400,\"playlist\":{},\"album\":{},\"channels\":[]}"));
            assertNull(parser.parse("{\"playlist\":{},\"album\":{},\"channels\":[]}"));
        }
        // the server's error answer (no page size) reaches the list's callback as null, not as an error
        Starter.setUpDevice("PHONE");
        List<PlayListDataBean> got = new ArrayList<>();
        DataManager.getInstance().getPlayList(RuntimeEnvironment.getApplication(), 0, 0,
                new ResultCallBack<PlayListDataBean>() {
                    @Override
                    public void onSuccess(PlayListDataBean result) {
                        got.add(result);
                    }
                });
        // The callback comes asynchronously: this polls up to 300 rounds of 100 ms, about 30
        // seconds, and stops once it has arrived.
        for (int i = 0; i < 300 && got.isEmpty(); i++) {
            Starter.run(100);
        }
        assertEquals(1, got.size());
        // One call with a null result shows that the error answer was parsed, not dropped.
        assertNull(got.get(0));
    }

    @Test
    public void fastTagAndObsidianFlagsComeFromTheTags() throws Exception {
        // Five videos, one for each tag case checked below.
        List<Video> videos = new ParserSet.PlayListParser().parseData("{\"code\":200,\"playlist\":{\"count_total\":5,"
                + "\"videos\":[{\"tags\":[\"a fast4k\",\"b\"]},{\"tags\":[\"FAST8K\",\"Fast4K\"]},{\"tags\":[\"Obsidian\"]},"
                + "{\"tags\":[\"obsidian\",\"8K\"]},{\"tags\":[]}]}}").getVideos();
        // Matching ignores case and finds the tag inside longer text: "a fast4k" gives 1, and
        // FAST8K gives 2 even with Fast4K after it.
        assertEquals(1, videos.get(0).getFastTag());
        assertEquals(2, videos.get(1).getFastTag());
        // Obsidian alone gives flag 1, while lowercase obsidian together with 8K gives 0; neither
        // sets a fast tag.
        assertEquals(1, videos.get(2).getObsidianFlag());
        assertEquals(0, videos.get(2).getFastTag());
        assertEquals(0, videos.get(3).getObsidianFlag());
        assertEquals(0, videos.get(3).getFastTag());
        assertEquals(0, videos.get(4).getFastTag());
    }
}
