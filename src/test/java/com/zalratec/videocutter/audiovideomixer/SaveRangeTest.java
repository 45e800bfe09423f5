package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the cutter screens share: saving the picked range with ffmpeg and the file it writes. */
abstract class SaveRangeTest extends AppTest {

    /** The folder list and the video list that the last openScreen went through. */
    Activity folders, videos;

    /**
     * Opens the folder list, taps its one folder and that folder's one video, each started for the
     * result code whose handler passes a picked path back, and opens the screen the tap starts.
     */
    <S extends Activity> ActivityController<S> openScreen(Class<? extends Activity> folderList,
            Class<? extends Activity> videoList, Class<S> screen) {
        folders = start(folderList, new Intent(app, folderList));
        ListView list = rows(folders.findViewById(R.id.listViewAlbum), 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(100, shadowOf(folders).getNextStartedActivityForResult().requestCode);
        videos = follow(folders, videoList);
        ListView rows = rows(videos.findViewById(R.id.album_wise_images_gridview), 1);
        click(rows.getChildAt(0).findViewById(R.id.ll1));
        assertEquals(1000, shadowOf(videos).getNextStartedActivityForResult().requestCode);
        return followed(videos, screen);
    }

    /**
     * Taps save; checks that the progress dialog opens on the message after "Duration:" and takes
     * the percentage of the picked range, about 2 s, from a progress line (hundredths of a second,
     * as ffmpeg prints them); waits for the saved screen, which it answers.
     */
    static Intent save(Activity screen, String progressLine) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        LogListener log = (LogListener) screen;
        log.onLog("  Duration: ");
        log.onLog("00:00:05.50");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        log.onLog(progressLine + " time=00:00:01.50 bitrate=  70.6kbits/s speed=1x");
        assertEquals(75, dialog.getProgress(), 2);
        waitUntil("the saved screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent saved = shadowOf(screen).getNextStartedActivity();
        assertEquals(Saved_AudioVideo_Folder.class.getName(), saved.getComponent().getClassName());
        return saved;
    }

    /** Taps save on media that ffmpeg can't write as asked: the failure is told and the screen stays. */
    static void saveFails(Activity screen) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        waitUntil("the failure", () -> "Saving failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** The one file saved as title + epoch seconds (since the given ms or later) + "." + type. */
    File saved(String title, String type, long since) {
        File[] files = new File(storage, "AudioVideoMixer").listFiles((d, n) -> n.matches(title + "\\d+\\." + type));
        assertEquals(1, files.length);
        String name = files[0].getName();
        long seconds = Long.parseLong(name.substring(title.length(), name.length() - type.length() - 1));
        assertTrue(seconds >= since / 1000 && seconds <= System.currentTimeMillis() / 1000);
        return files[0];
    }
}
