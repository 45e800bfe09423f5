/*
 * Drives Video_Cutter through the save helpers inherited from SaveRangeTest. Each test creates a
 * clip and reaches the cutter by way of the folder and album screens. The first checks a saved
 * cut, and the second checks a failing cut and the cleanup that follows it.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class VideoCutterTest extends SaveRangeTest {

    private ActivityController<Video_Cutter> openCutter() {
        return openScreen(Video_Folder_2.class, AlbumWiseVideos_2.class, Video_Cutter.class);
    }

    @Test
    public void aRangeCutWritesTheFileAndOpensTheSavedScreen() throws Exception {
        long since = System.currentTimeMillis();
        video("Clips", "clip.mp4", 4);
        Video_Cutter cutter = openCutter().get();
        // 3725450 ms is 1 h 2 min 5.45 s, and only the tenths digit is kept, so 5.45 shows as
        // 05.4.
        assertEquals("tenths for -ss and -t", "01:02:05.4", cutter.formatTimeWithFraction(3725450));
        pickRange(cutter, 0.25f, 0.75f);

        assertTrue(save(cutter, "frame=   27 fps=0.0 q=-1.0 size=      30kB").getBooleanExtra("video", false));
        // The range 0.25 to 0.75 keeps half the clip, so the saved length should be 2000, within
        // 300.
        assertEquals(2000, lengthOf(saved("clip", "mp4", since)), 300);
        assertTrue(folders.isFinishing() && videos.isFinishing() && cutter.isFinishing());
    }

    @Test
    public void aCutThatCannotBeCopiedIsToldAndLeavingStopsTheRefresh() throws Exception {
        video("Clips", "clip.webm", 4, "libvpx", "libvorbis");
        ActivityController<Video_Cutter> screen = openCutter();
        Video_Cutter cutter = screen.get();
        saveFails(cutter);
        // Leaving in Android's order must drop the queued updateThread callbacks.
        screen.pause().stop().destroy();
        assertFalse(cutter.mHandler.hasCallbacks(cutter.updateThread));
    }
}
