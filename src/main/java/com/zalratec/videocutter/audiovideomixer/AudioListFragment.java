/*
 * Lists the music files that the media store indexes under a chosen folder, and lets the user
 * open, delete, share or inspect each one. The folder comes from the "changed_loc" entry in the
 * "location" preferences and defaults to AudioVideoMixer on external storage. A LoadAudioTask
 * replaces audioList, fills it from a media-store query on a worker thread, and then attaches a
 * new AudioListAdapter to the list view. Tapping a row stores its position in selectedIndex, which
 * the options, delete and details dialogs then read, so the list and the adapter must stay in
 * step.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AudioListFragment extends Fragment {
    /**
     * Rows shown by the adapter, in newest-added-first order; the delete action removes from this
     * same list, so adapter positions and selectedIndex both index into it.
     */
    ArrayList<AudioItem> audioList;
    String bucketName;
    String deleteLabel;
    String detailsLabel;
    AudioListAdapter adapter;
    ListView listView;
    String openLabel;
    String selectedPath;
    String shareLabel;
    /**
     * Position of the last tapped row, set by the row click listener before showOptionsDialog
     * runs.
     */
    int selectedIndex;
    private View rootView;

    public AudioListFragment()
    {
        new ArrayList<>();
    }

    /**
     * Builds, but does not show, the confirmation dialog; the caller must show it, and it acts on
     * whichever row selectedIndex points to when Yes is pressed.
     */
    private AlertDialog showDeleteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(this.getResources().getString(R.string.delete));
        builder.setMessage(this.getResources().getString(R.string.delete));
        builder.setPositiveButton(this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The path is read at confirmation time, so selectedIndex must not change between
                // opening the dialog and pressing Yes.
                String path = AudioListFragment.this.audioList.get(AudioListFragment.this.selectedIndex).getPath();
                File file = new File(path);
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String baseName = fileName.substring(0, fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
                if (file.exists())
                {
                    file.delete();
                }

                // Rescanning a path that no longer exists lets the media store drop its entry, so
                // a later LoadAudioTask query will not list the file again.
                MediaScannerConnection.scanFile(AudioListFragment.this.getActivity(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String scannedPath, Uri uri) {
                    }
                });
                // The list entry is removed after the file is deleted, and the adapter is told so
                // that the row vanishes; each later position shifts down by one.
                AudioListFragment.this.audioList.remove(AudioListFragment.this.selectedIndex);
                AudioListFragment.this.adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Formats a byte count with 1024-based units and at most one decimal, e.g. 1536 gives "1.5
     * KB", 500 gives "500 B" and 1048576 gives "1 MB".
     */
    public static String formatFileSize(long size)
    {
        // Zero or negative sizes return a bare "0" because log10 is undefined for them.
        if (size <= 0L)
        {
            return "0";
        }
        else
        {
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // The unit index is the whole number of powers of 1024 in the size; for 1536,
            // log10(1536)/log10(1024) is about 1.06, so the index is 1 (KB).
            int digitGroups = (int)(Math.log10(size) / Math.log10(1024.0));
            return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
        }
    }
/**
 * Inflates the list layout, caches the four option labels used by showOptionsDialog, and starts
 * loading only once write access to storage is known to be granted.
 */
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = inflater.inflate(R.layout.activity_album_wise_videos_new, container, false);
    this.listView =  this.rootView . findViewById(R.id.album_wise_images_gridview);
    this.openLabel = this.getResources() . getString(R.string.Open);
    this.shareLabel = this.getResources() . getString(R.string.Share);
    this.detailsLabel = this.getResources() . getString(R.string.Deteils);
    this.deleteLabel = this.getResources() . getString(R.string.delete);
    this.getActivity().getIntent().getExtras();
    // Fixed folder name; the query in LoadAudioTask builds its own folder from preferences
    // instead.
    this.bucketName = "AudioVideoMixer";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Request code 100 must match the check in onRequestPermissionsResult, which the
            // activity passes the answer on to. Loading is left to that callback in this branch.
            ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            (new AudioListFragment.LoadAudioTask()).execute();
        }
    } else {
        (new AudioListFragment.LoadAudioTask()).execute();
    }

    return this.rootView;
}

    /**
     * Handles the answer to the request made in onCreateView; any other request code is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != 100)
        {
            return;
        }
        else
        {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                (new AudioListFragment.LoadAudioTask()).execute();
            }
            else
            {
                // Without the permission the whole hosting activity closes rather than showing an
                // empty list.
                this.getActivity().finish();
            }

        }
    }

    /**
     * Shows the per-row menu; the index passed to the click handler follows the order of the
     * options array below: 0 open, 1 delete, 2 share, 3 details.
     */
    public void showOptionsDialog() {
        String[] options = new String[] {this.openLabel, this.deleteLabel, this.shareLabel, this.detailsLabel};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.SelectOption);
        builder.setCancelable(true);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    String path = AudioListFragment.this.audioList.get(AudioListFragment.this.selectedIndex).getPath();
                    // The content URI authority is the package name plus ".provider"; FileProvider
                    // throws IllegalArgumentException if no provider with that authority covers
                    // this path.
                    Uri uri = FileProvider.getUriForFile(AudioListFragment.this.getActivity(), AudioListFragment.this.getActivity().getApplicationContext().getPackageName() + ".provider", new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "audio/*");
                    // setFlags replaces all flags, so the read grant must be added after it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The chooser lets the user pick any audio player that accepts the granted
                    // URI.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Open)), 1234);

                } else if (which == 1) {
                    AudioListFragment.this.showDeleteDialog().show();
                } else if (which == 2) {
                    // Sharing sends the same provider URI as a stream extra, with read access
                    // granted to the receiver.
                    String path = AudioListFragment.this.audioList.get(AudioListFragment.this.selectedIndex).getPath();
                    Uri uri = FileProvider.getUriForFile(AudioListFragment.this.getActivity(), AudioListFragment.this.getActivity().getApplicationContext().getPackageName() + ".provider", new File(path));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AudioListFragment.this.startActivity(intent);
                } else if (which == 3) {
                    String path = AudioListFragment.this.audioList.get(AudioListFragment.this.selectedIndex).getPath();
                    File file = new File(path);
                    String name = file.getName();
                    String absolutePath = file.getAbsolutePath();
                    long sizeInMb = file.length() / 1024L / 1024L;
                    // The shown size comes from the file on disk, whereas list rows show the size
                    // stored in the media store.
                    String sizeText = AudioListFragment.formatFileSize(file.length());
                    Date date = new Date(file.lastModified());
                    // Modification date is shown as day, short month and year, e.g. "05 Mar 2021".
                    String modifiedDate = (new SimpleDateFormat("dd MMM yyyy")).format(date);
                    final Dialog detailsDialog = new Dialog(AudioListFragment.this.getActivity());
                    detailsDialog.setContentView(R.layout.custom);
                    detailsDialog.setTitle(AudioListFragment.this.getResources() . getString(R.string.Deteils));
                    TextView titleView = new TextView(AudioListFragment.this.getActivity());
                    titleView.setText("File Detail");
                    titleView.setPadding(10, 10, 10, 10);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextColor(AudioListFragment.this.getResources() . getColor(R.color.black));
                    detailsDialog.setTitle(R.string.Details);
                    // These views exist only after setContentView above, so the lookups must come
                    // after it.
                    TextView nameView =  detailsDialog.findViewById(R.id.text1);
                    TextView sizeView =  detailsDialog.findViewById(R.id.text2);
                    TextView dateView =  detailsDialog.findViewById(R.id.text3);
                    final TextView pathView =  detailsDialog.findViewById(R.id.text4);
                    nameView.setText(name);
                    sizeView.setText(sizeText);
                    dateView.setText(modifiedDate);
                    pathView.setText(absolutePath);
                    Button okButton =  detailsDialog.findViewById(R.id.buttondialogok);
                    okButton.setOnClickListener(new
            View.OnClickListener()
                    {
                        public void onClick(View view) {

                            detailsDialog.dismiss();
                        }
                    });
                    detailsDialog.show();
                }

            }
        });
        // This later call overrides setCancelable(true), so Back or an outside tap does not close
        // the menu; only Cancel or picking an option does.
        builder.setCancelable(false);
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Formats milliseconds as HH:MM:SS, e.g. 3,725,000 ms becomes 01:02:05.
     */
    public String formatDuration(long millis)
    {
        // Hours are taken modulo 24, so only the hour part within a day is shown.
        int hours = (int)TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int minutes = (int)TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int seconds = (int)TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder
    {
        RelativeLayout container;
        TextView dateView;
        TextView durationView;
        ImageView iconImage;
        ImageView selectImage;
        TextView sizeView;
        ImageView thumbImage;
        TextView timeView;
        TextView titleView;
    }

    /**
     * Adapts a list of AudioItem objects to rows, using the list position as both the item ID and
     * the index passed back on click.
     */
    public class AudioListAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList<AudioItem> items;
        RelativeLayout rowLayout;

        public AudioListAdapter(Context context, ArrayList<AudioItem> items)
        {
            this.context = context;
            this.items = items;
        }

        public int getCount()
        {
            return this.items.size();
        }

        public Object getItem(int position)
        {
            return this.items.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Creates or reuses a row view, then binds the thumbnail, title, size, duration, and the
         * file's modification date and time for the item at this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AudioListFragment.ViewHolder holder;
            // A null convertView means no recycled row is available, so one is inflated and its
            // holder is stored as the tag for later reuse.
            if (convertView == null) {
                holder = AudioListFragment.this.new ViewHolder();
                LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =  inflater.inflate(
                        R.layout.album_wise_video_single, null
                );
                holder.titleView =   convertView.findViewById(R.id.title);
                holder.durationView =   convertView.findViewById(R.id.durations);
                holder.dateView =   convertView.findViewById(R.id.date);
                holder.sizeView =   convertView.findViewById(R.id.size);
                holder.timeView =   convertView.findViewById(R.id.time);
                holder.selectImage =   convertView.findViewById(R.id.select_image);
                holder.thumbImage =   convertView.findViewById(R.id.thumbimage);
                holder.iconImage =  convertView.findViewById(R.id.imageView55);
                holder.container =   convertView.findViewById(R.id.ll1);
                this.rowLayout = (RelativeLayout)convertView;
                convertView.setTag(holder);
            } else {
                holder = (AudioListFragment.ViewHolder)convertView.getTag();
            }

            AudioItem item = (AudioItem)this.getItem(position);
            // Glide is only asked to load a thumbnail when a path exists; the placeholder icon
            // shows until loading finishes or if it fails.
            if (item.getPath() != null) {
                Uri uri = Uri.fromFile(new File(item.getPath()));


                    // The request is bound to the fragment's activity, so Glide ties the load to
                    // that activity's lifecycle, and override(200, 200) limits the decoded size.
                    RequestBuilder<Drawable> request = Glide.with(AudioListFragment.this.getActivity()).load(uri);
                    request.override(200, 200);
                    request.dontAnimate();
                    request.placeholder(AudioListFragment.this.getResources() . getDrawable(R.drawable.ic_audiodefalt));
                    request.into(holder.thumbImage);

            }

            holder.titleView.setText(item.getTitle());
            String text = item.getPath().substring(item.getPath().lastIndexOf("/") + 1);
            text.split("\\.(?=[^\\.]+$)");
            holder.titleView.setText(item.getTitle());
            String path = item.getPath();
            File file = new File(path);
            // Date and time both come from the file's last-modified time, e.g. "March 05, 2021"
            // and "02:30 PM".
            Date date = new Date(file.lastModified());
            SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
            String dateText = format.format(date);
            format = new SimpleDateFormat("hh:mm aaa");
            String timeText = format.format(date);
            format.format(date);
            // Size and duration come from the values the media store reported for this item.
            holder.sizeView.setText(AudioListFragment.formatFileSize(item.getSize()));
            text =  AudioListFragment.this.formatDuration(item.getDuration());
            holder.titleView.setText(item.getTitle());
            holder.dateView.setText(dateText);
            holder.timeView.setText(timeText);
            holder.durationView.setText(text);
            // The listener is set on every bind, so a recycled row always reports its current
            // position rather than the one it was first created for.
            holder.container.setOnClickListener(new
            View.OnClickListener()
            {
                public void onClick(View view) {

                    AudioListFragment.this.selectedIndex = position;
                    AudioListFragment.this.selectedPath = AudioListFragment.AudioListAdapter.this.items.get(position).getPath();
                    AudioListFragment.this.showOptionsDialog();
                }
            });
            return convertView;
        }
    }

    /**
     * Loads the audio list: onPreExecute resets the list and shows a progress dialog,
     * doInBackground queries the media store off the main thread, and onPostExecute attaches a new
     * adapter.
     */
    public class LoadAudioTask extends AsyncTask<String, Void, String>
    {
        private ProgressDialog progressDialog;

        /**
         * Any failure, including a null cursor, is caught and printed, leaving audioList holding
         * whatever rows were added before the error.
         */
        protected String doInBackground(String... params)
        {
            try {
                String bucketSelection = "bucket_display_name = \"" + AudioListFragment.this.bucketName + "\"";
                Uri.parse(new File(AudioListFragment.this.bucketName).getAbsolutePath());
                Environment.getExternalStorageDirectory().getPath();
                String location = AudioListFragment.this.getActivity() . getSharedPreferences("location", Context.MODE_PRIVATE).getString("changed_loc",
                        Environment.getExternalStorageDirectory() + "/" + "AudioVideoMixer");
                // Keeps only the text after the last slash, with surrounding spaces trimmed.
                String folderName = location.substring(location.lastIndexOf('/') + 1).trim();
                // Music files stored directly or nested under the chosen folder
                String selection = "is_music !=0 AND _data LIKE ?";
                // Rebuilds the folder path as parent plus folder name with a LIKE wildcard, e.g.
                // "/storage/emulated/0/AudioVideoMixer" gives
                // "/storage/emulated/0/AudioVideoMixer/%".
                String[] selectionArgs = new String[]{new File(location).getParent() + "/" + folderName + "/%"};
                FragmentActivity activity = AudioListFragment.this.getActivity();
                String[] projection = new String[]{ "_id",  "_display_name",  "_data", "mime_type",
                        "duration",  "_size"};
                // Only the columns in the projection are read, and the rows are sorted
                // newest-added first, which is the order the list shows.
                Cursor cursor = AudioListFragment.this.getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
                        selectionArgs, "date_added DESC");
                // moveToFirst returns false for an empty result, so nothing is added and the list
                // stays empty.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        AudioItem item = new AudioItem(cursor, activity);
                        AudioListFragment.this.audioList.add(item);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result)
        {
            try{
                // Closes the progress dialog opened in onPreExecute before the list is shown.
                progressDialog.cancel();
                AudioListFragment.this.adapter = new AudioListFragment.AudioListAdapter(AudioListFragment.this.getActivity(), AudioListFragment.this.audioList);
                AudioListFragment.this.listView.setAdapter(AudioListFragment.this.adapter);
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }

        protected void onPreExecute()
        {
            // A fresh list is created on every run, so reloading never duplicates rows, and any
            // earlier adapter keeps its old list until onPostExecute replaces it.
            AudioListFragment.this.audioList = new ArrayList<>();
            try{
                progressDialog = new ProgressDialog(AudioListFragment.this.getActivity());
                progressDialog.setMessage(AudioListFragment.this.getResources().
                        getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }
}
