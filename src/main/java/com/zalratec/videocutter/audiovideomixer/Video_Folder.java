/*
 * Lets the user pick a video folder and passes a chosen video path back to whoever started this
 * screen. onCreate sets up the views, then starts LoadFoldersTask at once or after the storage
 * permission is granted. The task scans the device's video collection on a worker thread and adds
 * one BucketItem per distinct bucket id to the shared buckets list. When it finishes, the list is
 * bound to the ListView. Tapping a folder opens AlbumWiseVideos with request code 100, and a
 * successful reply's "path" extra becomes this activity's result before it finishes.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Video_Folder extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Set to this instance in onCreate; being static, it keeps pointing at the most recently
     * created instance.
     */
    public static Activity activity;
    /**
     * Created and shown in LoadFoldersTask.onPreExecute, then dismissed and cleared in
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    private ListView albumListView;
    private AdView adView;
    /**
     * Shared by every countVideos call; each call closes it before returning.
     */
    private Cursor cursor = null;
    /**
     * Filled on the worker thread by doInBackground and read on the UI thread by refreshAdapter
     * and onItemClick, so a row's list position is also its index here.
     */
    private ArrayList<BucketItem> buckets;
    private FolderAdapter adapter;

    /**
     * Overwritten by countVideos for each folder it counts, and by onItemClick with the tapped
     * folder's name.
     */
    String bucketName ;
    /**
     * Sent to the folder's video list as the "passingvariable2" extra.
     */
    String passingVariable;

    /**
     * Shows the loaded folders in the list.
     */
    private void refreshAdapter() {
        // When no folder was found, nothing is bound and the list stays empty.
        if (buckets.size() > 0) {
            if (adapter == null) {
                adapter = new FolderAdapter(this);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Runs on both paths, so the list is rebound to the current buckets every time.
            adapter.setItems(buckets);
            albumListView.setAdapter(adapter);
        }
    }

    /**
     * Counts the videos whose folder display name equals bucketName by querying the whole video
     * collection and taking the row count. For example, a folder "Camera" holding 12 videos gives
     * 12. It returns 0 when no row matches, when the cursor is null or when the query throws. It
     * is called from doInBackground, so it runs on the worker thread.
     */
    public int countVideos(String bucketName) {

        try{
            this.bucketName = bucketName;

            // The name is bound through the ? placeholder rather than pasted into the selection,
            // so quotes in a folder name cannot break the query.
            String where  = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            String[] whereArgs = { String.valueOf(this.bucketName) };
            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, whereArgs, MediaStore.Video.Media.DATE_TAKEN +" DESC");

            if(cursor != null && cursor.getCount() > 0){

                int count = cursor.getCount();
                // The count is read before closing, because a closed cursor cannot report it.
                cursor.close();
                return count;
            } else {
                if (cursor != null){
                    cursor.close();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the request made in onItemClick is handled. Its "path" extra
        // is copied into a fresh intent, set as this activity's result, and the activity closes. A
        // cancelled reply leaves the folder list open.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String variable = data.getStringExtra("path");
                Intent intent = new Intent();
                intent.putExtra("path", variable);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder);

        // The list, toolbar and click listener are ready before any loading starts, so
        // onPostExecute always has a ListView to bind.
        activity = this;
        albumListView = findViewById(R.id.listViewAlbum);
        buckets = new ArrayList<>();

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.SelectFolder);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        albumListView.setOnItemClickListener(this);

        // Storage permission is requested at runtime from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The answer arrives in onRequestPermissionsResult under the same code 100, which
                // then either loads the folders or closes the screen.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                // The permission is already held, so loading starts at once.
                new LoadFoldersTask().execute();
            }
        } else {
            // Below API 23 the permission is granted at install time, so no runtime request is
            // needed.
            new LoadFoldersTask().execute();
        }
    }

    // Loading files from the provider on a background thread
    public class LoadFoldersTask extends AsyncTask<String, Void, String> {

        /**
         * Instances serve only as values in doInBackground's map, whose keys record which bucket
         * ids have been seen.
         */
        public final class BucketInfo {
            BucketInfo(String id, String name, int count){

            }
        }

        /**
         * Counts the rows whose BUCKET_ID equals bucketId. An empty cursor fails moveToFirst and
         * gives 0, and try-with-resources closes the cursor on every path.
         */
        private int countInBucket(Context context, Uri uri, String bucketId) {
            ContentResolver cr = context.getContentResolver();
            String selection       = MediaStore.Video.Media.BUCKET_ID + "=?";
            String[] selectionArgs = { bucketId } ;
            try (Cursor cursor = cr.query(uri, null, selection, selectionArgs, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getCount() : 0;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String[] projection = { MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA
            };
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Scans every video row once. The first row seen for each bucket id creates that
            // folder's item, so the folder's date and path come from whichever row the provider
            // returns first, because no sort order is given. For example, rows with ids 5, 9 and 5
            // give two items, for 5 and 9.
            try (Cursor cursor = getContentResolver().query(uri,
                    projection, null, null, null)) {
                // With no videos, moveToFirst fails, buckets stays empty and refreshAdapter shows
                // nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    Map<String, BucketInfo> result = new HashMap<>();
                    // getColumnIndexOrThrow throws IllegalArgumentException if the name or id
                    // column is absent, while the date and path columns use getColumnIndex.
                    int bucketColumnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdColumn = cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                    int dateTaken = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                    int thumbnil = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    do {
                        String bucketName = cursor.getString(bucketColumnIndex);
                        String taken = cursor.getString(dateTaken);
                        String dataThumbid = cursor.getString(thumbnil);
                        // The id is read as an int and widened; its string form is the map key.
                        long bucketId = cursor.getInt(bucketIdColumn);

                        // The map check keeps each bucket id to a single entry in buckets.
                        if (!result.containsKey(String.valueOf(bucketId))) {
                            int count = countInBucket(Video_Folder.this, uri, String.valueOf(bucketId));
                            BucketInfo info = new BucketInfo(String.valueOf(bucketId),
                                    bucketName, count);
                            result.put(String.valueOf(bucketId), info);
                            BucketItem bucketItem = new BucketItem();
                            bucketItem.setBucketId(bucketId);
                            bucketItem.setName(bucketName);
                            bucketItem.setDateTaken(taken);
                            bucketItem.setPath(dataThumbid);
                            System.out.println("bucket ID : ");
                            // The displayed count comes from countVideos, which matches on the
                            // display name, rather than from the id-based count above.
                            bucketItem.setCount(countVideos(bucketName));
                            // Appended on the worker thread; the UI reads it only from
                            // onPostExecute, which runs after this method returns.
                            buckets.add(bucketItem);
                        }
                    } while (cursor.moveToNext());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the list can be bound here. Any exception
            // from dismissing the dialog is ignored, and the field is cleared in finally either
            // way.
            refreshAdapter();

            try {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            } finally {
                progressDialog = null;
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it
            // covers the screen until onPostExecute.
            progressDialog = new ProgressDialog(Video_Folder.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; returning true still lets the options menu be shown.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {

        // The tapped position indexes buckets directly, since that list is what the adapter was
        // given.
        bucketName = buckets.get(position).getName();


        // The folder name travels in the "Bucket name" extra. Request code 100 routes the reply to
        // onActivityResult.
        Intent BI = new Intent(Video_Folder.this, AlbumWiseVideos.class);
        BI.putExtra("Bucket name", bucketName);
        Bundle extras = new Bundle();
        extras.putString("passingvariable2", passingVariable);
        BI.putExtras(extras);
        System.out.println(bucketName);
        startActivityForResult(BI, 100);

        System.out.println(bucketName);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (item.getItemId()) {
            case R.id.action_user:
                return true;

            // The up arrow enabled in onCreate acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Handles the reply to the request made in onCreate. An empty grantResults, as from an
        // interrupted request, or a denial closes the screen instead of loading.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LoadFoldersTask().execute();
                } else {
                    finish();
                }
            }
        }
    }
}
