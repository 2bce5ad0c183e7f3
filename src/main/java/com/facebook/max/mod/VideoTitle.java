package com.facebook.max.mod;

/** Names and titles of saved videos. */
public final class VideoTitle {
    private static final int FILE_PART = 40;
    private static final int TITLE = 80;

    private VideoTitle() {}

    /**
     * FacebookMax_&lt;millis&gt;.mp4 without a usable caption; otherwise the caption's first words,
     * reduced to letters, digits, '-' and '_', go between the prefix and the time, e.g.
     * FacebookMax_Sunset_at_the_lake_1700000000000.mp4.
     */
    public static String filename(String caption, long nowMillis) {
        String words = shortTitle(caption).replaceAll("[^\\p{L}\\p{N}_-]+", "_")
                .replaceAll("^_+|_+$", "");
        if (words.length() > FILE_PART) words = words.substring(0, FILE_PART).replaceAll("_+$", "");
        return "FacebookMax_" + (words.isEmpty() ? "" : words + "_") + nowMillis + ".mp4";
    }

    /**
     * The caption's first non-blank line with whitespace collapsed, cut to 80 characters with an
     * ellipsis; empty when there is no caption.
     */
    public static String shortTitle(String caption) {
        if (caption == null) return "";
        String line = "";
        for (String candidate : caption.split("[\\r\\n]+")) {
            line = candidate.replaceAll("\\s+", " ").trim();
            if (!line.isEmpty()) break;
        }
        if (line.length() > TITLE) line = line.substring(0, TITLE - 1).trim() + "\u2026";
        return line;
    }
}
