package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

public class AudioCutterTest extends SaveRangeTest {

    @Test
    public void theMusicListOpensThePlayerWhoseTrimWritesTheMp3OfTheRange() throws Exception {
        long since = System.currentTimeMillis();
        long length = lengthOf(mp3("Music", "song.mp3", 4));
        AudioListActivity songs = start(AudioListActivity.class, new Intent(app, AudioListActivity.class));
        ListView list = rows(songs.findViewById(R.id.listViewAlbum), 1);
        assertEquals(List.of("song.mp3", "00:00:04"), texts(list.getChildAt(0)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AudioPlayer player = follow(songs, AudioPlayer.class);
        assertEquals("00:00:04", ((TextView) player.findViewById(R.id.max_dur)).getText().toString());
        assertEquals("00:00:05.500", player.formatDurationWithMillis(5500));
        assertEquals("00:00:05.050", player.formatDurationWithMillis(5050));
        pickRange(player, 0.25f, 0.75f);

        assertTrue(save(player, "size=      17kB").getBooleanExtra("audio", false));
        assertEquals(length / 2, lengthOf(saved("song", "mp3", since)), 300);
        assertTrue(songs.isFinishing() && player.isFinishing());
    }
}
