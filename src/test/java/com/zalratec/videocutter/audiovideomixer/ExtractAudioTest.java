/*
 * Drives the extract-audio flow through the third folder list and video list, picks a range and
 * saves it as AAC, reusing SaveRangeTest's screen opening, save and saved-file checks. A second
 * case gives the clip MP3 sound, expects the save to fail, and expects the screen's progress
 * refresh to be gone once the screen is destroyed.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ExtractAudioTest extends SaveRangeTest {

    private ActivityController<ExtractAudio> openExtract() {
        return openScreen(Video_Folder_3.class, AlbumWiseVideos_3.class, ExtractAudio.class);
    }

    @Test
    public void extractingWritesTheAacOfTheRange() throws Exception {
        long since = System.currentTimeMillis();
        video("Clips", "clip.mp4", 4);
        ExtractAudio extract = openExtract().get();
        // Milliseconds show as three zero-padded digits after the seconds, so 5050 gives .050.
        assertEquals("00:00:05.500", extract.formatTimeMillis(5500));
        assertEquals("00:00:05.050", extract.formatTimeMillis(5050));
        // On the 4 s clip, 0.25 to 0.75 selects 1 s to 3 s, hence the 2000 ms length checked
        // below.
        pickRange(extract, 0.25f, 0.75f);

        assertTrue(save(extract, "size=      17kB").getBooleanExtra("audio", false));
        assertEquals(2000, lengthOf(saved("clip", "aac", since)), 300);
        assertTrue(folders.isFinishing() && videos.isFinishing() && extract.isFinishing());
    }

    @Test
    public void soundThatIsNotAacIsToldAsAFailureAndLeavingStopsTheRefresh() throws Exception {
        video("Clips", "clip.mp4", 4, "libx264", "libmp3lame");
        ActivityController<ExtractAudio> screen = openExtract();
        ExtractAudio extract = screen.get();
        saveFails(extract);
        screen.pause().stop().destroy();
        // Once destroyed, the screen must have no videoProgressTask left queued on videoHandler.
        assertFalse(extract.videoHandler.hasCallbacks(ReflectionHelpers.getField(extract, "videoProgressTask")));
    }
}
