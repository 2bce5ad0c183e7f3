package com.facebook.max.mod;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The mod's texts. Only the English table exists, so every locale shows it, and tag, language and
 * rtl describe that table rather than the device locale.
 */
public final class I18n {
    private static final Map<String, String> EN = new HashMap<>();
    /**
     * Option labels of the host's native video menu, already lower-cased. A label counts when it
     * contains one of them, since content descriptions may add a subtitle after the label.
     */
    private static final String[] VIDEO_MENU = {
            "save video", "hide video", "report video", "copy video link", "video quality",
            "playback speed", "watch later", "captions"
    };
    /** The same options as they are worded on a Reel. */
    private static final String[] REEL_MENU = {
            "save reel", "hide reel", "report reel", "copy reel link", "remix this reel"
    };

    static {
        EN.put("auto", "Automatic");
        EN.put("back", "Back");
        // A prefix: the build number follows it directly.
        EN.put("build_number", "build ");
        EN.put("cancel", "Cancel");
        EN.put("caption_title", "Caption");
        EN.put("check_updates", "Check for updates");
        EN.put("checking_updates", "Checking for updates\u2026");
        EN.put("checking_video", "Checking video\u2026");
        EN.put("clear", "Clear");
        EN.put("close", "Close");
        EN.put("copied", "Copied");
        EN.put("copy_caption", "Copy caption");
        EN.put("dark", "Dark");
        EN.put("denied", "Storage permission denied");
        // A prefix: the saved file's path follows it directly.
        EN.put("done", "Saved to ");
        EN.put("download", "Download");
        EN.put("download_button", "Download button in video menus");
        EN.put("download_link", "Download from link");
        EN.put("download_video", "Download video");
        EN.put("downloading_video", "Downloading video\u2026");
        EN.put("empty", "No saved videos yet");
        EN.put("failed", "Download failed");
        EN.put("fb_theme", "Facebook dark mode");
        EN.put("groups", "Hide group suggestions");
        EN.put("in_progress", "This video is already downloading");
        EN.put("light", "Light");
        EN.put("link_unavailable", "Link unavailable");
        EN.put("no_caption", "No caption found");
        EN.put("no_player", "No video player found");
        EN.put("no_video", "No video found");
        EN.put("open_feed", "Open the feed first, then try again");
        EN.put("open_original", "Open original");
        EN.put("open_video", "Open video");
        EN.put("original_unavailable", "Original post unavailable");
        EN.put("permission", "Allow storage access to save the video");
        EN.put("position", "Keep feed position");
        EN.put("preparing", "Preparing download\u2026");
        EN.put("refresh", "Refresh feed");
        EN.put("resolving", "Looking for the video\u2026");
        EN.put("saved", "Saved videos");
        EN.put("share_unavailable", "Sharing unavailable");
        EN.put("share_video", "Share video");
        // Units: they follow "%.1f ".
        EN.put("size_kb", "KB");
        EN.put("size_mb", "MB");
        EN.put("stories", "Hide stories");
        EN.put("suggestions", "Hide people suggestions");
        EN.put("support", "Support");
        EN.put("theme", "Mod theme");
        // Format strings: %s is the version.
        EN.put("up_to_date_message", "You have the latest version (%s).");
        EN.put("update_available", "Update available");
        EN.put("update_check_failed", "Could not check for updates. Try again later.");
        EN.put("update_day", "In a day");
        EN.put("update_later", "Later");
        EN.put("update_message", "Version %s is available.");
        EN.put("update_month", "In a month");
        EN.put("update_now", "Update");
        EN.put("update_week", "In a week");
        EN.put("url_hint", "Video link (https://\u2026)");
        EN.put("video_saved", "Video saved");
    }

    private I18n() {}

    /** An unknown key is shown as itself. */
    public static String t(Context context, String key) {
        String text = EN.get(key);
        return text != null ? text : key;
    }

    public static String tag(Context context) {
        return "en";
    }

    public static String language(Context context) {
        return "en";
    }

    public static boolean rtl(Context context) {
        return false;
    }

    /** label is lower-cased by the caller; reels also accepts the Reel wording. */
    public static boolean videoMenuLabel(String label, boolean reels) {
        if (label == null) return false;
        for (String option : VIDEO_MENU) if (label.contains(option)) return true;
        if (reels) for (String option : REEL_MENU) if (label.contains(option)) return true;
        return false;
    }
}
