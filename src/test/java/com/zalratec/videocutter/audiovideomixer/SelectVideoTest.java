/*
 * Walks the select-video path from the home tile: the folder list with per-folder counts, a
 * folder's videos with size and duration, and the player opened by a tap. Rows are found by their
 * first text, so the tests don't depend on row order. A second test answers the storage permission
 * request by hand: a refusal finishes all three folder lists, and a grant loads the first one.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class SelectVideoTest extends AppTest {

    /** The row whose first text is the given one. */
    private static View row(ListView list, String first) {
        // Only the list's current children are searched, so the row must be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).get(0).equals(first)) return list.getChildAt(i);
        }
        // The failure message lists the texts seen, to show what the list held.
        throw new AssertionError("no row " + first + " in " + texts(list));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, String first) {
        View row = row(list, first);
        // The position comes from the view, so the click hits that row whatever its index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void foldersWithCountsThenAFoldersVideosThenThePlayer() throws Exception {
        // Movies gets two videos and Camera gets one.
        video("Movies", "a.mp4", 2);
        File b = video("Movies", "b.mp4", 3);
        video("Camera", "c.mp4", 2);
        MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        home.findViewById(R.id.select_video).performClick();
        Video_Folder folders = follow(home, Video_Folder.class);
        ListView folderList = rows(folders.findViewById(R.id.listViewAlbum), 2);
        // Each folder row reads its name, then a count written as "(n) ".
        assertEquals(List.of("Movies", "(2) "), texts(row(folderList, "Movies")));
        assertEquals(List.of("Camera", "(1) "), texts(row(folderList, "Camera")));
        // The cursor kept in the activity's cursor field is expected closed once the counts are
        // shown.
        assertTrue("the count's cursor is closed", ((Cursor) ReflectionHelpers.getField(folders, "cursor")).isClosed());

        tap(folderList, "Movies");
        // The folder tap starts the video list for result with code 100.
        assertEquals("a picked path comes back", 100, shadowOf(folders).getNextStartedActivityForResult().requestCode);
        AlbumWiseVideos album = follow(folders, AlbumWiseVideos.class);
        // The tapped folder's name travels as the "Bucket name" extra.
        assertEquals("Movies", album.getIntent().getStringExtra("Bucket name"));
        ListView videos = rows(album.findViewById(R.id.album_wise_images_gridview), 2);
        View bRow = row(videos, "b");
        // Size is in KB with grouping and at most one decimal; 3072 bytes, for example, would give
        // "3 KB".
        String size = new DecimalFormat("#,##0.#").format(b.length() / 1024.0) + " KB";
        assertEquals(size, text(bRow, R.id.size));
        // Durations are hh:mm:ss of the 3 s and 2 s fixtures.
        assertEquals("00:00:03", text(bRow, R.id.durations));
        assertEquals("00:00:02", text(row(videos, "a"), R.id.durations));

        click(bRow.findViewById(R.id.ll1));
        // A video tap starts the player for result with code 1000.
        assertEquals(1000, shadowOf(album).getNextStartedActivityForResult().requestCode);
        Intent play = shadowOf(album).peekNextStartedActivity();
        // The player gets the absolute path as videopath and shows the file name as its title.
        assertEquals(b.getAbsolutePath(), play.getStringExtra("videopath"));
        VideoViewActivity player = follow(album, VideoViewActivity.class);
        assertEquals("b.mp4", ((Toolbar) player.findViewById(R.id.tool_bar)).getTitle().toString());
    }

    private static <T extends Activity> T answered(Class<T> type, int result) {
        // Started with an empty intent; each screen asks for storage as soon as it starts.
        T activity = start(type, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The answer is passed back with the request's own code and permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        return activity;
    }

    @Test
    public void refusedStorageClosesFolderListsAndAGrantLoadsThem() throws Exception {
        // Two folders, both named Clips, under different parents.
        video("A/Clips", "x.mp4", 2);
        video("B/Clips", "y.mp4", 2);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A refusal finishes each of the three folder lists.
        assertTrue(answered(Video_Folder.class, PackageManager.PERMISSION_DENIED).isFinishing());
        assertTrue(answered(Video_Folder_2.class, PackageManager.PERMISSION_DENIED).isFinishing());
        assertTrue(answered(Video_Folder_3.class, PackageManager.PERMISSION_DENIED).isFinishing());

        Video_Folder granted = answered(Video_Folder.class, PackageManager.PERMISSION_GRANTED);
        assertFalse(granted.isFinishing());
        ListView list = rows(granted.findViewById(R.id.listViewAlbum), 2);
        // Both rows read Clips with a count of 2, one row per folder, so the count goes by folder
        // name and not by path.
        assertEquals("each folder counts every video of its name",
                List.of("Clips", "(2) ", "Clips", "(2) "), texts(list));
    }
}
