/*
 * Lists the videos in the app's output folder and offers open, delete, share and details actions
 * on each one. On creation it checks storage write permission on Android 6 and later, then runs
 * LoadVideosTask. That task queries MediaStore on a background thread for videos whose path lies
 * under the folder saved as changed_loc, fills videoList, and hands the list to VideoListAdapter
 * for the ListView. A row tap stores the row in selectedIndex and opens showOptionsDialog, and
 * every action then reads videoList at that index. The adapter keeps the same list object as
 * videoList, so a removal made through videoList appears after notifyDataSetChanged.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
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

public class AlbumWiseVideosFragment extends Fragment implements View.OnClickListener {

    String bucketName;
    /**
     * Folder path read from the location preferences in doInBackground; its parent and last
     * segment form the LIKE pattern for the query.
     */
    private String changedLocation;
    ArrayList<VideoItem> videoList;
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    VideoListAdapter adapter;
    ListView listView;
    String selectedPath;
    String openLabel;
    String shareLabel;
    String detailsLabel;
    String deleteLabel;
    View rootView;
    /**
     * Position in videoList of the row last tapped; the options, delete, share and details
     * handlers all read it, so it must point at a row that still exists.
     */
    int selectedIndex;


    /**
     * Builds a yes/no confirmation without showing it; the caller calls show(). On yes it deletes
     * the file at selectedIndex, asks the media scanner to rescan that path, removes the row from
     * videoList and refreshes the adapter.
     */
    private AlertDialog buildDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.delete));
        builder.setMessage(getResources().getString(R.string.deleteoption));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String path = AlbumWiseVideosFragment.this.videoList.get(AlbumWiseVideosFragment.this.selectedIndex).getPath();
                File file = new File(path);
                String file_name = path.substring(path.lastIndexOf("/") + 1);
                file_name.substring(0, file_name.lastIndexOf('.') < 0 ? file_name.length() : file_name.lastIndexOf('.'));
                // A file that is already gone is not an error: the row is still rescanned and
                // removed from the list.
                if (file.exists()) {
                    file.delete();
                }
                // Rescanning the now-missing path lets the media scanner update its record for it;
                // the completion callback does nothing.
                MediaScannerConnection.scanFile(AlbumWiseVideosFragment.this.getActivity(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                // This also removes the row from the adapter, whose items field is this same list
                // object.
                AlbumWiseVideosFragment.this.videoList.remove(AlbumWiseVideosFragment.this.selectedIndex);
                AlbumWiseVideosFragment.this.adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Returns "0" for zero or negative sizes, otherwise the size scaled to the largest fitting
     * power of 1024 with at most one decimal.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the base-1024 exponent, truncated. For 1536 bytes,
        // log10(1536)/log10(1024) is about 1.06, so it becomes 1 and 1536/1024 = 1.5 gives "1.5
        // KB". For 500 bytes it is 0, giving "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0d, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_album_wise_videos_new, container, false);
        SharedPreferences editorchangedlocation = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
        editorchangedlocation.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");

        this.listView = rootView.findViewById(R.id.album_wise_images_gridview);
        // Resolved once here because showOptionsDialog builds its item array from these fields, so
        // they must be set before any row can be tapped.
        openLabel = getResources().getString(R.string.Open);
        shareLabel = getResources().getString(R.string.Share);
        detailsLabel = getResources().getString(R.string.Deteils);
        deleteLabel = getResources().getString(R.string.delete);

        getActivity().getIntent().getExtras();

        bucketName = "AudioVideoMixer";

        // Below Android 6 the permission is granted at install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//check storage permission
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Request code 100 must match the case in onRequestPermissionsResult, which the
                // activity passes the answer on to and which starts loading on a grant.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);//ask user to grant storage permission

            } else {
                new LoadVideosTask().execute(); //storage permission already granted, load videos
            }
        } else {
            new LoadVideosTask().execute(); //call loadvideosTask
        }
        return rootView;
    }

    /**
     * Empty grantResults, as from an interrupted request, counts as a refusal and closes the
     * hosting activity; a grant starts the same load as onCreateView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    getActivity().finish();//close screen if user declines
                    return;
                } else {
                    new LoadVideosTask().execute(); //call LoadVideosTask
                    return;
                }
            default:
                return;
        }
    }

    public void onClick(View view) {
        this.selectedPositions.size(); // get size of selected videos
    }

    /**
     * The item index follows the order of the items array: 0 open, 1 delete, 2 share, 3 details.
     * Open and share build an intent and reach the shared launch at the end; delete and details
     * show their own dialog and return.
     */
    public void showOptionsDialog() {
        final String[] items = new String[]{this.openLabel, this.deleteLabel, this.shareLabel, this.detailsLabel};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.SelectOption); //Show dialog to user with to option to select from options
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                Intent intent;
                if (item == 0) {
                    String videoPath = AlbumWiseVideosFragment.this.videoList.get(AlbumWiseVideosFragment.this.selectedIndex).getPath();
                    // start new intent for open selected video for play
                    Uri videoURI = FileProvider.getUriForFile(AlbumWiseVideosFragment.this.getActivity(), AlbumWiseVideosFragment.this.getActivity().getApplicationContext().getPackageName() + ".provider", new File(videoPath));
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(videoURI, "video/*");
                    // setFlags replaces all flags, so it has to run before the addFlags call at
                    // the end; in the other order the read grant would be lost.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (item == 1) { //delete video file
                    // Delete asks for confirmation in a second dialog, which reads selectedIndex
                    // again when the user answers.
                    AlbumWiseVideosFragment.this.buildDeleteDialog().show();
                    return;
                } else if (item != 2) {
                    if (item == 3) {
                        String path = AlbumWiseVideosFragment.this.videoList.get(AlbumWiseVideosFragment.this.selectedIndex).getPath();
                        File file = new File(path);
                        String fileName = file.getName();
                        String filePath = file.getAbsolutePath();
                        // Size is in whole megabytes by integer division: 1,572,864 bytes gives
                        // 1536 KB and then "1 MB", and any file under 1 MB shows "0 MB".
                        String fileSize = String.valueOf((file.length() / 1024) / 1024) + " MB";
                        String date = new SimpleDateFormat("dd MMM yyyy").format(new Date(file.lastModified()));
                        final Dialog dialog = new Dialog(AlbumWiseVideosFragment.this.getActivity());
                        dialog.setContentView(R.layout.custom);  //dialog Show all details about file selected by user
                        TextView title = new TextView(AlbumWiseVideosFragment.this.getActivity());
                        title.setText("File Detail");
                        title.setPadding(10, 10, 10, 10);
                        title.setGravity(Gravity.CENTER);
                        title.setTextColor(AlbumWiseVideosFragment.this.getResources().getColor(R.color.black));
                        dialog.setTitle("Details");
                        TextView name = dialog.findViewById(R.id.text1);
                        TextView size = dialog.findViewById(R.id.text2);
                        TextView location = dialog.findViewById(R.id.text3);
                        TextView path1 = dialog.findViewById(R.id.text4);
                        name.setText(fileName);
                        size.setText(fileSize);
                        // The third text field shows the file's last-modified date, formatted as
                        // dd MMM yyyy.
                        location.setText(date);
                        path1.setText(filePath);
                        ((Button) dialog.findViewById(R.id.buttondialogok)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    return;
                } else {
                    String path = AlbumWiseVideosFragment.this.videoList.get(AlbumWiseVideosFragment.this.selectedIndex).getPath(); // selected video path
                    File file = new File(path);//Get file from selected file Path
                    //Convert Give File to share on social Media With other Option
                    Uri url = FileProvider.getUriForFile(AlbumWiseVideosFragment.this.getActivity(), AlbumWiseVideosFragment.this.getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, url);
                }
                // Only open and share get here. The read grant lets the receiving app open the
                // content URI served by FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                AlbumWiseVideosFragment.this.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each taken modulo its next unit.
     * 3,725,000 ms gives "01:02:05"; hours wrap at 24, so 25 hours shows as "01".
     */
    public String formatDuration(long millis) {
        int hrs = ((int) TimeUnit.MILLISECONDS.toHours(millis)) % 24;
        int min = ((int) TimeUnit.MILLISECONDS.toMinutes(millis)) % 60;
        int sec = ((int) TimeUnit.MILLISECONDS.toSeconds(millis)) % 60;
        return String.format("%02d:%02d:%02d", hrs, min, sec);
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    class ViewHolder {
        ImageView selectImage;
        RelativeLayout rowLayout;
        ImageView thumbImage;
        TextView dateText;
        TextView sizeText;
        TextView titleText;
        ImageView iconImage;
        TextView timeText;
        TextView durationText;

        ViewHolder() {
        }
    }

    /**
     * Binds VideoItem rows to the list. items is the list passed in by onPostExecute, which is
     * videoList itself.
     */
    public class VideoListAdapter extends BaseAdapter {
        private Context context;
        RelativeLayout rowLayout;
        private ArrayList<VideoItem> items;

        public VideoListAdapter(Context context, ArrayList<VideoItem> it) { //constructor of class
            this.context = context;
            items = it;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Ids are positions, so an item's id shifts after a row above it is deleted.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            View rowView;
            ViewHolder holder;
            // A null view means there is no row to recycle, so a row is inflated and given a new
            // holder as its tag. Otherwise the tag's holder is reused, which relies on every row
            // coming from this inflate.
            if (view == null) {
                holder = new ViewHolder();
                rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.album_wise_video_single2, null);
                holder.titleText = rowView.findViewById(R.id.title);
                holder.durationText = rowView.findViewById(R.id.durations);
                holder.dateText = rowView.findViewById(R.id.date);
                holder.sizeText = rowView.findViewById(R.id.size);
                holder.timeText = rowView.findViewById(R.id.time);
                holder.selectImage = rowView.findViewById(R.id.select_image);
                holder.thumbImage = rowView.findViewById(R.id.thumbimage);
                holder.iconImage = rowView.findViewById(R.id.imageView55);
                holder.rowLayout = rowView.findViewById(R.id.ll1);
                rowLayout = (RelativeLayout) rowView;
                rowView.setTag(holder);
            } else {
                rowView = view;
                holder = (ViewHolder) view.getTag();
            }
            VideoItem video = (VideoItem) getItem(position);
            if (video.getPath() != null) {
                Uri myUri = Uri.fromFile(new File(video.getPath()));
                //load image of video in Thumbnail view of selected video
                RequestBuilder<Drawable> load = Glide.with(getActivity()).load(myUri);
                load.override(200, 200);
                load.dontAnimate();
                load.placeholder(getResources().getDrawable(R.drawable.default_icon));
                load.into(holder.thumbImage);

            }
            holder.titleText.setText(video.getTitle());
            video.getPath().substring(video.getPath().lastIndexOf("/") + 1).split("\\.(?=[^\\.]+$)");
            File file = new File(video.getPath());
            // Date and time both come from the file's last-modified stamp on disk, not from
            // MediaStore.
            Date lastModDate = new Date(file.lastModified());
            String date_of_creation = new SimpleDateFormat("MMMM dd, yyyy").format(lastModDate);
            String time_of_creation = new SimpleDateFormat("hh:mm aaa").format(lastModDate);
            holder.dateText.setText(date_of_creation);
            holder.sizeText.setText(AlbumWiseVideosFragment.formatSize(video.getSize()));
            String duration = AlbumWiseVideosFragment.this.formatDuration(video.getDuration());
            holder.durationText.setText(duration);
            holder.titleText.setText(video.getTitle());
            holder.timeText.setText(time_of_creation);
            holder.durationText.setText(duration);
            // The listener is set on every bind, not only on inflate, so the captured position
            // matches the row shown after recycling.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View rowView) {
                    // Records the tapped row before showOptionsDialog, because that dialog's
                    // handlers read selectedIndex.
                    final AlbumWiseVideosFragment gallaryFragment = VideoListAdapter.this.outerFragment();
                    gallaryFragment.selectedIndex = position;
                    gallaryFragment.selectedPath = items.get(position).getPath();
                    showOptionsDialog();
                }

            });
            return rowView;
        }

        final AlbumWiseVideosFragment outerFragment() {
            return AlbumWiseVideosFragment.this;
        }
    }

    /**
     * Runs the MediaStore query off the UI thread. onPreExecute resets videoList and shows a
     * progress dialog that can't be cancelled, doInBackground fills the list, and onPostExecute
     * closes the dialog and attaches a new adapter.
     */
    public class LoadVideosTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        public LoadVideosTask() {
        }

        protected String doInBackground(String... urls) {
            try {
                String search = "bucket_display_name = \"" + AlbumWiseVideosFragment.this.bucketName + "\"";
                File imageFile = new File(AlbumWiseVideosFragment.this.bucketName);
                Uri.parse(imageFile.getAbsolutePath());

                SharedPreferences editorchangedlocation = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
                // When no folder has ever been saved, the default is AudioVideoMixer on external
                // storage.
                changedLocation = editorchangedlocation.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
                String folder = changedLocation.substring(changedLocation.lastIndexOf('/') + 1).trim();
                File newFile = new File(changedLocation);
                FragmentActivity _activity = getActivity();
                // For /storage/emulated/0/AudioVideoMixer the argument becomes
                // /storage/emulated/0/AudioVideoMixer/%. The trailing slash keeps a sibling such
                // as AudioVideoMixer2 out, while % also matches slashes, so subfolders are
                // included. Rows are sorted newest DATE_TAKEN first.
                String selection = "bucket_id !=0" + " AND " + MediaStore.Video.Media.DATA + " LIKE ?";
                String[] selectionArgs = {newFile.getParent() + "/" + folder + "/%"};
                String[] projection = {"_id", "title", "_data", "mime_type", "duration", "_size"};
                String[] thumbColumns = {"_data"};
                Cursor imagecursor = AlbumWiseVideosFragment.this.getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                if (imagecursor.moveToFirst()) {
                    do {
                        int id;
                        VideoItem video = null;
                        id = imagecursor.getInt(imagecursor.getColumnIndex("_id"));
                        // For each video, a second query fetches its thumbnail rows by video id;
                        // that cursor, the video cursor on its current row and the activity are
                        // passed to VideoItem.
                        video = new VideoItem(imagecursor, AlbumWiseVideosFragment.this.getActivity().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(id)}, null), _activity);
                        AlbumWiseVideosFragment.this.videoList.add(video);
                    } while (imagecursor.moveToNext());
                }
                imagecursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                progressDialog.cancel();
                // The adapter wraps videoList itself, not a copy, which is what lets the delete
                // dialog update the shown rows.
                AlbumWiseVideosFragment.this.adapter = new VideoListAdapter(AlbumWiseVideosFragment.this.getActivity(), AlbumWiseVideosFragment.this.videoList);
                AlbumWiseVideosFragment.this.listView.setAdapter(AlbumWiseVideosFragment.this.adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            // Runs on the UI thread before the background work; a fresh list on each run keeps
            // rows from an earlier run from being listed twice.
            AlbumWiseVideosFragment.this.videoList = new ArrayList<>();
            try {
                this.progressDialog = new ProgressDialog(AlbumWiseVideosFragment.this.getActivity());
                this.progressDialog.setMessage(AlbumWiseVideosFragment.this.getResources().getString(R.string.loading_videos));
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
