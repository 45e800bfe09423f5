/*
 * Runs the app's home screen, which shows a banner ad, a toolbar menu and four tiles that each
 * open a separate screen. Pressing Back never closes the activity directly: checkExitCount flips a
 * stored counter between 3 and 0 and chooses between a rating prompt and an exit confirmation.
 * Both dialogs and onCreate share two preference files: "ExitCounts", whose "idName" entry holds
 * the counter, and "checkboxticks", whose "checks" flag records that the user rated the app or
 * declined for good. Once that flag is true, the rating prompt is no longer offered.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * exitCount mirrors the stored "idName" value, which checkExitCount alternates between 3 and
     * 0; newExitCount is the value it writes back.
     */
    int exitCount, newExitCount;
    boolean wasChecked = false;
    /**
     * checkTicked is set true and stored as "checks" once the user rates or picks "never";
     * wasChecked is that stored flag read back.
     */
    boolean checkTicked = false;
    private AdView adView;
    LinearLayout selectVideoLayout, videoCutterLayout, audioCutterLayout, extractAudioLayout;

    // RATING BAR
    public void showRateDialog() {
        // Setting Rating Bar and Dialog
        AlertDialog.Builder builder;
        // The prompt has three buttons. Rate records the flag and may open the store, "never"
        // records the flag and exits, and "later" exits without recording anything.
        builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.rating_bar, null);
        final RatingBar ratingBar = view.findViewById(R.id.rating);
        builder.setTitle(getResources().getString(R.string.rates));
        builder.setView(view);
        builder.setMessage(getResources().getString(R.string.welcome_rate_message));
        builder.setPositiveButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                checkTicked = true;
                // The flag is saved before the rating is checked, so any rating, high or low,
                // stops checkExitCount from offering this prompt again.
                SharedPreferences sharedPreferences1 = getSharedPreferences("checkboxticks", MODE_PRIVATE);
                SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
                myEdit1.putBoolean("checks", checkTicked);
                myEdit1.apply();

                // Ratings of 3 or more open the store listing; for example, 2.5 stars takes the
                // else branch, which closes the activity instead.
                if (ratingBar.getRating() >= 3) {
                    Intent rateintent = new Intent(Intent.ACTION_VIEW);
                    rateintent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    // startActivity throws if no installed app handles the market: scheme, so the
                    // catch shows a toast and the dialog is still dismissed afterwards.
                    try {
                        startActivity(rateintent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Install Playstore", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                } else {
                    checkTicked = true;
                    SharedPreferences sharedPreferences2 = getSharedPreferences("checkboxticks", MODE_PRIVATE);
                    SharedPreferences.Editor myEdit2 = sharedPreferences2.edit();
                    myEdit2.putBoolean("checks", checkTicked);
                    // commit writes synchronously, so the flag is on disk before finish() ends the
                    // activity.
                    myEdit2.commit();
                    dialog.cancel();
                    finish();
                }
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                checkTicked = true;
                SharedPreferences sharedPreferences1 = getSharedPreferences("checkboxticks", MODE_PRIVATE);
                SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
                myEdit1.putBoolean("checks", checkTicked);
                myEdit1.commit();
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                // "Later" leaves the flag unset, so a later Back press can show this prompt again.
                finish();
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The buttons exist only once the dialog is shown, so getButton is called after show();
        // the positive button stays disabled until a rating is picked.
        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {

            @Override
            public void onRatingChanged(RatingBar yourRatingBar, float rating, boolean fromUser) {
                // Any nonzero rating enables the button, and nothing disables it again.
                if (rating >= 0.1) {
                    positiveButton.setEnabled(true);
                }

            }
        });
    }


    /**
     * Decides what Back does from the stored counter, whose default here is 3. On a first run, 3
     * is replaced by 0 and the rating prompt appears (or the exit dialog if already rated). On the
     * next press, 0 is replaced by 3 and the exit dialog appears.
     */
    public void checkExitCount() {
        SharedPreferences pref2 = getSharedPreferences("ExitCounts", MODE_PRIVATE);
        exitCount = pref2.getInt("idName", 3);
        if (exitCount == 0) {
            newExitCount = 3;
            SharedPreferences sharedPreferences1 = getSharedPreferences("ExitCounts", MODE_PRIVATE);
            SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
            myEdit1.putInt("idName", newExitCount);
            myEdit1.commit();

            showExitDialog();
        }
        // exitCount itself is not changed by the first branch, so at most one branch runs per
        // call. Any stored value other than 0 or 3 shows no dialog.
        if (exitCount == 3) {
            newExitCount = 0;
            SharedPreferences sharedPreferences1 = getSharedPreferences("ExitCounts", MODE_PRIVATE);
            SharedPreferences.Editor myEdit1 = sharedPreferences1.edit();
            myEdit1.putInt("idName", newExitCount);
            myEdit1.commit();

            // check rate dialog
            SharedPreferences checknum = getSharedPreferences("checkboxticks", MODE_PRIVATE);
            wasChecked = checknum.getBoolean("checks", false);
            if (wasChecked == false) {
                showRateDialog();

            } else {
                showExitDialog();
            }
        }
    }

    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(this);
        dialogBuilder1.setMessage(getResources().getString(R.string.ad_message));
        dialogBuilder1.setCancelable(false);
        // The later call wins, so the dialog can be dismissed with Back or an outside touch.
        dialogBuilder1.setCancelable(true);
        dialogBuilder1.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                // Yes closes the activity; No only closes the dialog.
                finish();

            }
        });
        dialogBuilder1.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alertDialog = dialogBuilder1.create();
        alertDialog.show();

    }


    @Override
    public void onBackPressed() {

        // super is not called, so the activity closes only through a dialog button.
        checkExitCount();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The test-device list is registered before the first ad request so that the configuration
        // applies to it.
        List testDevices = Arrays.asList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(requestConfiguration);


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Audio");

        // get exit counts from shared preference
        SharedPreferences pref1 = getSharedPreferences("ExitCounts", MODE_PRIVATE);
        // checkExitCount re-reads this value, with its own default of 3, before using it.
        exitCount = pref1.getInt("idName", 0);

        // get checkbox state from shared preference
        SharedPreferences checknum = getSharedPreferences("checkboxticks", MODE_PRIVATE);
        wasChecked = checknum.getBoolean("checks", false);

        ProgressDialog progressDialog = new ProgressDialog(this);
        //Initializing Layouts
        selectVideoLayout = findViewById(R.id.select_video);
        videoCutterLayout = findViewById(R.id.video_cutter);
        audioCutterLayout = findViewById(R.id.audiocutter);
        extractAudioLayout = findViewById(R.id.extrectaudio);

        // Each tile starts its own screen and leaves this activity on the back stack.
        selectVideoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Perform action on click
                Intent intent = new Intent(MainActivity.this, Video_Folder.class);
                startActivity(intent);
            }
        });


        videoCutterLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Perform action on click
                Intent intent = new Intent(MainActivity.this, Video_Folder_2.class);
                startActivity(intent);
            }
        });

        audioCutterLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Perform action on click
                startActivity(new Intent(MainActivity.this, AudioListActivity.class));
            }
        });

        extractAudioLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Perform action on click
                Intent intent = new Intent(MainActivity.this, Video_Folder_3.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_savefiles, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.action:
                Intent intent
                        = new Intent(MainActivity.this,
                        Saved_AudioVideo_Folder.class);
                startActivity(intent);


                break;
            case R.id.settings:
                Intent main_settings = new Intent(MainActivity.this,
                        SettingsActivity.class);
                startActivity(main_settings);

                break;
            // The toolbar's home button goes through the same exit-count logic as the Back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        // Returns true for every item, including ones that match no case.
        return true;
    }
}
