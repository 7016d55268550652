package com.sydalix.sdk.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.sydalix.sdk.player.VideoPlayer;
import com.sydalix.sdk.view.KdVrView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import start.Starter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCollectionServiceTest {
    private StandInServer collection;
    private VideoPlayer player;

    @Before
    public void setUp() throws Exception {
        Starter.setUpDevice("PHONE");
        // a collection server of its own, so the first header gets record 1
        collection = StandInServer.start(0);
        collection.setSettings();
    }

    @After
    public void restoreSettings() {
        collection.stop();
        Starter.server.setSettings();
    }

    /** Job 14: a running player's view angles go up in batches of 300, the first with a header, the next with its record id. */
    @Test
    public void uploadsEach300SamplesHeaderFirstThenRecordId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new VideoPlayer(activity);
        new KdVrView(activity, true, 1).init(activity, player);
        Starter.run(100);

        frames(299);
        assertEquals("no upload before 300 samples", 0, collection.samples(1));
        frames(1);
        assertEquals(300, collection.samples(1));
        frames(300);
        assertEquals("the second batch names record 1", 600, collection.samples(1));
        assertEquals(0, collection.samples(2));

        Starter.run(5000);
        frames(150);
        assertEquals("ticks without a new angle add no sample", 600, collection.samples(1));
    }

    /** A batch that becomes ready while the first upload still waits on a slow network is sent once, whole. */
    @Test
    public void batchReadyDuringAnUploadIsSentOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new VideoPlayer(activity);
        new KdVrView(activity, true, 1).init(activity, player);
        Starter.run(100);

        CountDownLatch network = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException ignored) {
            }
        });
        for (int i = 0; i < 600; i++) {
            player.setCurrentAngleFromNative(i * 0.01f, 0.2f, 0f);
            player.onDrawFrame(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        network.countDown();
        frames(0);
        assertEquals(600, collection.samples(1) + collection.samples(2));
    }

    /**
     * Draws n frames, one a sampling tick (1000 / 30 ms) as the GL thread does for the player, then waits
     * for the uploads they started and their answers.
     */
    private void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            player.setCurrentAngleFromNative(i * 0.01f, 0.2f, 0f);
            player.onDrawFrame(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch uploaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
        uploaded.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
