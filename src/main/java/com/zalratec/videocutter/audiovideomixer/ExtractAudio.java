/*
 * Plays a video chosen from AlbumWiseVideos_3.videoList by the "position" extra, lets the user
 * mark a start and an end on a range bar, and on the toolbar action runs an asynchronous
 * mobile-ffmpeg command that copies the audio stream of that range into an .aac file in the save
 * folder. rangeStart and rangeEnd are set by the range bar and read by the 100 ms refresh task
 * that pauses playback at the end, by the play button and by the progress dialog; startTime and
 * clipDuration carry the same range as text into the command. ffmpeg log lines come back through
 * onLog and drive the dialog, and on success the file is media-scanned before the saved-files
 * screen opens. A second audio file picked through request code 20 can play over the video while
 * the video's own sound is silenced.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.arthenica.mobileffmpeg.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for the video seek bar, the range bar, the play button, the picked
 * track's completion and the ffmpeg log.
 */
public class ExtractAudio  extends androidx.appcompat.app.AppCompatActivity
        implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, RangeSeekBar.OnRangeSeekBarChangeListener<Integer> ,MediaPlayer.OnCompletionListener, LogListener
{

    LinearLayout linearLayout;
    /**
     * Folder from the "changed_loc" preference, defaulting to AudioVideoMixer on external storage;
     * the temp folder and the output file both sit under it.
     */
    String saveDir;
    /**
     * Same path as videoFilePath; it is quoted into the ffmpeg command as the -i input.
     */
    String inputPath;
    VideoView videoView;
    /**
     * Built in onCreate as saveDir, title and stamp plus ".aac"; the command writes here and
     * scanSavedFile scans this path.
     */
    String outputPath;
    SeekBar videoSeekBar;
    /**
     * The range as "HH:mm:ss.SSS" text for the -ss and -t options; the range bar rewrites both on
     * every change, and before any change they cover the whole video.
     */
    String startTime, clipDuration;
    RelativeLayout seekLayout;
    RangeSeekBar<Integer> rangeSeekBar;
    ImageButton playButton;
    Button actionButton;
    TextView positionText, durationText, startTimeText;
    TextView videoNameText;
    TextView audioNameText;
    File tempVideoFile, tempAudioFile;
    /**
     * Video length in milliseconds from the list entry, cast to int; it is the maximum of the
     * video bar and the range bar.
     */
    int videoDuration;
    RelativeLayout audioLayout;

    /**
     * Created on the thread that builds the activity, so tasks posted here run on the UI thread,
     * where the views may be touched.
     */
    Handler videoHandler = new Handler();

    Handler audioHandler = new Handler();
    
    String videoFilePath;
    String selectedPath;
    /**
     * Set by the video's completion listener so the next play tap restarts both players from
     * rangeStart instead of pausing.
     */
    boolean playbackEnded = false;
    /**
     * Last position chosen on the audio bar; every play tap seeks the picked track back to it.
     */
    int audioSeekPosition = 0;
    boolean audioSelected = false;
    RelativeLayout lasLayout;
    String videoName, audioPath, audioName;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    TextView audioPositionText;
    private AdView adView;
    /**
     * The VideoView's own MediaPlayer, stored once the video is prepared; it stays null until
     * then, which is why every volume change checks it.
     */
    MediaPlayer videoAudioPlayer;
    MediaPlayer audioPlayer;
    Toolbar toolbar;
    SeekBar audioSeekBar;
    int selectedIndex;
    boolean videoMuted = false;
    /**
     * True from a log line holding "Duration:" until the next line, which is the one that shows
     * the dialog.
     */
    private boolean durationFound;
    /**
     * Length of the chosen range in milliseconds, fixed when the dialog is shown; it is the
     * divisor for the percent.
     */
    private long totalDuration;
    private ProgressDialog progressDialog;

    //To Refresh Duration
    private Runnable videoProgressTask = new Runnable() {
        // Reposts itself every 100 ms; the duration label shows the range end rather than the
        // video length, and the video is paused once its position reaches or passes rangeEnd,
        // which is how playback stops at the end of the range.
        public void run() {
            int videoCurrentPosition = videoView.getCurrentPosition();
            durationText.setText(formatTime(rangeEnd));
            positionText.setText(formatTime(videoCurrentPosition));
            videoSeekBar.setProgress(videoCurrentPosition);
            // Reposting comes before the end check, so the loop keeps running after it pauses the
            // video; only the removeCallbacks calls in onStartTrackingTouch and onDestroy stop it.
            videoHandler.postDelayed(this, 100);

            // A rangeEnd of 0 never pauses. Example: with rangeEnd 60000, a position read of 60050
            // pauses the video.
            if (rangeEnd != 0 && ((rangeEnd == videoView.getCurrentPosition()) || (rangeEnd < videoView.getCurrentPosition()))) {
                videoView.pause();
            }
        }
    };

    /**
     * Milliseconds of the chosen range; onCreate sets them to 0 and videoDuration, and the range
     * bar callback replaces both.
     */
    int rangeStart, rangeEnd;

    //To Refresh Audio Bar
    private Runnable audioProgressTask = new Runnable() {
        public void run() {
            int audioCurrentPosition = audioPlayer.getCurrentPosition();

            audioSeekBar.setProgress(audioCurrentPosition);
            audioHandler.postDelayed(this, 100);

        }
    };
    /**
     * Calls updateAudioProgress, which posts this task again after 1000 ms, so once started it
     * keeps ticking once a second.
     */
    Runnable audioTickTask = new Runnable() {
        @Override
        public void run() {
            updateAudioProgress();
        }
    };

    /**
     * Registers the new file with the media store: API 19 and later get a scan broadcast for the
     * one file, older versions a media-mounted broadcast for all external storage, as the two
     * version tests split at the same point. The MediaScannerConnection scan runs in every case,
     * and only its completion leads on to the saved-files screen.
     */
    private void scanSavedFile() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath)));
            sendBroadcast(scanFileIntent);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        }
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {


                        // The scan result may arrive off the UI thread, so finishing activities
                        // and starting the next one is moved onto it.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Intent i = new Intent(ExtractAudio.this, Saved_AudioVideo_Folder.class);
                                // Ends the two list screens through their static references and
                                // then this one, and opens the saved list with "audio" set to
                                // true.
                                Video_Folder_3.activity.finish();
                                AlbumWiseVideos_3.activity.finish();
                                finish();
                                i.putExtra("audio", true);
                                startActivity(i);

                            }
                        });


                    }
                });
    }

    /**
     * Creates the folder and any missing parents; the result of mkdirs is not looked at, so the
     * return value is true in every case.
     */
    public static boolean ensureDirectory(String outputPath) {
        File toFile = new File(outputPath);

        if (!toFile.exists()) {
            toFile.mkdirs();
        }

        return true;
    }

    /**
     * Builds the dialog but leaves it hidden; handleProgressLine shows it once ffmpeg has printed
     * the input's duration. startTime, clipDuration, inputPath and outputPath must already be set
     * by onCreate or the range bar.
     */
    private void startExtraction() {
        progressDialog = new ProgressDialog(ExtractAudio.this);
        progressDialog.setMessage("Please Wait... ");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // -ss and -t cut the range, -vn drops the video and -acodec copy keeps the audio stream
        // without re-encoding; the paths are quoted so a space in them does not split the
        // argument. Example: start "00:00:10.000" with duration "00:01:00.000" keeps seconds 10 to
        // 70.
        String cmd = " -i " + "\"" + inputPath + "\"" + " -ss " + startTime + " -t " + clipDuration + " -vn "
                + "-acodec copy " + "\"" + outputPath + "\"";
        // Every ffmpeg log line reaches onLog while this run lasts; the callback is cleared again
        // at the end of the completion callback below.
        Config.enableLogCallback(message -> onLog(message.getText()));
        com.arthenica.mobileffmpeg.FFmpeg.executeAsync(cmd, new com.arthenica.mobileffmpeg.ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully!");
                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user!");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with rc=%d!", returnCode));
                }
                // Only a run that succeeded is scanned and shown as saved, whether or not the
                // dialog was shown.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (returnCode == 0) {
                    scanSavedFile();
                } else {
                    Toast.makeText(ExtractAudio.this, "Saving failed", Toast.LENGTH_LONG).show();
                }
                Config.enableLogCallback(null);
            }
        });
    }

    /**
     * The caller has checked that the line holds "time="; the value runs up to the next space.
     * Example: "time=00:01:30.50 bitrate=..." gives "00:01:30.50" and so 90500 ms.
     */
    private long parseProgressTime(String progress) {
        int startIndex = progress.indexOf("time=") + 5;
        int endIndex = progress.indexOf(' ', startIndex);
        String progressTime = progress.substring(startIndex, endIndex);
        return parseTimeMillis(progressTime);
    }

    // Reads the ffmpeg log output: the text after "Duration:" shows the dialog, "time=" lines give
    // the progress through the range (audio output has no "frame=" lines)
    private void handleProgressLine(String progress) {
        if (progressDialog.isShowing()) {
            if (progress.contains("time=") && totalDuration > 0) {
                long currentTime = parseProgressTime(progress);
                // An empty range shows no percentage, as the long division would throw. Example:
                // 45000 of 90000 ms gives 50.
                int percent = (int) ((currentTime * 100) / totalDuration);
                progressDialog.setProgress(percent);

                Log.w("TAGGG", "kk:" + percent);
            }
        } else if (progress.contains("Duration:")) {
            durationFound = true;
        } else if (durationFound) {
            durationFound = false;
            totalDuration = rangeEnd - rangeStart;
            progressDialog.show();
            progressDialog.setProgress(0);
        }
    }

    /**
     * Parses "HH:mm:ss.SS" in the default zone. Subtracting the parsed midnight cancels the zone
     * offset. Returns 0 for text starting with '-' and for text that does not parse. Example:
     * "00:01:30.50" gives 90500: ffmpeg prints hundredths, which the appended 0 makes milliseconds.
     */
    private long parseTimeMillis(String progress) {
        long val1 = 0;
        if (progress.charAt(0) != '-') {
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss.SS");
            try {
                Date reference = formatter.parse("00:00:00.00");
                Date date = formatter.parse(progress + "0");
                val1 = date.getTime() - reference.getTime();
            } catch (ParseException e) {
            }
        }
        return val1;
    }

    @Override
    public void onLog(final String progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                handleProgressLine(progress);
            }
        });

    }

    /**
     * Drops the milliseconds and wraps hours at 24. Example: 3725500 ms is 3725 s, 62 min and 1 h,
     * giving "01:02:05".
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatTime(long millis) {

        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 24;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Same split as formatTime but keeps the milliseconds, formatted with Locale.ENGLISH so the
     * digits are ASCII for ffmpeg. Example: 90500 gives "00:01:30.500".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatTimeMillis(long millis) {

        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long millisec = millis % 1000;

        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 24;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d" + "." + "%03d", hours, minutes, seconds, millisec);
    }

    /**
     * Opens the picked file with MediaPlayer.create, which returns null when the file cannot be
     * played; in that case the activity closes before the bar is set up. audioPath must be set
     * first, as onActivityResult does.
     */
    public void initAudioPlayer() {
        audioSeekBar = findViewById(R.id.seekBar_audio);
        audioNameText = findViewById(R.id.nameaudio);

        audioPlayer = MediaPlayer.create(ExtractAudio.this, Uri.fromFile(new File(audioPath)));
        if (audioPlayer != null) {
            audioPlayer.setOnCompletionListener(this);
        } else {
            finish();
            Toast.makeText(ExtractAudio.this, "Corrupted File", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bar counts milliseconds of the track, matching getCurrentPosition and seekTo.
        audioSeekBar.setMax(audioPlayer.getDuration());
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                resumeVideoProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                audioHandler.removeCallbacks(audioProgressTask);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change, whether from the user or from code, seeks the track and
                // records the position for the play button.
                audioPlayer.seekTo(progress);
                audioSeekPosition = progress;
                audioPositionText.setText(formatTime(audioPlayer.getCurrentPosition()));

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer leftValue, Integer rightValue) {
        if (rangeStart != leftValue) {
            videoView.seekTo(leftValue);
            startTimeText.setText(formatTime(leftValue));
        }
        if (rangeEnd != rightValue) {
            videoView.seekTo(rightValue - 1000);
        }
        rangeStart = leftValue;
        rangeEnd = rightValue;
        // The secondary progress marks the range start on the video bar.
        videoSeekBar.setSecondaryProgress(leftValue);
        startTime = formatTimeMillis(leftValue);
        clipDuration = formatTimeMillis(rightValue - leftValue);
        videoSeekBar.setProgress(leftValue);

    }

    /**
     * Moves the audio bar to the track's position and schedules audioTickTask, which calls back
     * here, so one call starts a once-a-second loop.
     */
    public void updateAudioProgress() {
        audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
        audioHandler.postDelayed(audioTickTask, 1000);
    }

    /**
     * Posts the first refresh 100 ms later; the task then keeps itself going.
     */
    public void startVideoProgress() {
        videoHandler.postDelayed(videoProgressTask, 100);
    }

    /**
     * Same post as startVideoProgress; the audio bar calls it when a drag ends.
     */
    public void resumeVideoProgress() {
        videoHandler.postDelayed(videoProgressTask, 100);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh while the user drags so the task does not move the bar during the
        // drag; onStopTrackingTouch posts it again.
        videoHandler.removeCallbacks(videoProgressTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startVideoProgress();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == RESULT_OK) {
            data.getStringExtra("path");

        }
        // Request 20 returns a picked audio file under "path"; it becomes the second track, its
        // name is the text after the last '/', and the audio panel replaces linearLayout.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            audioPath = selectedPath = data.getStringExtra("path");
            audioSelected = true;
            linearLayout.setVisibility(View.INVISIBLE);
            initAudioPlayer();


            audioName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
            audioNameText.setText(audioName);

            audioLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The two volume blocks combine to this: when not muted, a picked track plays at 0.75
            // with the video's sound at 0, and with no picked track the video's sound plays at
            // 0.75.
            case R.id.buttonplay: {
                if (audioSelected) {
                    if (videoAudioPlayer != null) {
                        videoAudioPlayer.setVolume(0.0f, 0.0f);
                    }
                    if (audioPlayer != null) {
                        audioPlayer.setVolume(.75f, .75f);
                    }
                } else {

                    if (videoAudioPlayer != null) {
                        videoAudioPlayer.setVolume(.75f, .75f);
                    }
                    if (audioPlayer != null) {
                        audioPlayer.setVolume(0.0f, 0.0f);
                    }
                }
                // Runs after the first block and overrides it; videoMuted silences both players.
                if (videoMuted) {
                    if (videoAudioPlayer != null) {
                        videoAudioPlayer.setVolume(0.0f, 0.0f);
                    }
                    if (audioPlayer != null) {
                        audioPlayer.setVolume(0.0f, 0.0f);
                    }
                } else {

                    if (videoAudioPlayer != null) {

                        videoAudioPlayer.setVolume(.75f, .75f);

                    }
                    if (audioPlayer != null && audioSelected) {
                        audioPlayer.setVolume(.75f, .75f);
                        if (videoAudioPlayer != null) {
                            videoAudioPlayer.setVolume(0.0f, 0.0f);
                        }
                    }
                }
                // Three cases: after the video has ended, or while it is paused, both players
                // start and the video jumps to rangeStart; while it is playing, both pause and the
                // video rewinds to rangeStart.
                if (playbackEnded == true) {
                    playbackEnded = false;
                    videoView.start();
                    videoView.seekTo(rangeStart);
                    playButton.setBackgroundResource(R.drawable.stop);
                    if (audioPlayer != null) {
                        audioPlayer.start();


                    }
                } else if (videoView.isPlaying()) {
                    videoView.pause();

                    videoView.seekTo(rangeStart);
                    playButton.setBackgroundResource(R.drawable.play);
                    if (audioPlayer != null) {
                        audioPlayer.pause();

                    }
                } else {

                    videoView.start();
                    videoView.seekTo(rangeStart);
                    playButton.setBackgroundResource(R.drawable.stop);
                    if (audioPlayer != null) {
                        audioPlayer.start();

                    }
                }
                // On every tap the track returns to the position last set on its bar, so it does
                // not follow the video's rangeStart.
                if (audioPlayer != null) {
                    audioPlayer.seekTo(audioSeekPosition);
                }
            }
            break;

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(ExtractAudio.this, "Finish", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveDir = getSharedPreferences("location", MODE_PRIVATE).getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");

        new ProgressDialog(this);

        // The temp folder is created, and stale temp.mp4 and audio_temp.mp3 are removed, each time
        // this screen is created.
        File temp = new File(saveDir + "/temp");


        if (!temp.exists())
            //noinspection ResultOfMethodCallIgnored
            temp.mkdirs();

        tempVideoFile = new File(saveDir + "/temp" + File.separator + "temp.mp4");
        if (tempVideoFile.exists()) tempVideoFile.delete();
        tempAudioFile = new File(saveDir + "/temp" + File.separator + "audio_temp.mp3");
        if (tempAudioFile.exists()) tempAudioFile.delete();
        ensureDirectory(saveDir);
        // Whole seconds since the epoch, appended to the title so outputs made in different
        // seconds get different names.
        final String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();



        // -1 when the extra is missing; onCreate then returns right after the toolbar setup,
        // leaving the video and the range unset.
        selectedIndex = getIntent().getIntExtra("position", -1);

        setContentView(R.layout.activity_extrect_audio);


        actionButton = findViewById(R.id.button);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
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
        lasLayout = findViewById(R.id.las);
        // Same id as lasLayout, so both fields hold one view.
        audioLayout = findViewById(R.id.las);
        linearLayout = findViewById(R.id.linear);

        videoView = findViewById(R.id.videoView1);
        videoSeekBar = findViewById(R.id.seekBar1);
        seekLayout = findViewById(R.id.seeklayout_new);
        playButton = findViewById(R.id.buttonplay);
        positionText = findViewById(R.id.min_dur);
        durationText = findViewById(R.id.max_dur);
        startTimeText = findViewById(R.id.min_dur1);
        videoNameText = findViewById(R.id.tvvideoname);
        audioPositionText = findViewById(R.id.audiocurrentduration);



        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.ExtractAudio));

        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (selectedIndex == -1) return;
        if (AlbumWiseVideos_3.videoList == null) return;

        videoDuration = (int) AlbumWiseVideos_3.videoList.get(selectedIndex).getDuration();
        videoFilePath = AlbumWiseVideos_3.videoList.get(selectedIndex).getPath();

        videoName = AlbumWiseVideos_3.videoList.get(selectedIndex).getTitle();
        videoNameText.setText(videoName);
        // No separator goes between title and stamp: title "clip" and stamp "12345" give
        // saveDir/clip12345.aac.
        outputPath = saveDir + File.separator + videoName + timeStamp + ".aac";
        String[] pathParts = AlbumWiseVideos_3.videoList.get(selectedIndex).getPath().split("\\/");
        String fileName = pathParts[pathParts.length - 1];
        videoView.setVideoPath(videoFilePath);
        videoView.start();
        videoView.pause();
        // After pause the video is not playing, so the play icon is shown.
        if (!videoView.isPlaying()) {
            playButton.setBackground(getResources().getDrawable(R.drawable.play));

        }
        // Keeps the MediaPlayer so onClick can set the video's own volume.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                videoAudioPlayer = mp;
            }
        });

        inputPath = videoFilePath;


        // At the end of the video the picked track pauses too, and the flag makes the next tap
        // restart from rangeStart.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                playButton.setBackgroundResource(R.drawable.play);
                if (audioPlayer != null)
                    audioPlayer.pause();
                playbackEnded = true;
            }
        });


        playButton.setOnClickListener(this);
        videoSeekBar.setProgress(0);
        videoSeekBar.setMax(videoDuration);
        startVideoProgress();
        videoSeekBar.setOnSeekBarChangeListener(this);
        // Built in code with bounds 0 and videoDuration and added to seekLayout; its changes go to
        // onRangeSeekBarValuesChanged.
        rangeSeekBar = new RangeSeekBar<Integer>(0, videoDuration, ExtractAudio.this);
        seekLayout.addView(rangeSeekBar);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        // Until the range bar moves, the range is the whole video: start 0, end videoDuration, and
        // clipDuration the full length.
        rangeEnd = videoDuration;
        rangeStart = 0;
        positionText.setText("00:00:00");
        durationText.setText(formatTime(videoDuration));
        startTimeText.setText("00:00:00");
        startTime = "00:00:00";
        clipDuration = formatTimeMillis(videoDuration);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The video is paused before the ffmpeg run starts; the picked track plays no part in
            // the command, which reads only inputPath.
            case R.id.action: {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                startExtraction();

            }
            break;
        }
        // Returns true for any item, marking it handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh task reposts itself, so it has to be removed here or it keeps running; the
        // picked player is paused if playing and then released.
        videoHandler.removeCallbacks(videoProgressTask);
        if ((audioPlayer != null) && (audioPlayer.isPlaying() == true)) {
            audioPlayer.pause();
            if (videoView.isPlaying() == true) {
                videoView.pause();
            }
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((audioPlayer != null) && (audioPlayer.isPlaying() == true)) {
            audioPlayer.pause();
            if (videoView.isPlaying() == true) {
                videoView.pause();
            }
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Resets the button to the play icon when the user comes back to this screen.
        playButton.setBackground(getResources().getDrawable(R.drawable.play));
    }

}
