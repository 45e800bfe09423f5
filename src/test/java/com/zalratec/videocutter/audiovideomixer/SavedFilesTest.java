/*
 * Covers Saved_AudioVideo_Folder, the two-page screen of saved videos and saved audio. The
 * fixtures put one clip and one song in AudioVideoMixer and copies of both in AudioVideoMixer2,
 * and each list is expected to hold a single row, so only the first folder is shown. Rows are
 * driven through a four-entry options dialog whose positions mean open, delete, share and details.
 * Shared and opened files go out as FileProvider content URIs, which the tests check by querying
 * them back. A before-hook clears FileProvider's static root cache so each test's storage root is
 * used.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SavedFilesTest extends AppTest {

    /**
     * Set by saveFiles; the share, open and delete checks compare against these files.
     */
    private File video;
    private File song;

    /** FileProvider keeps its roots in a static cache, which would keep an earlier test's storage. */
    @Before
    public void forgetProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private void saveFiles() throws Exception {
        video = video("AudioVideoMixer", "clip.mp4", 2);
        song = mp3("AudioVideoMixer", "song.mp3", 2);
        // Same names in a second folder, which the single-row lists below expect to stay out.
        File other = new File(storage, "AudioVideoMixer2");
        other.mkdirs();
        Files.copy(video.toPath(), new File(other, "clip.mp4").toPath());
        Files.copy(song.toPath(), new File(other, "song.mp3").toPath());
    }

    private static ListView list(Saved_AudioVideo_Folder saved, Class<? extends Fragment> page, int count) {
        // Pages are fragments of the support manager; the first one of the given class is used,
        // and the test fails if none is found.
        for (Fragment fragment : saved.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return rows(fragment.requireView().findViewById(R.id.album_wise_images_gridview), count);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /**
     * Options are picked by position in the dialog's list, not by label; the asserted count of
     * four fixes those positions.
     */
    private static void choose(ListView list, int row, int option) {
        click(list.getChildAt(row).findViewById(R.id.ll1));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, options.getListView().getCount());
        options.getListView().performItemClick(null, option, option);
        // Idles the main looper so any work the option posts runs before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertProvided(Uri uri, File file) throws Exception {
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider".
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Querying the URI returns the provider's display name and size columns, which must match
        // the file on disk.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void savedVideosListShareAndDelete() throws Exception {
        saveFiles();
        MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        Saved_AudioVideo_Folder saved = follow(home, Saved_AudioVideo_Folder.class);
        // Started from the home menu, the screen opens on the videos page, index 0.
        assertEquals(0, ((ViewPager) saved.findViewById(R.id.pager)).getCurrentItem());
        ListView list = list(saved, AlbumWiseVideosFragment.class, 1);
        assertTrue(texts(list.getChildAt(0)).contains("clip"));

        // Position 2 shares.
        choose(list, 0, 2);
        Intent share = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The stream extra is a content URI for the clip, not a file path.
        assertProvided(share.getParcelableExtra(Intent.EXTRA_STREAM), video);

        // Position 1 asks for confirmation; the positive button deletes the file.
        choose(list, 0, 1);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(video.exists());
        // After the deletion the list is expected to hold no rows.
        rows(list, 0);
    }

    @Test
    public void aFirstGrantOfStorageLoadsBothPages() throws Exception {
        saveFiles();
        // Denied first, so the screen has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Saved_AudioVideo_Folder saved = start(Saved_AudioVideo_Folder.class, new Intent(app, Saved_AudioVideo_Folder.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(saved).getLastRequestedPermission();
        // The screen asks with request code 100.
        assertEquals(100, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The answer is delivered by hand, since nothing in the test replies to the request.
        saved.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A single grant fills both pages.
        assertTrue(texts(list(saved, AlbumWiseVideosFragment.class, 1).getChildAt(0)).contains("clip"));
        assertTrue(texts(list(saved, AudioListFragment.class, 1).getChildAt(0)).contains("song.mp3"));
        assertFalse(saved.isFinishing());
    }

    @Test
    public void savedAudioOpensInAChooserAndShowsDetails() throws Exception {
        saveFiles();
        // The audio extra, which SaveRangeTest's save finds set for audio, opens the audio page,
        // index 1.
        Intent intent = new Intent(app, Saved_AudioVideo_Folder.class).putExtra("audio", true);
        Saved_AudioVideo_Folder saved = start(Saved_AudioVideo_Folder.class, intent);
        assertEquals(1, ((ViewPager) saved.findViewById(R.id.pager)).getCurrentItem());
        ListView list = list(saved, AudioListFragment.class, 1);
        assertTrue(texts(list.getChildAt(0)).contains("song.mp3"));

        // Position 0 opens the file: a chooser wrapping an ACTION_VIEW that grants read permission
        // on the content URI.
        choose(list, 0, 0);
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertProvided(open.getData(), song);

        // Position 3 shows details: name, formatted size, modified date as dd MMM yyyy, and
        // absolute path, in text1 to text4.
        choose(list, 0, 3);
        Dialog details = ShadowDialog.getLatestDialog();
        String[] expected = {"song.mp3", AudioListFragment.formatFileSize(song.length()),
                new SimpleDateFormat("dd MMM yyyy").format(new Date(song.lastModified())), song.getAbsolutePath()};
        int[] ids = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], ((TextView) details.findViewById(ids[i])).getText().toString());
        }
        // Neither open nor details changes the file or the list.
        assertTrue(song.exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
