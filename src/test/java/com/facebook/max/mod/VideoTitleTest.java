/*
 * Tests how saved videos are named and titled and that each save is recorded and reported. The
 * first test runs a real save. A local HTTP server serves MP4 bytes and collects posted events.
 * The MediaStore output is kept in memory, and the extractor shadow is fed on close. The test then
 * waits for the download history, the toast and the video_saved event. The other tests call
 * VideoTitle and DownloadHistory directly with fixed timestamps.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Saved videos are named after their caption, or after the time when there is none. */
@RunWith(RobolectricTestRunner.class)
public class VideoTitleTest {
    @Test public void captionedVideoIsSavedUnderItsCaptionAndReported() throws Exception {
        // Synchronized because the server's handler threads add to it while the test thread scans
        // it in await.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the OS choose a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, VideoSaverTest.MP4.length);
            exchange.getResponseBody().write(VideoSaverTest.MP4);
            exchange.close();
        });
        server.createContext("/event", exchange -> {
            events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        // Points the mod's update_server preference at the local server, where the video_saved
        // event is later expected. commit() stores it synchronously before save runs.
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit().putString("update_server", base).commit();
        // The MediaStore entry is kept in memory; closing it plays the platform extractor's part.
        Uri entry = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1");
        // Each open of the entry gets a fresh in-memory stream. On close, a 320x240 video/avc
        // track is registered for that URI, so an extractor opened on it finds a video track.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(entry, () -> new ByteArrayOutputStream() {
            @Override public void close() {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, entry),
                        MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
            }
        });
        try {
            // setup() drives the activity through create, start and resume so it can act as a live
            // context for the save and its toast.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Only the caption's first line should become the title; the name turns its spaces
            // into underscores and appends digits.
            VideoSaver.save(activity, new String[] {base + "v.mp4"}, "Sunset at the lake\nsecond line", "");
            android.content.SharedPreferences prefs = app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
            // Nothing here assumes the save finished before save returned; the test waits for both
            // the stored history and a toast naming the same file.
            UpdateCheckTest.await(() -> prefs.getStringSet("download_history", null) != null
                    && ShadowToast.showedToast("Saved to Movies/FacebookMax/" + history(prefs).name));
            DownloadHistory.Entry saved = history(prefs);
            // Passing the name as the message shows the actual name if the pattern fails.
            assertTrue(saved.name, saved.name.matches("FacebookMax_Sunset_at_the_lake_[0-9]+\\.mp4"));
            assertEquals("Sunset at the lake", saved.title);
            UpdateCheckTest.await(() -> events.stream().anyMatch(e -> e.contains("\"event\":\"video_saved\"")));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Parses the stored history set and takes its first entry; the test makes only one save.
     */
    private static DownloadHistory.Entry history(android.content.SharedPreferences prefs) {
        return DownloadHistory.entries(prefs.getStringSet("download_history", null)).get(0);
    }

    @Test public void withoutCaptionTheNameCarriesTheTimeTheHistoryFallsBackTo() {
        // With no caption, the name is the prefix, then the millisecond time given, then .mp4.
        String name = VideoTitle.filename(null, 1_700_000_000_123L);
        assertEquals("FacebookMax_1700000000123.mp4", name);
        // A record whose time was lost gets it back from the name.
        assertEquals(1_700_000_000_123L, DownloadHistory.parse(
                DownloadHistory.record(name, "content://media/external/video/media/7", 0)).savedAt);
        // A null caption yields an empty title, not null.
        assertEquals("", VideoTitle.shortTitle(null));
        // A caption without letters or digits names the file by time alone.
        assertEquals("FacebookMax_5.mp4", VideoTitle.filename(" \n!!! ", 5));
    }

    @Test public void longOrUnsafeCaptionsAreCutAndCleaned() {
        // Slash and backslash each become '_', so "a/b\\c" gives a_b_c.
        assertEquals("FacebookMax_a_b_c_42.mp4", VideoTitle.filename("a/b\\c", 42));
        // 40 repetitions of "word " make a 200-character caption.
        String longCaption = "word ".repeat(40);
        String title = VideoTitle.shortTitle(longCaption);
        // The title is cut to 80 characters, and the last of them is an ellipsis.
        assertEquals(80, title.length());
        assertEquals('\u2026', title.charAt(79));
        // The name keeps at most 40 characters of the caption and never ends the part in '_'.
        assertEquals("FacebookMax_word_word_word_word_word_word_word_word_42.mp4",
                VideoTitle.filename(longCaption, 42));
    }
}
