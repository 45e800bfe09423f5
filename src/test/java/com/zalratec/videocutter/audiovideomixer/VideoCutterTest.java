package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class VideoCutterTest extends SaveRangeTest {

    @Test
    public void aRangeCutWritesTheFileAndOpensTheSavedScreen() throws Exception {
        long since = System.currentTimeMillis();
        video("Clips", "clip.mp4", 4);
        Video_Folder_2 folders = start(Video_Folder_2.class, new Intent(app, Video_Folder_2.class));
        ListView list = rows(folders.findViewById(R.id.listViewAlbum), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlbumWiseVideos_2 videos = follow(folders, AlbumWiseVideos_2.class);
        ListView rows = rows(videos.findViewById(R.id.album_wise_images_gridview), 1);
        click(rows.getChildAt(0).findViewById(R.id.ll1));
        Video_Cutter cutter = follow(videos, Video_Cutter.class);
        assertEquals("tenths for -ss and -t", "01:02:05.4", cutter.formatTimeWithFraction(3725450));
        pickRange(cutter, 0.25f, 0.75f);

        assertTrue(save(cutter, "frame=   27 fps=0.0 q=-1.0 size=      30kB").getBooleanExtra("video", false));
        assertEquals(2000, lengthOf(saved("clip", "mp4", since)), 300);
        assertTrue(folders.isFinishing() && videos.isFinishing() && cutter.isFinishing());
    }
}
