/*
 * Builds and opens links for saved videos and shares the saved file. original turns a numeric id
 * into an in-app deep link, and normalizeOriginal rewrites older stored link forms into the
 * current ones. originalPage picks the first http or https link on the allowed web domain.
 * openOriginal and share launch intents for a DownloadHistory.Entry and show a localized toast
 * when the launch fails.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public final class SavedVideoActions {
    private static final String REEL_PREFIX = "fb://fb_shorts/viewer?video_id=";

    private SavedVideoActions() {
    }

    public static String original(String id, boolean vod) {
        if (id == null || !id.matches("[0-9]{1,30}")) {
            return "";
        }
        return vod ? REEL_PREFIX + id + "&source=vod_bookmark"
                : "fb://video/?id=" + id;
    }

    static String normalizeOriginal(String value) {
        if (value.matches("fb://fb_shorts/viewer\\?video_id=[0-9]{1,30}")) {
            return original(value.substring(REEL_PREFIX.length()), true);
        }
        if (value.matches("fb://video/[0-9]{1,30}")) {
            return original(value.substring("fb://video/".length()), false);
        }
        return value;
    }

    /**
     * Candidates that fail to parse are skipped, and an http match is rewritten to https. Returns
     * an empty string when no candidate matches.
     */
    public static String originalPage(String[] candidates) {
        for (String candidate : candidates) {
            try {
                Uri parsed = Uri.parse(candidate);
                String host = parsed.getHost();
                if (host != null && (host.equals("facebook.com") || host.endsWith(".facebook.com"))
                        && ("https".equals(parsed.getScheme()) || "http".equals(parsed.getScheme()))) {
                    return parsed.buildUpon().scheme("https").build().toString();
                }
            } catch (RuntimeException ignored) {
            }
        }
        return "";
    }

    public static void openOriginal(Activity activity, DownloadHistory.Entry entry) {
        if (entry.original.isEmpty()) {
            return;
        }
        try {
            Uri target = Uri.parse(normalizeOriginal(entry.original));
            String host = target.getHost();
            // Counts as internal for any fb-scheme link or an https link on the allowed domain, so
            // plain http is rejected here. The intent is pinned to this app's package. Both the
            // rejection and a failed launch are RuntimeExceptions, so each ends in the toast.
            boolean internal = "fb".equals(target.getScheme()) || ("https".equals(target.getScheme())
                    && host != null && (host.equals("facebook.com") || host.endsWith(".facebook.com")));
            if (!internal) {
                throw new IllegalArgumentException();
            }
            Intent original = new Intent(Intent.ACTION_VIEW, target);
            original.setPackage(activity.getPackageName());
            activity.startActivity(original);
            Log.i("FacebookMax", "original saved-video item opened internally");
        } catch (RuntimeException error) {
            Toast.makeText(activity, I18n.t(activity, "original_unavailable"),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The read grant is set on both the send intent and the chooser, and ClipData carries the URI
     * so the grant reaches the chosen target. Parse or launch failures show the toast instead.
     */
    public static void share(Activity activity, DownloadHistory.Entry entry) {
        try {
            Uri source = Uri.parse(entry.uri);
            Intent video = new Intent(Intent.ACTION_SEND);
            video.setType("video/mp4");
            video.putExtra(Intent.EXTRA_STREAM, source);
            video.setClipData(ClipData.newRawUri(entry.name, source));
            video.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(video, I18n.t(activity, "share_video"));
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(chooser);
            Log.i("FacebookMax", "saved video shared as MP4 stream");
        } catch (RuntimeException error) {
            Toast.makeText(activity, I18n.t(activity, "share_unavailable"),
                    Toast.LENGTH_LONG).show();
        }
    }
}
