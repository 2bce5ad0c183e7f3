/*
 * Saves a video from a post URL into the device's Movies/FacebookMax folder. The public save
 * overloads fill in a caption and an original page and check that the first URL is http or https.
 * On Android 9 and below they also request write permission and poll until it is granted.
 * startDownload takes a per-batch lock in the shared ACTIVE set and runs a worker thread that
 * tries each URL in turn: resolveDirectUrl finds a direct MP4 address, and downloadToMovies
 * streams it, resumes broken transfers, checks for a video track, publishes the file and records
 * it in the saved history. Every user message goes through toast, which posts to the main thread
 * so worker code can call it.
 */
package com.facebook.max.mod;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoSaver {
    /**
     * Holds the first raw URL of each batch while it downloads. It is synchronized because the
     * main thread adds keys and worker threads remove them.
     */
    private static final Set<String> ACTIVE = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Caps the page bytes buffered for pattern search at 8 MiB; bytes past the cap are dropped.
     */
    private static final int MAX_HTML = 8 * 1024 * 1024;
    /**
     * Passed to requestPermissions, but this class never reads the permission result;
     * waitForPermission polls instead.
     */
    private static final int STORAGE_REQUEST = 5808;
    /**
     * Mobile browser user agent that open sends on every request.
     */
    private static final String USER_AGENT =
        "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 Chrome/126 Mobile Safari/537.36";

    /**
     * All members are static, so the class is never instantiated.
     */
    private VideoSaver() {}

    public static void save(Activity activity, String rawUrl) {
        save(activity, new String[] { rawUrl });
    }

    public static void save(Activity activity, String[] rawUrls) {
        // The caption is captured from the activity, except for ModMenuActivity, where it stays
        // null.
        String caption = activity instanceof ModMenuActivity ? null : CaptionCopy.capture(activity);
        save(activity, rawUrls, caption);
    }

    public static void save(Activity activity, String[] rawUrls, String caption) {
        // The original page is derived from the whole URL batch before anything starts.
        save(activity, rawUrls, caption, SavedVideoActions.originalPage(rawUrls));
    }

    public static void save(Activity activity, String[] rawUrls, String caption, String originalUrl) {
        // Only the first URL is validated here; later URLs are fallbacks, and a bad one just fails
        // inside the worker loop. An empty array yields null and shows no_video.
        String rawUrl = rawUrls.length == 0 ? null : rawUrls[0];
        if (rawUrl == null || (!rawUrl.startsWith("http://") && !rawUrl.startsWith("https://"))) {
            toast(activity, I18n.t(activity, "no_video"));
            return;
        }
        // Runtime write permission matters only up to Android 9; from Android 10 the file goes
        // through MediaStore and needs no permission.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                STORAGE_REQUEST
            );
            toast(activity, I18n.t(activity, "permission"));
            // Instead of a result callback, the download continues from polling once the user
            // grants.
            waitForPermission(activity, rawUrls, caption, originalUrl, 0);
            return;
        }
        startDownload(activity.getApplicationContext(), rawUrls, caption, originalUrl);
    }

    /**
     * Rechecks the permission every 500 ms on the main looper. attempt runs from 0 while it is
     * below 60, which gives up to 61 checks, about 30 seconds, before the denied toast. A
     * finishing activity ends the wait early.
     */
    private static void waitForPermission(
        final Activity activity,
        final String[] rawUrls,
        final String caption,
        final String originalUrl,
        final int attempt
    ) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                    // Hands over the application context, which outlives the activity the worker
                    // would otherwise hold.
                    startDownload(activity.getApplicationContext(), rawUrls, caption, originalUrl);
                } else if (attempt < 60 && !activity.isFinishing()) {
                    waitForPermission(activity, rawUrls, caption, originalUrl, attempt + 1);
                } else {
                    toast(activity, I18n.t(activity, "denied"));
                }
            }
        }, 500L);
    }

    private static void startDownload(Context appContext, String rawUrl) {
        // Single-URL form with no caption and an empty original page.
        startDownload(appContext, new String[] { rawUrl }, null, "");
    }

    private static void startDownload(
        final Context appContext,
        final String[] rawUrls,
        final String caption,
        final String originalUrl
    ) {
        // The lock key is only the first URL, so two batches that start with the same URL collide
        // even when their later URLs differ.
        final String lockId = rawUrls[0];
        // add returns false when the key is already present, which turns away a repeat request
        // while the first is still running.
        if (!ACTIVE.add(lockId)) {
            toast(appContext, I18n.t(appContext, "in_progress"));
            return;
        }
        // The name is computed once, so every fallback URL writes to the same filename and the
        // same notice.
        final String filename = VideoTitle.filename(caption, System.currentTimeMillis());
        SavedVideoNotice.begin(filename);
        toast(appContext, I18n.t(appContext, "resolving"));
        new Thread(new Runnable() {
            public void run() {
                try {
                    Exception sourceError = null;
                    boolean downloaded = false;
                    // URLs are tried in order, and the first that resolves and downloads fully
                    // ends the loop. Each failure overwrites sourceError, so only the last one is
                    // rethrown.
                    for (String rawUrl : rawUrls) {
                        try {
                            SavedVideoNotice.progress(filename, 0L, -1L, false);
                            String directUrl = resolveDirectUrl(rawUrl);
                            // A null result means the page held no recognizable http(s) source.
                            if (directUrl == null) throw new IllegalStateException("No MP4 source");
                            downloadToMovies(
                                appContext,
                                directUrl,
                                filename,
                                VideoTitle.shortTitle(caption),
                                originalUrl
                            );
                            downloaded = true;
                            break;
                        } catch (Exception e) {
                            sourceError = e;
                            Log.w("FacebookMax", "video source unavailable: " +
                                e.getClass().getSimpleName());
                        }
                    }
                    // sourceError is null only when the loop ran no iteration at all.
                    if (!downloaded) throw sourceError == null
                        ? new IllegalStateException("Video unavailable")
                        : sourceError;
                    toast(appContext, I18n.t(appContext, "done") +
                        "Movies/FacebookMax/" + filename);
                } catch (Exception e) {
                    Log.w("FacebookMax", "download failed: " + e.getClass().getSimpleName());
                    // Only the exception class name is logged and reported, never its message or
                    // the URL.
                    Telemetry.videoDownloadFailed(appContext, e.getClass().getSimpleName());
                    toast(appContext, I18n.t(appContext, "failed"));
                } finally {
                    SavedVideoNotice.failed(filename);
                    // Released in finally on every outcome so that a later request for the same
                    // URL can start.
                    ACTIVE.remove(lockId);
                }
            }
        }, "FacebookMax-video-save").start();
    }

    /**
     * If the response is already a video, judged by content type or by the final URL's shape, its
     * address is returned as is. Otherwise up to MAX_HTML bytes of the page are read and decoded,
     * the patterns are tried in order, and the first decoded http(s) match is returned.
     */
    private static String resolveDirectUrl(String postUrl) throws Exception {
        HttpURLConnection connection = open(postUrl);
        try {
            String contentType = connection.getContentType();
            // getURL on a connected connection reflects redirects that were followed, so the
            // returned address is the last hop.
            String finalUrl = connection.getURL().toString();
            if (contentType != null && contentType.toLowerCase().startsWith("video/")) return finalUrl;
            if (looksLikeVideo(finalUrl)) return finalUrl;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[32 * 1024];
            int total = 0;
            try (InputStream input = new BufferedInputStream(connection.getInputStream())) {
                int count;
                // Stops at end of stream or at the cap. For example, with 8 MiB minus 10 KiB
                // already kept, a 32 KiB read keeps only 10 KiB, total reaches the cap, and the
                // next check ends the loop.
                while ((count = input.read(buffer)) != -1 && total < MAX_HTML) {
                    int keep = Math.min(count, MAX_HTML - total);
                    out.write(buffer, 0, keep);
                    total += keep;
                }
            }
            // REPORT makes malformed bytes throw a CharacterCodingException instead of being
            // replaced, so a page that isn't valid UTF-8 fails this URL. Replacing &quot; lets
            // HTML-escaped JSON match the quote-based patterns.
            String html = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(out.toByteArray()))
                .toString()
                .replace("&quot;", "\"");
            // The patterns run in order of preference: HD JSON keys first, then SD, then older src
            // keys, and finally og:video meta tags in either attribute order. Group 1 captures
            // everything up to the next quote.
            String[] patterns = new String[] {
                "\\\"browser_native_hd_url\\\"\\s*:\\s*\\\"([^\\\"]+)",
                "\\\"playable_url_quality_hd\\\"\\s*:\\s*\\\"([^\\\"]+)",
                "\\\"browser_native_sd_url\\\"\\s*:\\s*\\\"([^\\\"]+)",
                "\\\"playable_url\\\"\\s*:\\s*\\\"([^\\\"]+)",
                "\\\"hd_src\\\"\\s*:\\s*\\\"([^\\\"]+)",
                "\\\"sd_src\\\"\\s*:\\s*\\\"([^\\\"]+)",
                "property=[\\\"']og:video(?::secure_url)?[\\\"'][^>]+content=[\\\"']([^\\\"']+)",
                "content=[\\\"']([^\\\"']+)[\\\"'][^>]+property=[\\\"']og:video"
            };
            for (String pattern : patterns) {
                Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(html);
                // Only the first match of each pattern is considered; if it doesn't decode to
                // http(s), the next pattern is tried rather than a later match.
                if (matcher.find()) {
                    String candidate = decodeUrl(matcher.group(1));
                    if (candidate.startsWith("http://") || candidate.startsWith("https://")) return candidate;
                }
            }
            return null;
        } finally {
            // Runs on every return path and on exceptions.
            connection.disconnect();
        }
    }

    private static void downloadToMovies(Context context, String source, String filename) throws Exception {
        // Three-argument form that records an empty original name and page.
        downloadToMovies(context, source, filename, "", "");
    }

    /**
     * Rejects a non-2xx response and any body without the MP4 signature. It then opens an output,
     * a pending MediaStore entry on Android 10 and up or a direct file below that, and copies the
     * body with up to three range resumes. After checking the length and the video track it
     * publishes the file and records it. Any failure after the output exists deletes the partial
     * entry or file and rethrows.
     */
    private static void downloadToMovies(
        Context context,
        String source,
        String filename,
        String originalName,
        String originalPage
    ) throws Exception {
        HttpURLConnection connection = open(source);
        // Integer division by 100 accepts any 200 to 299 status.
        if (connection.getResponseCode() / 100 != 2) {
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            throw new IllegalStateException("HTTP " + responseCode);
        }
        BufferedInputStream sourceStream = new BufferedInputStream(connection.getInputStream());
        // Peek at the header: an MP4 carries "ftyp" at bytes 4..7
        sourceStream.mark(32);
        byte[] header = new byte[12];
        int read = 0;
        try {
            while (read < header.length) {
                int count = sourceStream.read(header, read, header.length - read);
                // End of stream stops the peek early, and the check below then rejects a body
                // shorter than 12 bytes.
                if (count <= 0) break;
                read += count;
            }
            sourceStream.reset();
        } catch (IOException e) {
            sourceStream.close();
            connection.disconnect();
            throw e;
        }
        if (read < header.length ||
            header[4] != 'f' || header[5] != 't' || header[6] != 'y' || header[7] != 'p') {
            sourceStream.close();
            connection.disconnect();
            throw new IllegalStateException("Response is not a supported MP4");
        }
        Uri uri = null;
        File file = null;
        try {
            try {
                OutputStream stream;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(
                        MediaStore.Video.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_MOVIES + "/FacebookMax"
                    );
                    // IS_PENDING 1 keeps the entry hidden from other apps until verification
                    // clears it.
                    values.put(MediaStore.Video.Media.IS_PENDING, 1);
                    uri = context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values
                    );
                    if (uri == null) throw new IllegalStateException("MediaStore unavailable");
                    stream = context.getContentResolver().openOutputStream(uri, "w");
                } else {
                    File directory = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                        "FacebookMax"
                    );
                    if (!directory.exists() && !directory.mkdirs()) {
                        throw new IllegalStateException("Cannot create Movies/FacebookMax");
                    }
                    file = new File(directory, filename);
                    // On the legacy path the file is written directly, which relies on the
                    // permission granted in save.
                    stream = new FileOutputStream(file);
                }
                if (stream == null) throw new IllegalStateException("Cannot open output file");
                // Is -1 when the server sends no length; the completeness checks then fall back to
                // the 12-byte minimum.
                long total = connection.getContentLengthLong();
                SavedVideoNotice.progress(filename, 0L, total, false);
                InputStream input = sourceStream;
                long downloaded = 0L;
                try {
                    try (OutputStream output = new BufferedOutputStream(stream)) {
                        byte[] data = new byte[64 * 1024];
                        // Starting at 0 against elapsedRealtime makes the first chunk report
                        // progress at once.
                        long lastUpdate = 0L;
                        int resumes = 0;
                        while (true) {
                            int count;
                            try {
                                count = input.read(data);
                                // A body shorter than announced is handled like a dropped connection
                                if (count < 0 && total >= 0L && downloaded != total) {
                                    // EOFException is an IOException, so it lands in the resume
                                    // branch below.
                                    throw new EOFException();
                                }
                            } catch (IOException e) {
                                int attempt = resumes + 1;
                                // No resume when nothing has been written yet, or when three
                                // resumes have already been used.
                                if (attempt > 3 || downloaded == 0L) throw e;
                                // Reconnect and continue from the bytes already written
                                input.close();
                                connection.disconnect();
                                // The offset makes open send Range bytes=downloaded-.
                                connection = open(source, downloaded);
                                String contentRange = connection.getHeaderField("Content-Range");
                                // Needs a 206 response whose Content-Range starts at exactly the
                                // written offset; after 1048576 bytes it must begin "bytes
                                // 1048576-". A plain 200 would resend the whole body and duplicate
                                // bytes.
                                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL ||
                                    contentRange == null ||
                                    !contentRange.startsWith("bytes " + downloaded + "-")) {
                                    throw new IOException("Server did not accept range resume");
                                }
                                // connection now points at the new request, so the outer finally
                                // disconnects this latest one.
                                input = new BufferedInputStream(connection.getInputStream());
                                Log.i("FacebookMax", "download resumed at bytes=" + downloaded);
                                resumes = attempt;
                                continue;
                            }
                            if (count < 0) break;
                            output.write(data, 0, count);
                            downloaded += count;
                            long now = SystemClock.elapsedRealtime();
                            // Throttles notice updates to at most one per 250 ms.
                            if (now - lastUpdate >= 250L) {
                                SavedVideoNotice.progress(filename, downloaded, total, false);
                                lastUpdate = now;
                            }
                        }
                        // A short body against a known length, or anything under 12 bytes, is
                        // rejected. The exception reaches the catch below, which deletes the
                        // output.
                        if ((total >= 0L && downloaded != total) || downloaded < 12L) {
                            throw new IllegalStateException("Incomplete download removed");
                        }
                    }
                } finally {
                    input.close();
                }
                SavedVideoNotice.progress(filename, downloaded, total, true);
                // Parses the finished container. At least one video track is required; the audio
                // count is only logged.
                MediaExtractor extractor = new MediaExtractor();
                int videoTracks = 0;
                int audioTracks = 0;
                try {
                    if (uri != null) {
                        extractor.setDataSource(context, uri, null);
                    } else {
                        extractor.setDataSource(file.getAbsolutePath());
                    }
                    for (int track = 0; track < extractor.getTrackCount(); track++) {
                        String mime = extractor.getTrackFormat(track).getString("mime");
                        if (mime != null && mime.startsWith("video/")) videoTracks++;
                        if (mime != null && mime.startsWith("audio/")) audioTracks++;
                    }
                    if (videoTracks == 0) {
                        throw new IllegalStateException("Missing video track; incomplete file removed");
                    }
                } finally {
                    extractor.release();
                }
                Log.i("FacebookMax", "download verified: videoTracks=" + videoTracks +
                    " audioTracks=" + audioTracks);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                    ContentValues finished = new ContentValues();
                    // Clearing IS_PENDING makes the verified video visible in the gallery.
                    finished.put(MediaStore.Video.Media.IS_PENDING, 0);
                    context.getContentResolver().update(uri, finished, null, null);
                }
                // On Android 9 and below the written file is registered by its DATA path, and that
                // content uri then becomes the stored location.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    ContentValues registered = new ContentValues();
                    registered.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                    registered.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    registered.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
                    uri = context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        registered
                    );
                    if (uri == null) throw new IllegalStateException("Cannot register video in MediaStore");
                }
                // Falls back to a file URI only when no content uri exists.
                String location = uri != null ? uri.toString() : Uri.fromFile(file).toString();
                SharedPreferences preferences = context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
                // Locking on the class makes the read, add and write of the history set atomic
                // across concurrent saves in this process. The copy is needed because a set
                // returned by getStringSet must not be modified.
                synchronized (VideoSaver.class) {
                    Set<String> history = new HashSet<>(
                        preferences.getStringSet("download_history", new LinkedHashSet<String>())
                    );
                    history.add(DownloadHistory.record(
                        filename,
                        location,
                        System.currentTimeMillis(),
                        originalName,
                        originalPage
                    ));
                    preferences.edit()
                        .putStringSet("download_history", DownloadHistory.retainNewest(history, 50))
                        .apply();
                    SavedVideoNotice.completed(context, filename, location, downloaded);
                    Telemetry.videoSaved(context);
                }
            } catch (Exception e) {
                // Removes the partial output, then rethrows so the worker loop can try the next
                // URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                } else if (file != null && file.exists()) {
                    file.delete();
                }
                throw e;
            }
        } finally {
            sourceStream.close();
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String source) throws Exception {
        return open(source, 0L);
    }

    /**
     * Connect and read timeouts are 20 and 30 seconds. Identity encoding keeps the content length
     * and range offsets in raw body bytes, and WebView cookies are attached so the request carries
     * the in-app session. A Range header is added only for a positive offset.
     */
    private static HttpURLConnection open(String source, long minimumBytes) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(30000);
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Accept-Language", "ru-RU,ru;q=0.9,en;q=0.7");
        try {
            // A RuntimeException from the cookie lookup is ignored, and the request goes ahead
            // without cookies.
            String cookies = CookieManager.getInstance().getCookie(source);
            if (cookies != null && !cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies);
            }
        } catch (RuntimeException ignored) {}
        if (minimumBytes > 0L) {
            connection.setRequestProperty("Range", "bytes=" + minimumBytes + "-");
        }
        connection.connect();
        return connection;
    }

    private static boolean looksLikeVideo(String value) {
        // Plain substring checks on the lowercased URL, so a query parameter mentioning video/mp4
        // also counts.
        String lower = value.toLowerCase();
        return lower.contains(".mp4") ||
            lower.contains("mime_type=video") ||
            lower.contains("video/mp4");
    }

    private static String decodeUrl(String value) {
        return value.replace("\\/", "/").replace("\\u0025", "%").replace("\\u0026", "&")
            .replace("\\u003d", "=").replace("&amp;", "&");
    }

    private static String safeMessage(Exception error) {
        String message = error.getMessage();
        // Falls back to the class's simple name for a null or blank message and cuts longer
        // messages to 120 characters.
        if (message == null || message.trim().isEmpty()) return error.getClass().getSimpleName();
        return message.length() > 120 ? message.substring(0, 120) : message;
    }

    private static void toast(final Context context, final String message) {
        // Posts to the main looper so that worker threads can show toasts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
