/*
 * Drives the audio cutter from the music list through AudioPlayer under Robolectric, on mp3s that
 * ffmpeg writes into the temporary storage. One test trims the middle half of a song and checks
 * the saved file's length. Others check replay after the end, waveform drawing, release on
 * leaving, and the save of an empty range. The save and saved helpers come from SaveRangeTest.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

public class AudioCutterTest extends SaveRangeTest {

    @Test
    public void theMusicListOpensThePlayerWhoseTrimWritesTheMp3OfTheRange() throws Exception {
        // Passed to saved, with the name and extension, to find this run's output.
        long since = System.currentTimeMillis();
        long length = lengthOf(mp3("Music", "song.mp3", 4));
        AudioListActivity songs = start(AudioListActivity.class, new Intent(app, AudioListActivity.class));
        ListView list = rows(songs.findViewById(R.id.listViewAlbum), 1);
        // The row shows the title, here the file name, and the four-second length as 00:00:04.
        assertEquals(List.of("song.mp3", "00:00:04"), texts(list.getChildAt(0)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        AudioPlayer player = follow(songs, AudioPlayer.class);
        assertEquals("00:00:04", ((TextView) player.findViewById(R.id.max_dur)).getText().toString());
        // Milliseconds are padded to three digits, so 50 ms reads .050, not .50.
        assertEquals("00:00:05.500", player.formatDurationWithMillis(5500));
        assertEquals("00:00:05.050", player.formatDurationWithMillis(5050));
        // Picks the middle half of a four-second song, so the saved mp3 should last about two
        // seconds, checked below to within 300 ms.
        pickRange(player, 0.25f, 0.75f);

        // The intent that save returns carries the audio flag, which makes Saved_AudioVideo_Folder
        // open on its audio page.
        assertTrue(save(player, "size=      17kB").getBooleanExtra("audio", false));
        assertEquals(length / 2, lengthOf(saved("song", "mp3", since)), 300);
        // A finished save closes the player and the music list behind it.
        assertTrue(songs.isFinishing() && player.isFinishing());
    }

    private ActivityController<AudioPlayer> openPlayer() throws Exception {
        mp3("Music", "song.mp3", 2);
        AudioListActivity songs = start(AudioListActivity.class, new Intent(app, AudioListActivity.class));
        ListView list = rows(songs.findViewById(R.id.listViewAlbum), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return followed(songs, AudioPlayer.class);
    }

    @Test
    public void aReplayAfterTheEndPausesOnTheNextTapAndTheWaveDrawsOnlyItsOwnTrace() throws Exception {
        AudioPlayer player = openPlayer().get();
        assertTrue(player.mediaPlayer.isPlaying());
        // Three seconds outlast the two-second song, so the completion callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.completed);
        pickRange(player, 0f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        click(player.findViewById(R.id.play_pause_button));
        assertTrue("the tap plays the range again", player.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(player.findViewById(R.id.play_pause_button));
        assertFalse("the next tap pauses", player.mediaPlayer.isPlaying());

        int[] drawn = new int[1];
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] points, int offset, int count, Paint paint) {
                drawn[0] = count;
            }
        };
        player.visualizerView.updateWaveform(new byte[8]);
        player.visualizerView.onDraw(canvas);
        // A shorter buffer follows a longer one. The count must fit the four samples alone, so no
        // points of the eight-sample trace may remain.
        player.visualizerView.updateWaveform(new byte[4]);
        player.visualizerView.onDraw(canvas);
        assertEquals("three segments of four floats", 12, drawn[0]);
    }

    @Test
    public void leavingThePlayerReleasesItAndStopsItsUpdates() throws Exception {
        ActivityController<AudioPlayer> screen = openPlayer();
        MediaPlayer media = screen.get().mediaPlayer;
        // Taken down in the real order. The half second afterwards lets any posted updates run
        // against the released player.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A Robolectric media player reaches END only through release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void anEmptyRangeShowsNoPercentageRatherThanDividingByZero() throws Exception {
        AudioPlayer player = openPlayer().get();
        // Both thumbs on the same spot give a range of zero length.
        pickRange(player, 0.5f, 0.5f);
        player.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        // Log lines with no known duration and a zero time must leave the progress at 0.
        player.onLog("  Duration: ");
        player.onLog("N/A");
        player.onLog("size=       0kB time=00:00:00.00 bitrate=N/A speed=N/A");
        assertEquals(0, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        waitUntil("the empty save", player::isFinishing);
    }
}
