/*
 * Tests SettingsActivity's preferences, reached from the home menu: the folder chooser flow
 * through Chane_path and back, and the rate, feedback, share and more entries. press calls a
 * preference's click listener directly rather than tapping the screen. The chooser test starts
 * Chane_path from the intent the settings screen asked with, then hands the chooser's result back
 * to the settings screen and checks that the summary updates.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class SettingsTest extends AppTest {

    private SettingsActivity settings;
    private SettingsFragment fragment;

    private void open() {
        MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        settings = follow(home, SettingsActivity.class);
        // The preferences live in a framework fragment, so the platform fragment manager is the
        // one that finds it.
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private Preference press(String key) {
        Preference preference = fragment.findPreference(key);
        // Calls the listener directly; a key with no listener set fails with a null pointer.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return preference;
    }

    @Test
    public void folderChooserStoresTheFolderAndTheSummaryShowsIt() throws Exception {
        // Two visible folders, one with a subfolder, plus a hidden folder and a plain file; only
        // the visible folders should be listed.
        new File(storage, "Movies/Clips").mkdirs();
        new File(storage, "Music").mkdirs();
        new File(storage, ".thumbnails").mkdirs();
        new File(storage, "notes.txt").createNewFile();
        open();
        Preference folder = press("choosefolder");
        // Before any choice, the summary is the default folder under storage.
        assertEquals(storage + "/AudioVideoMixer", folder.getSummary());
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1234, asked.requestCode);

        Chane_path chooser = start(Chane_path.class, asked.intent);
        ListView list = rows(chooser.findViewById(R.id.listView1), 2);
        // Sorted, since the listing order isn't asserted.
        assertEquals(List.of("Movies", "Music"), texts(list).stream().sorted().toList());
        int movies = texts(list).indexOf("Movies");
        // Opening Movies lists its only subfolder.
        list.performItemClick(list.getChildAt(movies), movies, movies);
        assertEquals(List.of("Clips"), texts(rows(list, 1)));
        // Done finishes the chooser and stores the current folder under changed_loc in the
        // location preferences.
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertTrue(chooser.isFinishing());
        String chosen = new File(storage, "Movies").getPath();
        assertEquals(chosen, app.getSharedPreferences("location", Context.MODE_PRIVATE).getString("changed_loc", null));

        // The settings screen receives the chooser's result as if it had returned, then shows the
        // chosen path.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(chosen, folder.getSummary());
    }

    @Test
    public void folderChooserListsNothingWhereItCannotList() throws Exception {
        File gone = new File(storage, "Gone");
        gone.mkdirs();
        Chane_path chooser = start(Chane_path.class, new Intent(app, Chane_path.class));
        ListView list = rows(chooser.findViewById(R.id.listView1), 1);
        // Gone is listed, then deleted before it is opened.
        gone.delete();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Opening a folder that no longer exists leaves an empty list.
        rows(list, 0);

        // Pointing external storage at a missing folder also gives an empty list.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "unmounted").toPath());
        chooser = start(Chane_path.class, new Intent(app, Chane_path.class));
        rows(chooser.findViewById(R.id.listView1), 0);
    }

    /**
     * Opens the rating dialog, sets the stars and confirms.
     */
    private void rate(float stars) {
        press("rate");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(stars);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void rateFeedbackShareAndMoreSendTheirIntents() {
        open();
        // 4.5 stars opens the store page and sets checks in checkboxticks.
        rate(4.5f);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(app.getSharedPreferences("checkboxticks", Context.MODE_PRIVATE).getBoolean("checks", false));
        rate(4f);
        assertNull("below 4.5 the store stays shut", shadowOf(settings).getNextStartedActivity());

        press("feedback");
        // Feedback and share start chooser intents; the intent wrapped inside is the one checked.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/email", mail.getType());
        // Exactly one recipient address.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        press("share");
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text ends with the store details path for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        press("more");
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More opens a store search by publisher.
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void rateWithNoStoreSaysSoInsteadOfCrashing() {
        open();
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device with no store app.
        shadowOf(app).checkActivities(true);
        rate(4.5f);
        // The rate action reports this with a toast, and the test runs on without crashing.
        assertEquals("Install Playstore", ShadowToast.getTextOfLatestToast());
    }
}
