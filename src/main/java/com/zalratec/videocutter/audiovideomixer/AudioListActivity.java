/*
 * Shows the device's music and opens the tapped song. onCreate empties the shared list, then
 * either asks for storage access with code 100 or starts LoadAudioTask at once; a grant in
 * onRequestPermissionsResult starts the same task. The task queries the media store on a worker
 * thread. onPostExecute then replaces the static audioList and binds the list view to that same
 * list, so a row's position is also its index in audioList. Other screens reach this screen and
 * its songs through the two static fields.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The audio cutter's list of the device's music, in the saved song sort order. A tap opens the
 * song in AudioPlayer, which reads it back from the static audioList by position.
 */
public class AudioListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set to each new instance in onCreate and never cleared here, so it can still point at a
     * screen that has been destroyed.
     */
    public static Activity activity;
    /**
     * Replaced, not filled, when a load ends. It stays empty from onCreate until then, and stays
     * empty if the query fails or finds no music.
     */
    public static ArrayList<AudioItem> audioList;
    private ListView listView;

    /**
     * Formats milliseconds as HH:MM:SS, so 3,725,000 ms gives 01:02:05. Hours wrap at 24.
     */
    public String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis) % 24, TimeUnit.MILLISECONDS.toMinutes(millis) % 60, TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder);
        activity = this;
        // Starts empty so nothing from an earlier instance is shown until the load finishes.
        audioList = new ArrayList<>();
        listView = findViewById(R.id.listViewAlbum);
        listView.setOnItemClickListener(this);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.AudioCutter);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Code 100 must match the case in onRequestPermissionsResult, which loads on a grant and
        // closes the screen on a refusal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            // Below Android 6 there is no runtime request, and when access is already held the
            // load starts straight away.
            new LoadAudioTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty result, as when the request is interrupted, counts as a refusal and also
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LoadAudioTask().execute();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AudioPlayer.class);
        // The row position indexes audioList directly, which holds because the adapter is built on
        // that same list.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queries the music on a worker thread behind a blocking progress dialog, then shows each
     * song's title and duration.
     */
    class LoadAudioTask extends AsyncTask<Void, Void, ArrayList<AudioItem>> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AudioListActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            // Back can't dismiss it, so the screen stays covered until the load ends.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<AudioItem> doInBackground(Void... voids) {
            ArrayList<AudioItem> songs = new ArrayList<>();
            String[] projection = {"_id", "_display_name", "_data", "mime_type", "duration", "_size"};
            // Only rows flagged as music are kept, in the order the saved song sort preference
            // gives. Try-with-resources closes the cursor even when reading a row throws.
            try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    "is_music != 0", null, SortPreferences.getInstance(AudioListActivity.this).getSongSortOrder())) {
                // A null cursor gives an empty list rather than an error.
                while (cursor != null && cursor.moveToNext()) {
                    songs.add(new AudioItem(cursor, AudioListActivity.this));
                }
            } catch (Exception e) {
                // A failed query leaves the songs read so far, possibly none.
                e.printStackTrace();
            }
            return songs;
        }

        @Override
        protected void onPostExecute(ArrayList<AudioItem> songs) {
            // Dismissal is skipped once the activity is destroyed, since the dialog's window went
            // with it.
            if (!isDestroyed()) progressDialog.dismiss();
            // Set before the adapter, so a tap always finds its song in audioList.
            audioList = songs;
            // The two-line platform row has no TextView at its root, so text1 is named for
            // ArrayAdapter. getView then replaces text1's toString text with the title and puts
            // the formatted duration in text2, so 240000 ms shows as 00:04:00.
            listView.setAdapter(new ArrayAdapter<AudioItem>(AudioListActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1, songs) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
                    ((TextView) row.findViewById(android.R.id.text2)).setText(formatDuration(getItem(position).getDuration()));
                    return row;
                }
            });
        }
    }
}
