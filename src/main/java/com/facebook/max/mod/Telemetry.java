/*
 * Sends the update checks and the usage events to the server address that server resolves. open
 * sets up each connection with shared timeouts and a user agent, and both fetch and event use it.
 * Each check runs on a new daemon thread. The answer is passed to PromotionConfig.remember first
 * and then to UpdatePrompt.onUpdateResponse. Events are queued on one executor, so they leave in
 * call order, and a failed event is logged and dropped. Only the manual check reports its failure
 * back, through UpdatePrompt.onManualCheckFailed.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Talks to the mod's update server: the update check (manual from the settings screen, automatic
 * at start) and the usage events. The server address is the pref update_server in
 * facebookmax_mod, https://updates.example/ by default; the check is GET &lt;server&gt;check and an
 * event is POST &lt;server&gt;event with a small JSON body.
 */
public final class Telemetry {
    private static final String DEFAULT_SERVER = "https://updates.example/";
    /**
     * 256 KiB, that is 262144 bytes, is the most of an answer body that fetch will read.
     */
    private static final int MAX_ANSWER = 256 * 1024;
    /** Events go out one by one on a background thread; each check gets a thread of its own. */
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "FacebookMax-events");
        thread.setDaemon(true);
        return thread;
    });

    private Telemetry() {}

    public static void settingsOpened(Activity activity) {
        // The application context is passed so the queued task does not hold on to the activity.
        event(activity.getApplicationContext(), "settings_opened", null);
    }

    public static void videoSaved(Context context) {
        event(context.getApplicationContext(), "video_saved", null);
    }

    public static void videoDownloadFailed(Context context, String error) {
        // The error text is sent as the body's "error" field.
        event(context.getApplicationContext(), "video_download_failed", error);
    }

    /**
     * The version line's check: shows the progress dialog, then the answer (up to date or the
     * update dialog) or the failure dialog.
     */
    public static void checkUpdates(Activity activity) {
        // The application context is captured because the work finishes on another thread, after
        // the activity may be gone.
        final Context app = activity.getApplicationContext();
        // Called before the thread starts, so the progress dialog is already up when an answer or
        // failure arrives.
        UpdatePrompt.beginManualCheck(activity);
        background(() -> {
            JSONObject answer;
            try {
                answer = fetch(app);
            } catch (Exception error) {
                Log.w("FacebookMax", "update check failed: " + error.getClass().getSimpleName());
                // Any exception, including a malformed JSON answer, ends here.
                UpdatePrompt.onManualCheckFailed();
                return;
            }
            // The promotions are stored before the answer is handled, so the campaigns are already
            // saved when UpdatePrompt acts on it.
            PromotionConfig.remember(app, answer);
            // The extra true marks this as the manual check; the automatic check calls the
            // two-argument form.
            UpdatePrompt.onUpdateResponse(app, answer, true);
        });
    }

    /** The automatic check when the app starts; a failure is only logged. */
    public static void checkAtStart(Context context) {
        final Context app = context.getApplicationContext();
        background(() -> {
            try {
                JSONObject answer = fetch(app);
                PromotionConfig.remember(app, answer);
                UpdatePrompt.onUpdateResponse(app, answer);
            } catch (Exception error) {
                Log.i("FacebookMax", "automatic update check failed: " + error.getClass().getSimpleName());
            }
        });
    }

    /** An address that is not http(s) falls back to the default. */
    private static String server(Context context) {
        String value = context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE)
                .getString("update_server", DEFAULT_SERVER);
        if (value == null || !(value.startsWith("https://") || value.startsWith("http://"))) {
            value = DEFAULT_SERVER;
        }
        return value.endsWith("/") ? value : value + "/";
    }

    private static JSONObject fetch(Context context) throws IOException, org.json.JSONException {
        HttpURLConnection connection = open(context, "check");
        try {
            connection.setRequestProperty("Accept", "application/json");
            // Any status other than 200 fails the check, including redirects that
            // HttpURLConnection does not follow.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The size is checked before writing, so the buffer never goes past the cap;
                    // at 260000 bytes, another 4096 would throw.
                    if (out.size() + read > MAX_ANSWER) throw new IOException("answer too large");
                    out.write(buffer, 0, read);
                }
            }
            // An answer that is not a JSON object throws JSONException, and the caller treats that
            // as a failed check.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // The connection is disconnected on both success and failure.
            connection.disconnect();
        }
    }

    private static void background(Runnable check) {
        // Each check gets its own thread, so a manual check can overlap the one made at start.
        Thread thread = new Thread(check, "FacebookMax-update-check");
        thread.setDaemon(true);
        thread.start();
    }

    private static void event(final Context context, final String name, final String error) {
        EVENTS.execute(() -> {
            HttpURLConnection connection = null;
            try {
                JSONObject body = new JSONObject().put("event", name)
                        .put("version_name", "583.248").put("version_code", BuildInfo.VERSION_CODE);
                if (error != null) body.put("error", error);
                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
                connection = open(context, "event");
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                // A fixed length sends a Content-Length header and streams the body without
                // buffering it.
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                // Reading the status completes the request; its value is ignored.
                connection.getResponseCode();
            } catch (Exception failure) {
                // Failed events are not retried.
                Log.d("FacebookMax", "event not sent: " + name + " " + failure.getClass().getSimpleName());
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private static HttpURLConnection open(Context context, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server(context) + path).openConnection();
        // Both timeouts are 10 seconds, so a check that stalls waits at most that long in each
        // phase before it fails.
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        connection.setRequestProperty("User-Agent", "FacebookMax/583.248");
        return connection;
    }
}
