package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class ExtractAudioTest extends SaveRangeTest {

    @Test
    public void extractingWritesTheAacOfTheRange() throws Exception {
        long since = System.currentTimeMillis();
        video("Clips", "clip.mp4", 4);
        Video_Folder_3 folders = start(Video_Folder_3.class, new Intent(app, Video_Folder_3.class));
        ListView list = rows(folders.findViewById(R.id.listViewAlbum), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlbumWiseVideos_3 videos = follow(folders, AlbumWiseVideos_3.class);
        ListView rows = rows(videos.findViewById(R.id.album_wise_images_gridview), 1);
        click(rows.getChildAt(0).findViewById(R.id.ll1));
        ExtractAudio extract = follow(videos, ExtractAudio.class);
        assertEquals("00:00:05.500", extract.formatTimeMillis(5500));
        assertEquals("00:00:05.050", extract.formatTimeMillis(5050));
        pickRange(extract, 0.25f, 0.75f);

        assertTrue(save(extract, "size=      17kB").getBooleanExtra("audio", false));
        assertEquals(2000, lengthOf(saved("clip", "aac", since)), 300);
        assertTrue(folders.isFinishing() && videos.isFinishing() && extract.isFinishing());
    }
}
