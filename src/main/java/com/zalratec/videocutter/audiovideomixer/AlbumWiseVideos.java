/*
 * Shows the videos of one media-store bucket as a scrollable list and hands the chosen video's
 * path back to whichever screen started it. onCreate reads the bucket name from the launching
 * intent and starts LoadVideosTask, which queries the media store off the main thread into the
 * shared static videoList and then builds a VideoListAdapter over it. Tapping a row opens
 * VideoViewActivity with request code 1000. When that screen returns RESULT_OK with a "path"
 * extra, onActivityResult passes the same path back through setResult and closes this screen. The
 * size and duration helpers turn raw media-store numbers into the row labels.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class AlbumWiseVideos extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView gridView;
    /**
     * Static, so it keeps a reference to the most recently created instance of this screen that
     * other classes can reach without an intent.
     */
    public static Activity activity;
    String bucketName;
    Toolbar toolbar;
    /**
     * Static list shared by the loader, the thumbnail task and the adapter. It is replaced with a
     * new list both in onCreate and at the start of each load.
     */
    static ArrayList<VideoItem> videoList;
    /**
     * Set on each row tap to the tapped video's path, just before the viewer is started.
     */
    static String selectedVideoPath;
    int selectedPosition;
    AlbumWiseVideos.VideoListAdapter adapter;


    /**
     * Picks the unit by taking the base-1024 logarithm of the size and truncating it, then divides
     * by that power of 1024 and keeps at most one decimal. For 1536 bytes the logarithm is about
     * 1.06, so the group is 1 and the result is "1.5 KB"; 500 bytes stays in group 0 and gives
     * "500 B".
     */
    public static String formatFileSize(long size) {
        // Zero and negative sizes return a bare "0" with no unit, which also keeps the logarithm
        // from being taken of a non-positive number.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

    }


    /**
     * Formats milliseconds as hh:mm:ss, each part taken modulo its next larger unit. For 3,725,000
     * ms this gives 1 hour, 62 minutes mod 60 = 2 and 3,725 seconds mod 60 = 5, so "01:02:05".
     * Hours wrap at 24, so 25 hours prints as "01:00:00".
     */
    public String formatDuration(long videoItemDurations) {

        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(videoItemDurations) % TimeUnit.DAYS.toHours(1), TimeUnit.MILLISECONDS.toMinutes(videoItemDurations) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoItemDurations) % TimeUnit.MINUTES.toSeconds(1));

    }

    /**
     * Only handles a successful reply to request 1000, the code used when a row is tapped. The
     * "path" extra is copied into a fresh intent, returned to this screen's caller, and the screen
     * finishes. Cancelled or other results leave the list open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String filePath = data.getStringExtra("path");
            Intent intent = new Intent();
            intent.putExtra("path", filePath);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);
        // Stored early so the static reference is set even if later setup throws.
        activity = this;
        gridView = findViewById(R.id.album_wise_images_gridview);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.SelectVideo);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        gridView.setItemsCanFocus(true);
        ThumbnailTask thumbnailTask = new AlbumWiseVideos.ThumbnailTask();
        // The launching intent must carry extras with a "Bucket name" string; getExtras returns
        // null otherwise and the next line would fail.
        Bundle extras = getIntent().getExtras();
        bucketName = extras.getString("Bucket name");
        // Row taps are handled by the container click listener set in getView, since onItemClick
        // has an empty body.
        gridView.setOnItemClickListener(this);


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Reset before the loader runs so the list starts empty instead of holding another
        // bucket's items while loading.
        videoList = new ArrayList<>();
        LoadVideosTask loadVideosTask = new AlbumWiseVideos.LoadVideosTask();
        // bucketName must already be set here, because the background query uses it as the
        // selection argument.
        loadVideosTask.execute();

    }

    /**
     * No menu resource is inflated; returning true only lets the options menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        int id = item.getItemId();

        // The user action is consumed without doing anything, the toolbar home arrow acts like the
        // back button, and anything else goes to the default handling.
        switch (id) {
            case R.id.action_user:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Caches one row's child views so a recycled row does not search its layout again; it is
     * attached to the row as its tag.
     */
    class ViewHolder {
        TextView titleText, sizeText, timeText, dateText, durationText;
        ImageView thumbImage, overlayImage, selectImage;
        RelativeLayout container;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class ThumbnailTask extends AsyncTask<Void, Void, Void> {

        Bitmap thumbnail;

        /**
         * For each loaded video it fetches the media store's small thumbnail by id on a background
         * thread, stores it on the item and publishes progress, so the list redraws once per
         * video.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < videoList.size(); i++) {
                int id = videoList.get(i).getId();
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                videoList.get(i).setThumbnail(thumbnail);
                publishProgress();
            }
            return null;
        }

        /**
         * Runs on the main thread after each publishProgress, so the adapter refresh may touch
         * views.
         */
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Binds a list of VideoItem objects to rows; getItemId just returns the position.
     */
    public class VideoListAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<VideoItem> videos;

        /**
         * Remembers the last row container that was tapped.
         */
        RelativeLayout clickedView;

        public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            AlbumWiseVideos.ViewHolder holder;
            // A null convertView means there is no row to recycle, so a new row is inflated, its
            // views are looked up once and the holder is stored on it. Otherwise the holder is
            // read back from the recycled row's tag.
            if (convertView == null) {
                holder = new AlbumWiseVideos.ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row is not attached here and the ListView
                // adds it itself.
                rowView = inflater.inflate(R.layout.album_wise_video_single, null);
                holder.titleText = rowView.findViewById(R.id.title);
                holder.durationText = rowView.findViewById(R.id.durations);
                holder.dateText = rowView.findViewById(R.id.date);
                holder.sizeText = rowView.findViewById(R.id.size);
                holder.timeText = rowView.findViewById(R.id.time);
                holder.selectImage = rowView.findViewById(R.id.select_image);
                holder.thumbImage = rowView.findViewById(R.id.thumbimage);
                holder.overlayImage = rowView.findViewById(R.id.imageView55);
                holder.container = rowView.findViewById(R.id.ll1);
                rowView.setTag(holder);
            } else {
                holder = (AlbumWiseVideos.ViewHolder) rowView.getTag();
            }
            final VideoItem videoItem = (VideoItem) getItem(position);
            // The listener is set again on every bind because a recycled row may now show a
            // different position. The final position captured here is the one this bind shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedView = (RelativeLayout) view;
                    selectedVideoPath = videos.get(position).getPath();
                    selectedPosition = position;
                    Intent i = new Intent(AlbumWiseVideos.this, VideoViewActivity.class);
                    i.putExtra("videopath", selectedVideoPath);
                    i.putExtra("position", position);
                    startActivityForResult(i, 1000);
                }
            });


            // With no file path there is nothing for Glide to load, so the thumbnail view keeps
            // what it already showed.
            if (videoItem.getPath() != null) {

                // Shows the stored bitmap first. The Glide request below then replaces it, showing
                // the placeholder until its 200 by 200 centre-cropped frame is ready.
                holder.thumbImage.setImageBitmap(videoItem.getThumbnail());

                Uri uri = Uri.fromFile(new File(videoItem.getPath()));
                RequestBuilder<Drawable> requestBuilder = Glide.with(AlbumWiseVideos.this)
                        .load(uri);

                requestBuilder.override(200, 200);
                requestBuilder.centerCrop();
                requestBuilder.placeholder(getResources().getDrawable(R.drawable.default_icon));
                requestBuilder.into(holder.thumbImage);
            }
            holder.titleText.setText(videoItem.getTitle());
            holder.titleText.setText(videoItem.getTitle());

            String path = videoItem.getPath();
            // A null path becomes an empty file name. File.lastModified returns 0 for a file that
            // does not exist, so such a row shows the epoch date in the device time zone.
            File file = new File(path == null ? "" : path);
            java.util.Date lastModDate = new Date(file.lastModified());
            // Date and time labels come from the file's last-modified time, not from a media-store
            // column.
            @SuppressLint("SimpleDateFormat") DateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            @SuppressLint("SimpleDateFormat") DateFormat sdf1 = new SimpleDateFormat("hh:mm aaa");
            String date = sdf.format(lastModDate);
            String time = sdf1.format(lastModDate);
            holder.dateText.setText(date);
            holder.sizeText.setText(formatFileSize(videoItem.getSize()));
            String duration = formatDuration(videoItem.getDuration());
            holder.durationText.setText(duration);
            holder.titleText.setText(videoItem.getTitle());
            holder.dateText.setText(date);
            holder.timeText.setText(time);
            holder.durationText.setText(duration);
            return rowView;
        }
    }


    /**
     * Runs the media-store query on a background thread behind a modal progress dialog, then
     * installs the adapter on the main thread.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, String> {


        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                String whereclause = "bucket_display_name = ?";

                String path = new File(bucketName).getAbsolutePath();
                Uri uri = Uri.parse(path);
                videoList = new ArrayList<>();

                String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};

                String[] thumbProjection = new String[]{MediaStore.Video.Thumbnails.DATA};


                // Selects videos on external storage whose bucket display name equals bucketName
                // exactly, newest date taken first.
                Cursor imagecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereclause, new String[]{String.valueOf(bucketName)}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

                if (imagecursor != null && imagecursor.moveToFirst()) {

                    int idCol = imagecursor.getColumnIndex(MediaStore.Video.Media._ID);

                    do {
                        // For each video row, a second query fetches its thumbnail entries by
                        // video id. Both cursors go to VideoItem while the main cursor still sits
                        // on this row.
                        int id = imagecursor.getInt(idCol);
                        Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(id)}, null);

                        VideoItem videoInfo = new VideoItem(imagecursor, thumbCursor, AlbumWiseVideos.this);
                        videoList.add(videoInfo);
                        thumbCursor.close();
                    } while (imagecursor.moveToNext());

                }
                if (imagecursor != null) {
                    imagecursor.close();
                }

            } catch (Exception e) {
                // Any failure is only printed. The method still returns, and onPostExecute shows
                // whatever was added before the failure.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Closes the dialog, then wraps the filled videoList in a new adapter, which keeps a
         * reference to this list object.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                progressDialog.cancel();
                adapter = new AlbumWiseVideos.VideoListAdapter(AlbumWiseVideos.this, videoList);
                gridView.setAdapter(adapter);
                gridView.invalidateViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs on the main thread before the query. The user cannot dismiss the dialog; it stays
         * until onPostExecute cancels it.
         */
        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(AlbumWiseVideos.this);
                progressDialog.setMessage(getResources().getString(R.string.loading_videos));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
