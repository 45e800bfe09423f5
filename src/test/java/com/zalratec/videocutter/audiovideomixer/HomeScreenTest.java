/*
 * Checks MainActivity's tiles and menu items, and the dialogs that back shows. For each tile and
 * menu item, the test taps it and compares the class of the next started activity. Back shows
 * either a rating prompt or a plain exit prompt, depending on how earlier prompts were answered.
 * The tests restart MainActivity within one test to see that choice carry across launches. A
 * rating of three opens the store page; a rating of two finishes the activity and sets the checks
 * flag in the checkboxticks preferences.
 */
package com.zalratec.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenTest extends AppTest {

    private MainActivity home() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Takes the next started intent off Robolectric's queue, so successive calls see successive
     * starts, and returns its target class name.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesAndMenuStartTheirScreens() {
        MainActivity home = home();
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(
                java.util.List.of("Select Video", "Video Cutter", "Audio Cutter", "Extract Audio")));
        home.findViewById(R.id.select_video).performClick();
        assertEquals(Video_Folder.class.getName(), nextStarted(home));
        home.findViewById(R.id.video_cutter).performClick();
        assertEquals(Video_Folder_2.class.getName(), nextStarted(home));
        home.findViewById(R.id.audiocutter).performClick();
        assertEquals(AudioListActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.extrectaudio).performClick();
        assertEquals(Video_Folder_3.class.getName(), nextStarted(home));
        // Menu items are passed straight to onOptionsItemSelected rather than through an inflated
        // menu.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        assertEquals(Saved_AudioVideo_Folder.class.getName(), nextStarted(home));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), nextStarted(home));
    }

    private static AlertDialog shownDialog() {
        // The latest dialog Robolectric recorded; every prompt here is an AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAlternatesRatingAndExitPrompts() {
        MainActivity home = home();
        home.onBackPressed();
        AlertDialog rating = shownDialog();
        assertTrue(rating.isShowing());
        Button rate = rating.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button stays disabled until the rating bar has a value.
        assertFalse("rate waits for a rating", rate.isEnabled());
        click(rating.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Answering later on the rating prompt finishes the activity.
        assertTrue("later closes the app", home.isFinishing());

        // A fresh launch now gets the exit prompt, which has no rating bar.
        home = home();
        home.onBackPressed();
        AlertDialog exit = shownDialog();
        assertTrue(exit.isShowing());
        assertEquals(null, exit.findViewById(R.id.rating));
        click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Cancelling the exit prompt keeps the app open.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The next back brings the rating prompt again, so the two alternate.
        assertTrue("the rating prompt comes back", shownDialog().findViewById(R.id.rating) != null);
    }

    @Test
    public void aRatingOfThreeOpensTheStorePage() {
        MainActivity home = home();
        home.onBackPressed();
        AlertDialog rating = shownDialog();
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(3);
        click(rating.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Unlike a low rating, the store route leaves the activity running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aLowRatingClosesTheAppWithoutTheStore() {
        MainActivity home = home();
        home.onBackPressed();
        AlertDialog rating = shownDialog();
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(2);
        click(rating.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
        // A low rating also sets checks in the checkboxticks preferences.
        assertTrue(app.getSharedPreferences("checkboxticks", Context.MODE_PRIVATE).getBoolean("checks", false));
    }

    @Test
    public void neverStopsTheRatingPromptForGood() {
        MainActivity home = home();
        home.onBackPressed();
        // The neutral button is the never choice; it also finishes the app.
        click(shownDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(home.isFinishing());
        // On three later launches, back shows only the exit prompt.
        for (int press = 0; press < 3; press++) {
            home = home();
            home.onBackPressed();
            assertEquals(null, shownDialog().findViewById(R.id.rating));
        }
    }
}
