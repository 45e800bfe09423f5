package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class VideoCutterTest extends SaveRangeTest {

    private Video_Folder_2 folders;
    private AlbumWiseVideos_2 videos;

    private ActivityController<Video_Cutter> openCutter() {
        folders = start(Video_Folder_2.class, new Intent(app, Video_Folder_2.class));
        ListView list = rows(folders.findViewById(R.id.listViewAlbum), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(100, shadowOf(folders).getNextStartedActivityForResult().requestCode);
        videos = follow(folders, AlbumWiseVideos_2.class);
        ListView rows = rows(videos.findViewById(R.id.album_wise_images_gridview), 1);
        click(rows.getChildAt(0).findViewById(R.id.ll1));
        assertEquals(1000, shadowOf(videos).getNextStartedActivityForResult().requestCode);
        return followed(videos, Video_Cutter.class);
    }

    @Test
    public void aRangeCutWritesTheFileAndOpensTheSavedScreen() throws Exception {
        long since = System.currentTimeMillis();
        video("Clips", "clip.mp4", 4);
        Video_Cutter cutter = openCutter().get();
        assertEquals("tenths for -ss and -t", "01:02:05.4", cutter.formatTimeWithFraction(3725450));
        pickRange(cutter, 0.25f, 0.75f);

        assertTrue(save(cutter, "frame=   27 fps=0.0 q=-1.0 size=      30kB").getBooleanExtra("video", false));
        assertEquals(2000, lengthOf(saved("clip", "mp4", since)), 300);
        assertTrue(folders.isFinishing() && videos.isFinishing() && cutter.isFinishing());
    }

    @Test
    public void aCutThatCannotBeCopiedIsToldAndLeavingStopsTheRefresh() throws Exception {
        ffmpeg(new File(storage, "Clips/clip.webm"), "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "libvpx", "-c:a", "libvorbis", "-shortest");
        ActivityController<Video_Cutter> screen = openCutter();
        Video_Cutter cutter = screen.get();
        saveFails(cutter);
        screen.pause().stop().destroy();
        assertFalse(cutter.mHandler.hasCallbacks(cutter.updateThread));
    }
}
