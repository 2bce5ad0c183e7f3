package com.facebook.max.mod;

/**
 * Subtitles prepared for the video menu that is about to open. Each menu preparation clears what
 * an earlier menu left. The menus have no subtitles row (MenuHost only recognises its tag), so
 * nothing prepares a snapshot yet and DialogMenus passes none.
 */
public final class SubtitleCopy {
    private static volatile Snapshot prepared;

    private SubtitleCopy() {}

    public static void clearPrepared() {
        prepared = null;
    }

    /** The subtitle lines of one video. */
    public static final class Snapshot {
        final String text;

        Snapshot(String text) {
            this.text = text;
        }
    }
}
