/*
 * Plays one audio file, lets the user pick a start and end on a range bar, and cuts that range to
 * an MP3 with mobile-ffmpeg. onCreate takes the input either from the "audio_path_from_videoview"
 * extra or from AudioListActivity.audioList at the "position" extra, builds a timestamped output
 * path in the saved folder and wires the views; playback and the waveform start only once
 * RECORD_AUDIO is granted. Range changes keep startValue, endValue, startTime and clipDuration in
 * step. trimAudio passes startTime and clipDuration to ffmpeg, whose log lines drive the progress
 * dialog through onLog and handleFfmpegOutput. A successful run is media-scanned, then the
 * saved-files screen opens, after an interstitial ad if one has loaded.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AudioPlayer extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener<Integer>, MediaPlayer.OnCompletionListener, LogListener {

    SeekBar seekBar;
    ImageButton playPauseButton;
    RangeSeekBar<Integer> rangeSeekBar;
    RelativeLayout seekLayout;
    Button trimButton;
    /**
     * Index into AudioListActivity.audioList; it is read from the "position" extra only in the
     * list branch of onCreate.
     */
    int position;
    /**
     * Selected range in milliseconds. endValue starts at the full duration, and progressUpdater
     * treats 0 as "no end set".
     */
    int startValue, endValue;
    /**
     * Length of the input in milliseconds; it is the maximum of both the seek bar and the range
     * bar.
     */
    int duration;
    /**
     * ffmpeg -ss and -t arguments in "HH:mm:ss.SSS" form, rebuilt by formatDurationWithMillis
     * whenever the range or player changes.
     */
    String startTime, clipDuration;
    /**
     * Folder read from the "location" preferences in onCreate; outputPath is built inside it.
     */
    String outputDir;
    String baseName;
    String outputPath;
    String inputPath;
    private ProgressDialog progressDialog;
    String fileName;
    Toolbar toolbar;
    TextView fileNameText;
    TextView minDurText;
    TextView maxDurText;
    TextView currentTimeText;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts
     * progressUpdater to that thread's looper.
     */
    Handler seekHandler = new Handler();
    Visualizer visualizer;
    VisualizerView visualizerView;
    MediaPlayer mediaPlayer;
    Handler handler = new Handler();
    /**
     * Set by onCompletion and cleared by onClick, which then restarts from startValue instead of
     * toggling.
     */
    boolean completed = false;
    private AdView adView;
    InterstitialAd interstitialAd;
    // Updates the seek bar and time label, and pauses once the end of the selected range is reached
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) return;
            int position = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(position);
            // Reposts itself every 100 ms, so the loop runs until removeCallbacks in
            // onStartTrackingTouch or onDestroy, and keeps ticking while paused.
            seekHandler.postDelayed(this, 100);
            currentTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
            // The check is "at or past" because a 100 ms tick can overshoot endValue. With
            // endValue 30000 and a tick at 30040, playback still pauses.
            if (endValue != 0 && (endValue == mediaPlayer.getCurrentPosition() || endValue < mediaPlayer.getCurrentPosition())) {
                mediaPlayer.pause();
                playPauseButton.setBackgroundResource(R.drawable.play);
            }
        }
    };


    /**
     * Registers the new MP3 with the media store: a scan broadcast above API 18, a mount broadcast
     * below API 19, and always MediaScannerConnection. Navigation waits for the scan-complete
     * callback.
     */
    private void scanOutputFile() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(outputPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            AudioPlayer.this.sendBroadcast(mediaScanIntent);

        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        // The ad and the activity calls are moved onto the UI thread before they
                        // run.
                        AudioPlayer.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A loaded ad is shown and its onAdClosed listener in onCreate
                                // does the navigation. interstitialAd is only created in the list
                                // branch, so a file opened from the video view always takes the
                                // else path.
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();


                                } else {
                                    // Closes the list screen and this one, then opens the
                                    // saved-files screen with "audio" set to true.
                                    Intent intent = new Intent(AudioPlayer.this, Saved_AudioVideo_Folder.class);
                                    AudioListActivity.activity.finish();
                                    AudioPlayer.this.finish();
                                    intent.putExtra("audio", true);
                                    startActivity(intent);
                                }


                            }
                        });
                    }
                });
    }


    /**
     * "-ss" placed before "-i" seeks the input to startTime, "-y" overwrites outputPath, and "-t"
     * limits the output to clipDuration, re-encoded with libmp3lame. The dialog is built here but
     * shown later by handleFfmpegOutput, and the log callback is set before the run and cleared in
     * the completion callback.
     */
    private void trimAudio() {

        String[] cmd = new String[]{"-ss", startTime, "-y", "-i", inputPath, "-t", clipDuration, "-acodec", "libmp3lame", outputPath};
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait... ");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Config.enableLogCallback(message -> onLog(message.getText()));
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // Return code 0 means success and 255 cancellation; any other value is logged as a
                // failure.
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully!");
                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user!");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with rc=%d!", returnCode));
                }
                // The dialog shows once handleFfmpegOutput has read the duration. Only a run that
                // succeeded is scanned and shown as saved.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (returnCode == 0) {
                    scanOutputFile();
                } else {
                    Toast.makeText(AudioPlayer.this, "Saving failed", Toast.LENGTH_LONG).show();
                }

                Config.enableLogCallback(null);
            }
        });

    }

    /**
     * Creates every missing parent with mkdirs and returns true whatever mkdirs reports.
     */
    public static boolean createDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return true;
    }

    /**
     * Denominator of the progress percentage; set to endValue - startValue when the dialog is
     * shown.
     */
    private long totalDurationMs;
    /**
     * True between an ffmpeg line holding "Duration:" and the next line, which shows the dialog.
     */
    private boolean durationPending = false;

    /**
     * Takes the text after "time=" up to the next space. "size= 512kB time=00:00:30.00 bitrate=…"
     * yields "00:00:30.00", which parseTimeToMillis turns into 30000.
     */
    private long parseCurrentTimeMs(String line) {
        int startTimeFrom = line.indexOf("time=") + 5;
        int endTime = line.indexOf(' ', startTimeFrom);

        return parseTimeToMillis(line.substring(startTimeFrom, endTime));
    }

    /**
     * MediaPlayer.create returns null when the file can't be prepared; the screen then closes with
     * "Corrupted File". Otherwise the visualizer is attached to the player's audio session before
     * start, and clipDuration is reset to the player's full length.
     */
    private void startPlayback() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = MediaPlayer.create(AudioPlayer.this, Uri.fromFile(new File(inputPath)));

        if (mediaPlayer != null) {
            setupVisualizer();
            visualizer.setEnabled(true);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
            playPauseButton.setBackgroundResource(R.drawable.stop);
            clipDuration = formatDurationWithMillis(mediaPlayer.getDuration());
        } else {
            finish();
            Toast.makeText(AudioPlayer.this, "Corrupted File", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the UI thread through onLog. Until the progress dialog is showing, a line containing
     * "Duration:" arms durationPending, and the next log line shows the dialog. Progress is then
     * tracked against the length of the range, which is what ffmpeg writes.
     */
    private void handleFfmpegOutput(String line) {

        if (!progressDialog.isShowing()) {

            if (line.contains("Duration:")) {
                durationPending = true;
            } else if (durationPending) {
                durationPending = false;
                totalDurationMs = endValue - startValue;

                progressDialog.show();
                progressDialog.setProgress(0);
            }
        } else {

            if (line.contains("time=") && totalDurationMs > 0) {
                // Percentage of the range written. At 30000 ms of 120000 ms it is 25. An empty
                // range shows none, because long division by zero throws ArithmeticException.
                int progress = (int) (parseCurrentTimeMs(line) * 100 / totalDurationMs);

                progressDialog.setProgress(progress);
                Log.w("TAGGG", "kk:" + progress);
            }
        }

    }

    /**
     * Both strings are parsed with the same pattern and the midnight value is subtracted, so the
     * time-zone offset of the parsed Dates cancels out. ffmpeg prints hundredths, which the
     * appended 0 makes milliseconds: "00:01:05.50" gives 65500. Input that starts with '-' or
     * fails to parse returns 0.
     */
    private long parseTimeToMillis(String timeString) {
        if (timeString.charAt(0) != '-')
            try {
                SimpleDateFormat mSDF = new SimpleDateFormat("HH:mm:ss.SS");

                Date d1 = mSDF.parse("00:00:00.00");
                Date d2 = mSDF.parse(timeString + "0");

                return d2.getTime() - d1.getTime();
            } catch (ParseException ignored) {
            }

        return 0;
    }

    /**
     * Uses the largest capture size at half the maximum capture rate. The flags (true, false)
     * request waveform data only, so onFftDataCapture receives nothing.
     */
    private void setupVisualizer() {
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                        visualizerView.updateWaveform(bytes);
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatDurationWithMillis(long duration) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
        int millis = (int) (duration % 1000);

        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatTime(long duration) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(duration) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duration) % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minVal, Integer maxVal) {
        if (startValue != minVal) {
            mediaPlayer.seekTo(minVal);
            minDurText.setText(formatTime(minVal));
        }
        if (endValue != maxVal) {
            mediaPlayer.seekTo(maxVal - 1000);
            maxDurText.setText(formatTime(maxVal));
        }

        startValue = minVal;
        endValue = maxVal;
        seekBar.setSecondaryProgress(minVal);
        startTime = formatDurationWithMillis(minVal);
        clipDuration = formatDurationWithMillis(maxVal - minVal);
        // The seek bar returns to the start even when only the end moved.
        seekBar.setProgress(minVal);
    }

    /**
     * First tick comes after 100 ms; each tick then reposts itself.
     */
    public void scheduleProgressUpdate() {
        seekHandler.postDelayed(progressUpdater, 100);
    }


    @Override
    public void onLog(final String message) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handleFfmpegOutput(message);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_pause_button) {
            if ((endValue == mediaPlayer.getCurrentPosition()) || endValue < mediaPlayer.getCurrentPosition()) {
                mediaPlayer.seekTo(startValue);
                mediaPlayer.start();
                playPauseButton.setBackgroundResource(R.drawable.stop);
                visualizer.setEnabled(true);
                completed = false;
            } else if (completed) {
                completed = false;
                mediaPlayer.seekTo(startValue);
                mediaPlayer.start();
                playPauseButton.setBackgroundResource(R.drawable.stop);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setBackgroundResource(R.drawable.play);
                    visualizer.setEnabled(false);
                } else {
                    mediaPlayer.seekTo(startValue);
                    mediaPlayer.start();
                    playPauseButton.setBackgroundResource(R.drawable.stop);
                    visualizer.setEnabled(true);
                }
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player2);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.AudioCutter));
        setSupportActionBar(toolbar);
        // Chane_path writes "changed_loc" in these preferences. The default is an AudioVideoMixer
        // folder in external storage.
        SharedPreferences prefs = getSharedPreferences("location", MODE_PRIVATE);
        final String defpath = prefs.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        outputDir = defpath;

        ActionBar actionBar1 = getSupportActionBar();
        if (actionBar1 != null) {
            actionBar1.setDisplayShowHomeEnabled(true);
            actionBar1.setDisplayHomeAsUpEnabled(true);
        }

        createDirectory(defpath);


        ProgressDialog progressDialog = new ProgressDialog(this);
        // The video-view branch measures the duration by preparing a temporary MediaPlayer and
        // releasing it at once.
        if (getIntent().getStringExtra("audio_path_from_videoview") != null) {
            inputPath = getIntent().getStringExtra("audio_path_from_videoview");

            MediaPlayer mp = new MediaPlayer();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(inputPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fis.getFD();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mp.setDataSource(inputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            duration = mp.getDuration();
            mp.release();
        } else {
            // The list branch takes the duration from the list item and is the only branch that
            // loads ads.
            duration = (int) AudioListActivity.audioList.get(position).getDuration();


            // Loaded at this point so scanOutputFile can find it loaded once saving finishes.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
            AdRequest adRequest2 = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest2);

            // Set the AdListener.
            interstitialAd.setAdListener(new AdListener() {

                // Same navigation as the no-ad path in scanOutputFile.
                public void onAdClosed() {
                    Intent intent = new Intent(AudioPlayer.this, Saved_AudioVideo_Folder.class);
                    intent.putExtra("audio", true);
                    AudioListActivity.activity.finish();
                    AudioPlayer.this.finish();
                    startActivity(intent);
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }
            });

            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
        // Until the range changes, the cut covers the whole file from zero.
        startTime = "00:00:00.000";
        clipDuration = formatDurationWithMillis(duration);
        if (getIntent().getStringExtra("audio_path_from_videoview") != null) {
            // Seconds since the epoch go into the name, so repeated cuts of one file get different
            // outputs.
            String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

            baseName = new File(inputPath).getName();
            // Only the text before the first dot is kept: "my.song.mp3" gives baseName "my" and
            // output "<dir>/my<seconds>.mp3".
            String[] nameParts = baseName.split("\\.");
            baseName = nameParts[0];
            outputPath = outputDir + File.separator + baseName + timeStamp + ".mp3";
            fileName = inputPath;
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            fileNameText = findViewById(R.id.tvvideoname);
            fileNameText.setText(fileName);
            seekBar = findViewById(R.id.seekBar1);
            trimButton = findViewById(R.id.trim);

            visualizerView = findViewById(R.id.myvisualizerview);
            playPauseButton = findViewById(R.id.play_pause_button);
            seekLayout = findViewById(R.id.seeklayout_new);
            playPauseButton.setOnClickListener(this);
            seekBar.setProgress(0);
            seekBar.setMax(duration);
            scheduleProgressUpdate();
            seekBar.setOnSeekBarChangeListener(this);
            // The range bar spans 0..duration ms and is added to seekLayout at run time.
            rangeSeekBar = new RangeSeekBar<Integer>(0, duration, this);
            seekLayout.addView(rangeSeekBar);
            rangeSeekBar.setOnRangeSeekBarChangeListener(this);

            // Makes progressUpdater pause at the end of the file until the range is narrowed.
            endValue = duration;

            maxDurText = findViewById(R.id.max_dur);
            minDurText = findViewById(R.id.min_dur1);
            currentTimeText = findViewById(R.id.current);

            maxDurText.setText(formatTime(duration));
            minDurText.setText("00:00:00");
            currentTimeText.setText("00:00:00");


        } else {

            if (AudioListActivity.audioList != null) {
                // Defaults to -1 when the extra is absent.
                position = getIntent().getIntExtra("position", -1);
                baseName = AudioListActivity.audioList.get(position).getTitle();
                String[] nameParts = baseName.split("\\.");
                baseName = nameParts[0];
                String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                outputPath = outputDir + File.separator + baseName + timeStamp + ".mp3";
                inputPath = AudioListActivity.audioList.get(position).getPath();
                fileName = inputPath;
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                fileNameText = findViewById(R.id.tvvideoname);
                fileNameText.setText(fileName);
                duration = (int) AudioListActivity.audioList.get(position).getDuration();
                seekBar = findViewById(R.id.seekBar1);
                trimButton = findViewById(R.id.trim);

                visualizerView = findViewById(R.id.myvisualizerview);
                playPauseButton = findViewById(R.id.play_pause_button);
                seekLayout = findViewById(R.id.seeklayout_new);
                playPauseButton.setOnClickListener(this);
                seekBar.setProgress(0);
                seekBar.setMax(duration);
                scheduleProgressUpdate();
                seekBar.setOnSeekBarChangeListener(this);
                rangeSeekBar = new RangeSeekBar<Integer>(0, duration, this);
                seekLayout.addView(rangeSeekBar);
                rangeSeekBar.setOnRangeSeekBarChangeListener(this);

                endValue = duration;

                maxDurText = findViewById(R.id.max_dur);
                minDurText = findViewById(R.id.min_dur1);
                currentTimeText = findViewById(R.id.current);

                maxDurText.setText(formatTime(duration));
                minDurText.setText("00:00:00");
                currentTimeText.setText("00:00:00");


            }
        }
        // Request code 9 is matched in onRequestPermissionsResult. Below API 23 the permission is
        // granted at install, so playback starts at once.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 9);
        } else {
            startPlayback();

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        seekHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setBackgroundResource(R.drawable.play);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            visualizer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action:

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setBackgroundResource(R.drawable.play);

                }
                trimAudio();

                return true;

            default:
                return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setBackgroundResource(R.drawable.play);

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 9: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPlayback();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        playPauseButton.setBackground(getResources().getDrawable(R.drawable.play));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleProgressUpdate();

    }


}
