/*
 * Tests VideoSaver and its hooks end to end against an HTTPS server on the loopback interface. It
 * covers a save from a host player through a menu row, a save from a shared page link, the link
 * dialog, and sources that must fail. start builds the TLS context, serves pages and MP4s through
 * handle, points update_server at the server and installs the mod's runtime. It also hooks the
 * content resolver, so each MediaStore video entry the saver writes is copied into saved and, when
 * its bytes declare a video handler, registered as a video track. The gate latch can hold every
 * non-event request, so a test can look at a download while it is still in flight.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.DialogFragmentDialog;
import app.binding.DialogHost;
import app.binding.NavigationObserver;
import app.binding.TouchListeners;

import com.facebook.katana.immersiveactivity.ImmersiveActivity;
import com.facebook.video.engine.api.VideoDataSource;
import com.facebook.video.engine.api.VideoPlayerParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Saving videos against a page and MP4s served over HTTPS on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class VideoSaverTest {
    /**
     * The reference video file; the saved bytes must equal it exactly.
     */
    static final byte[] MP4 = mp4("vide");
    /** A self-signed key for 127.0.0.1, made once per run. */
    private static File store;
    private HttpsServer server;
    private String base;
    private Application app;
    /**
     * While this is non-null, handle waits on it before answering anything except /event. It is
     * volatile because the test thread sets it and server threads read it.
     */
    private volatile CountDownLatch gate;
    /**
     * Collects, in order, the bytes of every content resolver entry closed during the whole test.
     */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        if (store == null) {
            store = File.createTempFile("facebookmax-menu-test", ".p12");
            // The temp file is removed so that keytool writes a new keystore at that path rather
            // than opening an existing empty file.
            store.delete();
            store.deleteOnExit();
            // The certificate names the loopback IP as its subject alternative name, which
            // hostname checks on an IP-based HTTPS URL require; it is valid for 3 days.
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                    "-alias", "local", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "3",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust managers come from the same keystore, so clients using this context accept the
        // self-signed certificate.
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Every HttpsURLConnection created after this uses a socket factory that trusts the test
        // key.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // A thread pool lets /event requests and other downloads be served while one handler waits
        // on the gate; by default the server runs its handlers one at a time on its dispatcher
        // thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        base = "https://127.0.0.1:" + server.getAddress().getPort();

        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit()
                .putString("update_server", base + "/").commit();
        ModRuntime.install(app);
        // The MediaStore entry VideoSaver inserts is written to `saved`; closing it plays the
        // platform extractor's part: a track for each handler the written MP4 declares.
        for (int id = 1; id <= 3; id++) {
            // Ids 1 to 3 cover all the entries a single test inserts.
            Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id);
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(uri, () -> new ByteArrayOutputStream() {
                @Override public void close() {
                    byte[] bytes = toByteArray();
                    saved.writeBytes(bytes);
                    // box writes the type and then the payload, and mp4 starts the hdlr payload
                    // with 8 zero bytes, so this text appears exactly when the handler is the
                    // video one. The audio MP4 therefore gets no track.
                    if (new String(bytes, StandardCharsets.ISO_8859_1).contains("hdlr\0\0\0\0\0\0\0\0vide")) {
                        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri),
                                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
                    }
                }
            });
        }
    }

    @After
    public void stop() throws Exception {
        // The save threads' last toasts and notices land on this test's main looper, not the next one's.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("FacebookMax-video")));
        // After the wait above, which fails after 15 seconds, idling runs whatever the finished
        // save threads posted.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        try {
            // Holding the request here keeps a download open, so a test can see the banner or a
            // duplicate request mid-transfer.
            if (gate != null && !path.equals("/event")) gate.await();
            if (path.equals("/page")) {
                // Every / in the link is written as \/ inside the JSON string, so the scraper must
                // unescape it to reach /drop.mp4.
                byte[] page = ("<html><script>{\"playable_url\":\"" + base.replace("/", "\\/")
                        + "\\/drop.mp4\"}</script></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            } else if (path.endsWith(".mp4")) {
                // /audio.mp4 serves an MP4 whose only handler is audio, /page.mp4 serves HTML, and
                // every other .mp4 path serves MP4.
                byte[] body = path.equals("/audio.mp4") ? mp4("soun") : path.equals("/page.mp4")
                        ? "<html>not a video</html>".getBytes(StandardCharsets.UTF_8) : MP4;
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                // All non-digits are stripped from the Range header, so "bytes=150044-" gives
                // 150044; with no header the body starts at 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // Only /drop paths honour a range. /drop.mp4 answers 206 with a Content-Range,
                // while /drop-full.mp4 answers 200 with the same partial body.
                boolean resumes = path.startsWith("/drop");
                if (from > 0 && resumes) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    exchange.sendResponseHeaders(path.equals("/drop.mp4") ? 206 : 200, body.length - from);
                    exchange.getResponseBody().write(body, from, body.length - from);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    // The drop paths send half the announced body, then end the connection.
                    exchange.getResponseBody().write(body, 0, path.startsWith("/drop") ? body.length / 2 : body.length);
                    // Flushing sends the half body before the exchange closes with fewer bytes
                    // than it announced.
                    exchange.getResponseBody().flush();
                }
            } else {
                // Every other path, /event included, gets a 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception ignored) {
            // A short body makes the server drop the connection.
        } finally {
            exchange.close();
        }
    }

    /** ftyp, then moov > trak > mdia > hdlr with the given handler type, then some media data. */
    static byte[] mp4(String handler) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The hdlr payload is 8 zero bytes, the 4 handler bytes and then 13 zero bytes: 25 bytes
        // in all, so the box is 33 bytes.
        byte[] hdlr = box("hdlr", concat(new byte[8], handler.getBytes(StandardCharsets.US_ASCII), new byte[13]));
        out.writeBytes(box("ftyp", "isom\0\0\2\0isommp42".getBytes(StandardCharsets.US_ASCII)));
        out.writeBytes(box("moov", box("trak", box("mdia", hdlr))));
        // The media data box is 300,008 bytes with its header, most of the file, so MP4.length / 2
        // falls inside the media data.
        out.writeBytes(box("mdat", new byte[300_000]));
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[] payload) {
        // The size counts the 8 header bytes: 4 big-endian size bytes, then the 4-character type.
        // A 25-byte payload gives 33, written as 0, 0, 0, 33.
        int size = payload.length + 8;
        return concat(new byte[] {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size},
                type.getBytes(StandardCharsets.US_ASCII), payload);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Advances the looper by 50 ms of virtual time per 20 ms of real sleep, and fails with
        // "timed out" after 15 seconds.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private Set<String> history() {
        // null means no download has been recorded yet.
        return app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).getStringSet("download_history", null);
    }

    /** A host player view; the player it holds is what VideoUrlFinder looks for. */
    static final class PlayerFrame extends FrameLayout {
        Object player;

        PlayerFrame(Context context, Object player) {
            super(context);
            this.player = player;
        }
    }

    /** A host screen: a player (id 123, first source url) with a caption line below it. */
    static TextView player(Activity activity, String url, String caption) {
        SurfaceView surface = new SurfaceView(activity);
        // The source's second Uri is the same URL with .mp4 replaced by .mpd.
        PlayerFrame frame = new PlayerFrame(activity, new X.W1u(new VideoPlayerParams("123",
                new VideoDataSource(Uri.parse(url), Uri.parse(url.replace(".mp4", ".mpd")))), surface));
        frame.addView(surface, new FrameLayout.LayoutParams(-1, -1));
        TextView text = new TextView(activity);
        text.setText(caption);
        frame.addView(text, new FrameLayout.LayoutParams(200, 40, Gravity.BOTTOM | Gravity.START));
        activity.setContentView(frame);
        // Idling lays out the screen, so the caption takes its place below the player.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** A host menu dialog with the given option labels, shown and given time to place rows. */
    static DialogFragmentDialog menu(Activity activity, String... labels) {
        LinearLayout options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.VERTICAL);
        for (String label : labels) {
            TextView option = new TextView(activity);
            option.setText(label);
            options.addView(option);
        }
        return menu(activity, options);
    }

    static DialogFragmentDialog menu(Activity activity, View content) {
        // The dialog is built on a DialogHost that is given constructor references to
        // NavigationObserver and TouchListeners.
        DialogFragmentDialog dialog = new DialogFragmentDialog(activity,
                new DialogHost(NavigationObserver::new, TouchListeners::new), android.R.style.Theme_Material_Dialog);
        dialog.setContentView(content);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return dialog;
    }

    private static TextView banner(Activity activity) {
        // The notice is looked up by tag in the activity's window, and is null until the mod has
        // added it.
        View notice = activity.getWindow().getDecorView().findViewWithTag("facebookmax_saved_notice");
        return notice == null ? null : notice.findViewWithTag("download_title");
    }

    @Test
    public void menuRowDownloadsPlayerSourceIntoMoviesWithHistoryAndBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        // The caption is left empty.
        player(activity, base + "/v.mp4", "");
        DialogFragmentDialog dialog = menu(activity, "Save video", "Hide video");
        View decor = dialog.getWindow().getDecorView();
        // Showing the host menu made the mod add a caption row and a download row, found here by
        // their tags.
        assertNotNull(decor.findViewWithTag("facebookmax_caption_menu"));
        // The request is held so the banner's in-progress text can be read before the transfer
        // finishes.
        gate = new CountDownLatch(1);
        decor.findViewWithTag("facebookmax_download_menu").performClick();
        await(() -> banner(activity) != null);
        assertEquals("Downloading video\u2026", banner(activity).getText().toString());
        gate.countDown();
        // The toast names the file recorded in the first history entry.
        await(() -> history() != null && ShadowToast.showedToast("Saved to Movies/FacebookMax/"
                + DownloadHistory.entries(history()).get(0).name));
        DownloadHistory.Entry entry = DownloadHistory.entries(history()).get(0);
        // The history keeps a link built from the player's video id 123.
        assertEquals("fb://fb_shorts/viewer?video_id=123&source=vod_bookmark", entry.original);
        assertTrue(entry.uri.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals(MP4, saved.toByteArray());
        ShadowContentResolver store = shadowOf(app.getContentResolver());
        // The entry is inserted under this relative path and later updated with IS_PENDING set to
        // 0, which is how MediaStore makes a finished file visible.
        assertEquals("Movies/FacebookMax", store.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        assertEquals(Integer.valueOf(0), store.getUpdateStatements().get(0).getContentValues()
                .getAsInteger(MediaStore.Video.Media.IS_PENDING));
        // Starting the save closed the host menu.
        assertFalse(dialog.isShowing());
        await(() -> "Video saved".equals(banner(activity).getText().toString()));
    }

    @Test
    public void sharedLinkSavesTheVideoScrapedFromThePageResumingADroppedTransfer() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, base + "/page");
        Robolectric.buildActivity(ModMenuActivity.class, share).setup();
        await(() -> history() != null);
        DownloadHistory.Entry entry = DownloadHistory.entries(history()).get(0);
        // A save from a link with no player records an empty original and a generated name made of
        // digits.
        assertEquals("", entry.original);
        assertTrue(entry.name.matches("FacebookMax_[0-9]+\\.mp4"));
        // The page's source drops the connection halfway; the rest comes from a range request.
        assertArrayEquals(MP4, saved.toByteArray());
        // The logged resume offset is MP4.length / 2, the number of bytes the first response
        // actually delivered.
        assertTrue(ShadowLog.getLogsForTag("FacebookMax").stream()
                .anyMatch(log -> log.msg.equals("download resumed at bytes=" + MP4.length / 2)));
    }

    private static void linkDialog(Activity menu, String link) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the menu's row by its visible text and clicks it to open the link dialog.
        menu.getWindow().getDecorView().findViewsWithText(found, "Download from link", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The dialog's custom view is the text field that receives the link.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(link);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void linkDialogSavesOnceAndTurnsAwayLinksWithoutScheme() throws Exception {
        Activity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        // A link without a scheme finds no video, and only a toast is shown.
        linkDialog(menu, "www.example.com/video");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No video found", ShadowToast.getTextOfLatestToast());

        // Holding the page request keeps the first save running while the second one is submitted.
        gate = new CountDownLatch(1);
        linkDialog(menu, base + "/page");
        // The same link with spaces around it counts as the same download, so this submission is
        // turned away.
        linkDialog(menu, "  " + base + "/page ");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("This video is already downloading"));
        gate.countDown();
        await(() -> history() != null);
        // Only the first save wrote a history entry.
        assertEquals(1, history().size());
    }

    private static long failures() {
        // Counts the log lines under the mod's tag that start with "download failed".
        return ShadowLog.getLogsForTag("FacebookMax").stream().filter(log -> log.msg.startsWith("download failed")).count();
    }

    private void saveAndFail(String path) throws Exception {
        Activity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        // Failures logged earlier in the test are counted first, so only a new one satisfies the
        // wait.
        long before = failures();
        VideoSaver.save(menu, base + path);
        await(() -> failures() > before && ShadowToast.showedToast("Download failed"));
        assertNull(history());
    }

    @Test
    public void unusableSourcesFailAndLeaveNoEntry() throws Exception {
        // A resume answered with 200 instead of 206 would duplicate bytes.
        saveAndFail("/drop-full.mp4");
        // The partial entry was inserted and then deleted.
        assertEquals(1, shadowOf(app.getContentResolver()).getDeleteStatements().size());
        // No ftyp: nothing is inserted at all.
        saveAndFail("/page.mp4");
        // The insert count is still the single insert from the first case.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        // An MP4 with only an audio track is removed after the check.
        saveAndFail("/audio.mp4");
        // The audio-only file was inserted and then deleted, which makes two deletes.
        assertEquals(2, shadowOf(app.getContentResolver()).getDeleteStatements().size());
    }
}
