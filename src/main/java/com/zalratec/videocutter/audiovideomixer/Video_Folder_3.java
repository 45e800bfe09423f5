/*
 * Lists the device's video folders from MediaStore and hands back a path chosen in a follow-up
 * screen. onCreate builds the toolbar and ad, then, once storage permission is held (asked for on
 * Android 6 and later), starts LoadBucketsTask. That task fills buckets off the main thread while
 * a modal progress dialog shows, then binds them through FolderAdapter. Tapping a folder opens
 * AlbumWiseVideos_3 with request 100, and an OK result's "path" extra is copied into this
 * activity's own result before it finishes.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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

public class Video_Folder_3 extends AppCompatActivity implements AdapterView.OnItemClickListener {


	private Toolbar toolbar;
	String bucketName;
	/**
	 * Set to each new instance in onCreate.
	 */
	public static Activity activity;

	/**
	 * Filled by LoadBucketsTask in the order folders first appear in the query, and read by
	 * onItemClick by list position.
	 */
	private ArrayList<BucketItem> buckets;
	private ListView listView;
	private FolderAdapter adapter;
	String passedValue;
	private AdView adView;
	ProgressDialog progressDialog;


	public class LoadBucketsTask extends AsyncTask<String, Void, String> {

		public final class BucketInfo {


			BucketInfo(String id, String name, int count) {
			}
		}

		/**
		 * Counts rows of uri whose BUCKET_ID equals bucketId; 0 when the query returns null or no
		 * rows, and the cursor is closed in every case.
		 */
		private int countVideos(Context context, Uri uri, String bucketId) {
			int count = 0;
			Cursor cursor = context.getContentResolver().query(
					uri, null,
					MediaStore.Video.Media.BUCKET_ID + "=?",
					new String[]{bucketId},
					null);
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						count = cursor.getCount();
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return count;
		}

		;


		@Override
		protected String doInBackground(String... args) {

			Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

			String[] projection = {MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATA};

			final Cursor cursor = getContentResolver().query(uriExternal, projection, null,
					null, null);

			try {
				if (cursor != null && cursor.moveToFirst()) {
					HashMap<String, BucketInfo> albumTree = new HashMap<String, BucketInfo>();
					int bucketColumnIndex = cursor.getColumnIndexOrThrow(
							MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
					int bucketIdColumnIndex = cursor.getColumnIndexOrThrow(
							MediaStore.Images.ImageColumns.BUCKET_ID);
					int dateTakenColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
					int pathColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					cursor.getColumnIndex(MediaStore.MediaColumns._ID);

					do {
						String bucketName = cursor.getString(bucketColumnIndex);
						String dateTaken = cursor.getString(dateTakenColumnIndex);
						String path = cursor.getString(pathColumnIndex);
						// The int bucket id becomes a string key for albumTree, e.g. 42 becomes
						// "42".
						String id = cursor.getInt(bucketIdColumnIndex) + "";

						// Only the first row seen for each bucket id creates an item, so its name,
						// path and date taken come from that row.
						if (!albumTree.containsKey(id)) {

							int videosCount = this.countVideos(Video_Folder_3.this, uriExternal, id);

							final BucketInfo info = new BucketInfo(id, bucketName, videosCount);
							albumTree.put(id, info);

							BucketItem bucket = new BucketItem();
							bucket.setBucketId(cursor.getInt(bucketIdColumnIndex));
							bucket.setName(bucketName);
							bucket.setDateTaken(dateTaken);
							bucket.setPath(path);
							System.out.println("bucket ID : ");

							// The shown count matches folders by display name, not id, so two
							// folders with the same name each show their combined total.
							int count = countVideosInBucket(bucketName);
							bucket.setCount(count);
							buckets.add(bucket);

						}
					} while (cursor.moveToNext());
				}
			} finally {

				if (cursor != null) {
					cursor.close();
				}
			}

			return null;
		}


		/**
		 * Runs on the main thread after doInBackground; binds the list first, then dismisses the
		 * dialog, ignoring any error from dismiss and clearing the field either way.
		 */
		@Override
		protected void onPostExecute(String result) {

			showBuckets();
			try {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} catch (Exception ignored) {
			} finally {
				progressDialog = null;
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog blocks the screen until onPostExecute closes it.
			progressDialog = new ProgressDialog(Video_Folder_3.this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();

			super.onPreExecute();
		}
	}
	/**
	 * Holds the cursor of the latest countVideosInBucket query.
	 */
	private Cursor cursor = null;

	/**
	 * Does nothing when no folders were found, leaving the list without an adapter; otherwise
	 * setItems clears the adapter's list and copies buckets into it in order, so positions line up
	 * with buckets.
	 */
	private void showBuckets() {
		if (buckets.size() > 0) {
			if (adapter == null) {
				adapter = new FolderAdapter(this);
			} else {
				adapter.notifyDataSetChanged();
			}
			adapter.setItems(buckets);
			listView.setAdapter(adapter);
		}
	}


	/**
	 * Returns the number of external videos whose folder display name equals bucketName, or 0 when
	 * none match, the query returns null or it throws; it also stores the name in the bucketName
	 * field.
	 */
	public int countVideosInBucket(String bucketName) {
		try {
			this.bucketName = bucketName;
			String where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			String[] selectionArgs = {bucketName};
			String[] projection = null; // it can be null too , will return all columns
			String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, orderBy);
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.close();
				return count;
			} else {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the folder screen started in onItemClick; other codes and canceled
		// results are ignored.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			final String selectedAudioPath = data.getStringExtra("path");
			Intent intent = new Intent();
			intent.putExtra("path", selectedAudioPath);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_folder);

		activity = this;

		listView = findViewById(R.id.listViewAlbum);
		buckets = new ArrayList<BucketItem>();

		toolbar = findViewById(R.id.tool_bar);

		toolbar.setTitle(getResources().getString(R.string.SelectFolder));
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);

		}

		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		listView.setOnItemClickListener(this);

		// Below Android 6 permissions are granted at install, so loading starts at once; otherwise
		// a missing grant is requested and loading waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST);
			} else {
				new LoadBucketsTask().execute();
			}
		} else {
			new LoadBucketsTask().execute();
		}


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes buckets directly, relying on the adapter holding the same items in the
		// same order.
		bucketName = buckets.get(position).getName();
		final Intent intent = new Intent(Video_Folder_3.this, AlbumWiseVideos_3.class);
		intent.putExtra("Bucket name", bucketName);
		Bundle bundle = new Bundle();
		// passedValue travels in a bundle under "passingvariable2" next to the folder name.
		bundle.putString("passingvariable2", passedValue);
		intent.putExtras(bundle);
		System.out.println(bucketName);
		startActivityForResult(intent, 100);
		System.out.println(bucketName);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		menuItem.getItemId();
		final int itemId = menuItem.getItemId();
		// action_user is consumed without any action; the Up arrow behaves like Back.
		if (itemId == R.id.action_user) {
			return true;
		} else if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}

	}

	/**
	 * Same value as the activity request code 100, but permission results arrive through a
	 * separate callback, so the two don't clash.
	 */
	private static final int REQUEST = 100;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {

			case REQUEST:

				// A denied or empty result, as when the request is interrupted, closes the screen.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new LoadBucketsTask().execute();
				} else {
					finish();
				}

				break;

		}
	}
}
