/*
 * Builds the settings screen from R.xml.settings and wires its preferences. choosefolder shows the
 * current save folder and opens Chane_path for a result. more opens a market search, feedback and
 * share send intents through a chooser, and rate opens a star-rating dialog. The save folder comes
 * from the changed_loc key in the location preferences, the same key the video list reads, and
 * defaults to AudioVideoMixer on external storage.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class SettingsFragment extends PreferenceFragment {


    Preference ratePref;
    Preference feedbackPref;
    Preference morePref;
    Preference sharePref;
    Preference folderPref;
    /**
     * Set to true by the rate and never buttons and then saved under checks in checkboxticks;
     * later leaves it and the stored flag unchanged.
     */
    boolean rated = false;


    /**
     * Shows a rating bar with rate, never and later buttons. The rate button stays disabled until
     * the bar reports a rating of at least 0.1, so it can't be pressed with no stars.
     */
    public void showRatingDialog() {


        AlertDialog.Builder am = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.rating_bar, null);
        RatingBar rating = view.findViewById(R.id.rating);
        am.setTitle(getResources().getString(R.string.rates));
        am.setView(view);
        am.setMessage(getResources().getString(R.string.welcome_rate_message));
        am.setPositiveButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                rated = true;
                SharedPreferences checkrates = getActivity().getSharedPreferences("checkboxticks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = checkrates.edit();
                editor.putBoolean("checks", rated);
                editor.apply();


                // Only ratings of 4.5 or more open the market page for this package; lower ratings
                // just store the flag. With no app for the market scheme, startActivity throws and
                // a toast is shown instead.
                if (rating.getRating() >= 4.5) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Install Playstore", Toast.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            }
        });

        am.setNeutralButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rated = true;

                SharedPreferences checkrates = getActivity().getSharedPreferences("checkboxticks", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = checkrates.edit();
                editor.putBoolean("checks", rated);
                // commit writes synchronously here while the rate button uses apply; both store
                // the same key and value.
                editor.commit();


                dialog.cancel();
            }
        });

        am.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        AlertDialog dialog = am.create();
        dialog.show();
        // getButton only returns the button once the dialog has been shown, so this call must
        // follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);


        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar rating, float rate, boolean fromUser) {

                // Once enabled, the button stays enabled even if the rating is cleared again.
                if (rate >= 0.1) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 1234 is the request code used when Chane_path is launched. Only a RESULT_OK reply
        // refreshes the summary, and the new folder is read back from changed_loc rather than from
        // the result intent.
        if(requestCode==1234 && resultCode==Activity.RESULT_OK){

            SharedPreferences editorchangedlocation = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
            String changedLocation = editorchangedlocation.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
            folderPref.setSummary(changedLocation);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addPreferencesFromResource(R.xml.settings);
        feedbackPref = findPreference("feedback");

        folderPref = findPreference("choosefolder");
        SharedPreferences editorchangedlocation = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
        String changedLocation = editorchangedlocation.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        folderPref.setSummary(changedLocation);
        folderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {



                Intent intent=new Intent(getActivity(),Chane_path.class);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with code 1234.
                startActivityForResult(intent,1234);


                return false;
            }
        });

        morePref = findPreference("more");
        morePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {

                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    // Opens a market search for apps by the publisher; the catch covers devices
                    // with no app for the market scheme.
                    myIntent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
                    getActivity().startActivity(myIntent);


                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Install Playstore", Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                // Sends through a chooser so the user picks the mail app, with the recipient and
                // subject filled in.
                emailIntent.setType("text/email");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_vid));
                startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                return true;
            }
        });
        sharePref = findPreference("share");
        sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                // Shares a plain-text store link for this app through a chooser, with the app name
                // as the subject.
                String sAux = "https://play.google.com/store/apps/details?id=com.zalratec.videocutter.audiovideomixer";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, getResources().getString(R.string.sharevia)));

                return false;
            }
        });

        ratePref = findPreference("rate");
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                showRatingDialog();
                return true;
            }

        });

    }
}
