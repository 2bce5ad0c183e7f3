package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Saved videos are named after their caption, or after the time when there is none. */
public class VideoTitleTest {
    @Test public void withoutCaptionTheNameCarriesTheTimeTheHistoryFallsBackTo() {
        String name = VideoTitle.filename(null, 1_700_000_000_123L);
        assertEquals("FacebookMax_1700000000123.mp4", name);
        // A record whose time was lost gets it back from the name.
        assertEquals(1_700_000_000_123L, DownloadHistory.parse(
                DownloadHistory.record(name, "content://media/external/video/media/7", 0)).savedAt);
        assertEquals("", VideoTitle.shortTitle(null));
        // A caption without letters or digits names the file by time alone.
        assertEquals("FacebookMax_5.mp4", VideoTitle.filename(" \n!!! ", 5));
    }

    @Test public void captionGivesAShortTitleAndASafeFileName() {
        String caption = "\n  Sunset   at the lake!\nsecond line";
        assertEquals("Sunset at the lake!", VideoTitle.shortTitle(caption));
        assertEquals("FacebookMax_Sunset_at_the_lake_42.mp4", VideoTitle.filename(caption, 42));
        assertEquals("FacebookMax_a_b_c_42.mp4", VideoTitle.filename("a/b\\c", 42));
        String longCaption = "word ".repeat(40);
        String title = VideoTitle.shortTitle(longCaption);
        assertEquals(80, title.length());
        assertEquals('\u2026', title.charAt(79));
        // The name keeps at most 40 characters of the caption and never ends the part in '_'.
        assertEquals("FacebookMax_word_word_word_word_word_word_word_word_42.mp4",
                VideoTitle.filename(longCaption, 42));
    }
}
