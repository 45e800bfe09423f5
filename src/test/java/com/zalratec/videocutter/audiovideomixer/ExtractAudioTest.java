package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class ExtractAudioTest extends SaveRangeTest {

    private Video_Folder_3 folders;
    private AlbumWiseVideos_3 videos;

    private ActivityController<ExtractAudio> openExtract() {
        folders = start(Video_Folder_3.class, new Intent(app, Video_Folder_3.class));
        ListView list = rows(folders.findViewById(R.id.listViewAlbum), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(100, shadowOf(folders).getNextStartedActivityForResult().requestCode);
        videos = follow(folders, AlbumWiseVideos_3.class);
        ListView rows = rows(videos.findViewById(R.id.album_wise_images_gridview), 1);
        click(rows.getChildAt(0).findViewById(R.id.ll1));
        assertEquals(1000, shadowOf(videos).getNextStartedActivityForResult().requestCode);
        return followed(videos, ExtractAudio.class);
    }

    @Test
    public void extractingWritesTheAacOfTheRange() throws Exception {
        long since = System.currentTimeMillis();
        video("Clips", "clip.mp4", 4);
        ExtractAudio extract = openExtract().get();
        assertEquals("00:00:05.500", extract.formatTimeMillis(5500));
        assertEquals("00:00:05.050", extract.formatTimeMillis(5050));
        pickRange(extract, 0.25f, 0.75f);

        assertTrue(save(extract, "size=      17kB").getBooleanExtra("audio", false));
        assertEquals(2000, lengthOf(saved("clip", "aac", since)), 300);
        assertTrue(folders.isFinishing() && videos.isFinishing() && extract.isFinishing());
    }

    @Test
    public void soundThatIsNotAacIsToldAsAFailureAndLeavingStopsTheRefresh() throws Exception {
        ffmpeg(new File(storage, "Clips/clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "libx264", "-c:a", "libmp3lame", "-shortest");
        ActivityController<ExtractAudio> screen = openExtract();
        ExtractAudio extract = screen.get();
        saveFails(extract);
        screen.pause().stop().destroy();
        assertFalse(extract.videoHandler.hasCallbacks(ReflectionHelpers.getField(extract, "videoProgressTask")));
    }
}
