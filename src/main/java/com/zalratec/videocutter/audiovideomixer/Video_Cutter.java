/*
 * Plays a video picked from a shared list and lets the user mark a start and an end with a range
 * seek bar. It then cuts that span into a new file in a stored save folder, using an ffmpeg stream
 * copy. onCreate loads the video by the index in the intent, selects its whole length and starts a
 * handler loop that moves the seek bar and pauses playback at the range end. Range changes set
 * pos, endpos, start_time and duration2, which perform_Crop passes to ffmpeg. While ffmpeg runs,
 * its log lines reach parseFfmpegLine on the UI thread to drive a progress dialog. On success the
 * file is media-scanned, then an interstitial ad or the saved-files screen follows.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for the play button, the main seek bar, the range bar, audio
 * completion and ffmpeg log lines.
 */
public class Video_Cutter extends AppCompatActivity
        implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        RangeSeekBar.OnRangeSeekBarChangeListener<Integer>,
        MediaPlayer.OnCompletionListener, LogListener {
    TextView _VideoCrop_StartTime, _VideoCrop_EndTime;
    RangeSeekBar<Integer> _Video_Cropper;
    private ProgressDialog _Progress;
    Handler uivedprogress = new Handler();
    Handler mHandler = new Handler();
    Handler updateA = new Handler();
    /**
     * Set to true when the video finishes, so that the next Playpause call takes its first branch
     * and starts without seeking to pos.
     */
    boolean resume = false;
    /**
     * Last position of the audio seek bar in milliseconds; Playpause moves the audio player here
     * whenever playback starts.
     */
    int seekto = 0;
    /**
     * Becomes true once an audio file is returned for request 20. Playpause then gives the sound
     * to the audio player and mutes the video.
     */
    boolean dialogue = false;
    /**
     * End of the selected range in milliseconds, set to the whole duration in onCreate.
     * updateThread pauses playback once the position reaches it.
     */
    int endpos;
    TextView _VideoCrop_CurrentTimeCounter;
    Button _Crop_Button;
    String fileStart;
    InterstitialAd mInterstitialAd;
    private AdView mAdView;
    VideoView mVideoView;
    RelativeLayout cropper;
    /**
     * Set by a "Duration:" log line, so that the line after it opens the progress dialog.
     */
    private boolean startPicker;
    /**
     * Length of the range in milliseconds, used as the divisor for the percentage.
     */
    private long timeInMilSec;

    /**
     * The log callback from perform_Crop calls this. The line is posted to the UI thread because
     * parseFfmpegLine shows and updates a dialog.
     */
    @Override
    public void onLog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseFfmpegLine(msg);
            }
        });
    }

    TextView _VideoCrop_FileName;
    int _Index;
    String _VideoPath;
    TextView _VideoCrop_EndTime1;
    ImageButton _PlayPause_Btn;
    SeekBar _VideoRange_SeekBar, _AudioRange_SeekBar;
    MediaPlayer audioMPlayer;
    MediaPlayer mVideoPlayer;
    File f_vid, f_aud;
    Toolbar tool_bar;
    String st;
    /**
     * Start of the selected range in milliseconds, 0 until the left thumb moves.
     */
    int pos;
    String input, songpath;
    String cropped_Output_Save, song_name;
    LinearLayout linear;
    RelativeLayout re, rl2;
    String loc;

    /**
     * Makes the new file visible to the media store. When the scan completes it either shows a
     * loaded interstitial or opens the saved-files screen directly.
     */
    private void scanSavedFile() {
        // Above API 18 the scan-file broadcast is sent, and below API 19 the mounted broadcast.
        // Since these two conditions never overlap, exactly one broadcast goes out, and the
        // connection scan below runs in every case.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Video_Cutter.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cropped_Output_Save))));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Video_Cutter.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment
                    .getExternalStorageDirectory())));
        }
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cropped_Output_Save
                .toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the ad is shown, navigation waits for onAdClosed in the listener
                        // set up in onCreate, which opens the same screen.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                        else {

                            Intent intent = new Intent(Video_Cutter.this, Saved_AudioVideo_Folder.class);
                            // Finishes the picker activities held in static fields, if they are
                            // still alive, before the saved-files screen opens.
                            if (Video_Folder_2.activity != null)
                                Video_Folder_2.activity.finish();
                            if (AlbumWiseVideos_2.activity != null)
                                AlbumWiseVideos_2.activity.finish();
                            intent.putExtra("video", true);
                            // This screen finishes before the new one starts, so back does not
                            // return to the cutter.
                            finish();
                            startActivity(intent);

                        }
                    }
                });

            }
        });
    }

    /**
     * Builds the cut command from start_time and duration2. For a range of 5000 to 25000 ms, that
     * gives -ss "00:00:05.0" and -t "00:00:20.0". Both codecs are copied, so nothing is
     * re-encoded, and -y overwrites any file already at the output path.
     */
    private void perform_Crop() {

        String[] cmd = {"-y", "-ss", start_time, "-t", duration2, "-i", input, "-strict", "experimental", "-acodec", "copy", "-vcodec", "copy", cropped_Output_Save};

        // A fresh dialog that is created here but not shown. It must exist before the log callback
        // is enabled, because parseFfmpegLine calls isShowing on it.
        _Progress = new ProgressDialog(this);
        _Progress.setMessage("Please Wait... ");
        _Progress.setCancelable(false);
        _Progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // The log callback is active only for this run and is cleared again in apply.
        Config.enableLogCallback(message -> onLog(message.getText()));
        // executeAsync returns at once, and apply receives the return code when ffmpeg finishes.
        FFmpeg.executeAsync(cmd, new ExecuteCallback()
        {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully!");
                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user!");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with rc=%d!", returnCode));
                }

                // The dialog is only showing if the log had a "Duration:" line followed by one
                // more line. Only a crop that succeeded is scanned and shown as saved.
                if (_Progress.isShowing()) {
                    _Progress.dismiss();
                }
                if (returnCode == 0) {
                    scanSavedFile();
                } else {
                    Toast.makeText(Video_Cutter.this, "Saving failed", Toast.LENGTH_LONG).show();
                }

                // Clearing the callback stops later ffmpeg output from reaching parseFfmpegLine
                // and the dialog.
                Config.enableLogCallback(null);
            }

        });
    }

    /**
     * Creates the folder and any missing parents. The result is true whether or not mkdirs
     * succeeded.
     */
    public static boolean ensureDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    // The progress dialog is shown once the input duration has been read from the log,
    // after that every "frame=" line updates the percentage.
    private void parseFfmpegLine(String line) {

        // Until the dialog is up, look for the "Duration:" line. The next line shows it, and the
        // total is the length of the range, which is what ffmpeg writes.
        if (!_Progress.isShowing()) {
            if (line.contains("Duration:")) {
                startPicker = true;
            } else if (startPicker) {
                startPicker = false;
                // With the thumbs at 5000 and 25000 ms, the divisor becomes 20000.
                timeInMilSec = endpos - pos;
                _Progress.show();
                _Progress.setProgress(0);
            }
        } else {
            if (line.contains("frame=") && timeInMilSec > 0) {
                long milSecProgress = parseProgressTime(line);
                // Multiply before dividing so the long keeps its precision: 5000 ms done of 20000
                // ms total gives 500000 / 20000 = 25 percent. An empty range shows none.
                int percentageProgress = (int) (milSecProgress*100 / timeInMilSec);
                _Progress.setProgress(percentageProgress);
                Log.w("TAGGG", "kk:" + percentageProgress);
            }
        }
    }

    /**
     * Reads the text between "time=" and the next space. For the sample line this is
     * "00:00:01.00", which converts to 1000.
     */
    private long parseProgressTime(String line) {
        //frame=    1 fps=0.0 q=0.0 size=     255kB time=00:00:01.00 bitrate=2088.0kbits/s speed=1.73x
        String timeKeyWord = "time=";

        int index = line.indexOf(timeKeyWord) + timeKeyWord.length();

        String progressOut = line.substring(index, line.indexOf(' ', index));

        return convertStringTimeToMilliseconds(progressOut);
    }

    private long convertStringTimeToMilliseconds(String time) {

        // A time starting with a minus sign counts as 0 rather than being parsed as negative.
        if (time.charAt(0) == '-') {
            return 0;
        }
        // ffmpeg prints hundredths; the appended 0 makes them the milliseconds "SS" reads, so
        // ".50" is 500 ms. Subtracting the parse of midnight cancels the time-zone offset.
        // "00:01:30.50" gives 90500. A string that fails to parse gives 0.
        DateFormat HHmmss = new SimpleDateFormat("HH:mm:ss.SS");
        try {
            Date start = HHmmss.parse("00:00:00.00");
            Date end = HHmmss.parse(time + "0");
            return end.getTime() - start.getTime();

        } catch (ParseException e) {

        }
        return 0;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, with the hours wrapping at 24 and the
     * fraction dropped. 3725000 gives "01:02:05".
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatTime(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Like formatTime, but adds tenths for the ffmpeg -ss and -t values. 65430 gives "00:01:05.4".
     * Locale.ENGLISH keeps the digits ASCII in the command.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatTimeWithFraction(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        int tenth = (int) (millis % 1000 / 100);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%d", hours, minutes, seconds, tenth);
    }

    /**
     * Opens the audio file returned for request 20 in its own MediaPlayer and binds the audio seek
     * bar to it, using milliseconds as units.
     */
    public void loadAudio() {
        _AudioRange_SeekBar = findViewById(R.id.seekBar_audio);
        _VideoCrop_EndTime1 = findViewById(R.id.nameaudio);

        audioMPlayer = MediaPlayer.create(this, Uri.fromFile(new File(fileStart)));

        // When create returns null, the activity closes with a toast, and the seek bar is never
        // set up.
        if (audioMPlayer != null) {
            audioMPlayer.setOnCompletionListener(this);
        } else {
            finish();
            Toast.makeText(this, "Corrupted File", Toast.LENGTH_SHORT).show();
            return;
        }

        _AudioRange_SeekBar.setMax(audioMPlayer.getDuration());
        _AudioRange_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs for every progress change, including ones set from code, because fromUser
                // is not checked. Each change seeks the player and records seekto.
                audioMPlayer.seekTo(progress);
                seekto = progress;

                _VideoCrop_CurrentTimeCounter_Aud.setText(formatTime(audioMPlayer.getCurrentPosition()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Removes the 100 ms audio polling loop while the user drags.
                updateA.removeCallbacks(updateAudio);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the video loop updateThread on mHandler after 100 ms, not the audio
                // loop.
                resetSeekBar();
            }
        });
    }

    /**
     * Each thumb that moved seeks the video so the frame can be seen. The end thumb seeks one
     * second before the end. Moving only the start thumb from 0 to 5000 with the end at 25000
     * seeks to 5000 and sets start_time "00:00:05.0" and duration2 "00:00:20.0".
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) {

        if (pos != minValue) {
            pos = minValue;
            mVideoView.seekTo(pos);
            _VideoCrop_StartTime.setText(formatTime(minValue));
        }
        if (endpos != maxValue) {
            endpos = maxValue;
            mVideoView.seekTo(endpos - 1000);
            _VideoCrop_EndTime.setText(formatTime(maxValue));
        }
        // The main seek bar's secondary and primary progress both jump to the range start.
        _VideoRange_SeekBar.setSecondaryProgress(minValue);

        start_time = formatTimeWithFraction(minValue);
        duration2 = formatTimeWithFraction(maxValue - minValue);
        _VideoRange_SeekBar.setProgress(minValue);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Toast.makeText(this, "Finish", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the audio position to its seek bar every 100 ms on updateA until the callbacks are
     * removed.
     */
    Runnable updateAudio = new Runnable() {
        @Override
        public void run() {

            final long startTime = audioMPlayer.getCurrentPosition();
            _AudioRange_SeekBar.setProgress((int) startTime);

            updateA.postDelayed(this, 100);
        }
    };

    /**
     * Together with runnable3, forms a one-second loop on updateA: this method sets progress and
     * posts runnable3, which calls this method again.
     */
    public void updateAudio2() {
        _AudioRange_SeekBar.setProgress(audioMPlayer.getCurrentPosition());
        updateA.postDelayed(runnable3, 1000);
    }

    int duratio;

    public void resetSeekBar() {
        mHandler.postDelayed(updateThread, 100);
    }

    Runnable runnable3 = new Runnable() {
        @Override
        public void run() {
            updateAudio2();
        }
    };

    /**
     * Sets the volumes first and then toggles playback. When an audio file is loaded, the video is
     * muted and the audio plays at 0.75. videoMuted mutes both, and otherwise the video plays at
     * 0.75. mVideoPlayer is null until the VideoView is prepared, hence the checks.
     */
    private void Playpause() {

        if (dialogue) {
            if (mVideoPlayer != null) {
                mVideoPlayer.setVolume(0.0f, 0.0f);
            }
            if (audioMPlayer != null) {
                audioMPlayer.setVolume(0.75f, 0.75f);
            }
        } else {
            if (mVideoPlayer != null) {
                mVideoPlayer.setVolume(0.75f, 0.75f);
            }
            if (audioMPlayer != null) {
                audioMPlayer.setVolume(0.0f, 0.0f);
            }
        }

        if (videoMuted) {
            if (mVideoPlayer != null) {
                mVideoPlayer.setVolume(0.0f, 0.0f);
            }
            if (audioMPlayer != null) {
                audioMPlayer.setVolume(0.0f, 0.0f);
            }
        } else {
            if (mVideoPlayer != null) {
                mVideoPlayer.setVolume(0.75f, 0.75f);
            }
            if (audioMPlayer != null && dialogue) {
                audioMPlayer.setVolume(0.75f, 0.75f);
                if (mVideoPlayer != null) {
                    mVideoPlayer.setVolume(0.0f, 0.0f);
                }
            }
        }

        // After the video has completed, playback restarts without seeking the video to pos.
        if (resume) {
            resume = false;
            mVideoView.start();
            _PlayPause_Btn.setBackgroundResource(R.drawable.stop);

            if (audioMPlayer != null) {
                if (audioMPlayer != null) {
                    audioMPlayer.start();
                    audioMPlayer.seekTo(seekto);
                }
            }
        }

        else if (mVideoView.isPlaying()) {
            mVideoView.pause();
            _PlayPause_Btn.setBackgroundResource(R.drawable.play);
            if (audioMPlayer != null) {
                audioMPlayer.pause();
            }
        }
        else {
            // Starting from a pause always jumps back to the range start, so play after a
            // mid-range pause replays from pos.
            mVideoView.seekTo(pos);

            mVideoView.start();
            _PlayPause_Btn.setBackgroundResource(R.drawable.stop);
            if (audioMPlayer != null) {
                if (audioMPlayer != null) {
                    audioMPlayer.seekTo(seekto);
                    audioMPlayer.start();
                }
            }
        }
    }

    // Refreshes the time labels and seek bar, and pauses once the end of the selected range is reached.
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            _VideoCrop_EndTime.setText(formatTime(endpos));
            _VideoCrop_CurrentTimeCounter.setText(formatTime(mVideoView.getCurrentPosition()));
            _VideoRange_SeekBar.setProgress(mVideoView.getCurrentPosition());
            // Reposts itself before the end check. The loop runs until onStartTrackingTouch or
            // onDestroy removes it.
            mHandler.postDelayed(updateThread, 500);
            // endpos is 0 only when no video was loaded, and then no end check runs.
            if (endpos != 0) {
                // Uses reached-or-passed rather than equality, because polling every 500 ms rarely
                // lands exactly on endpos.
                if (endpos == mVideoView.getCurrentPosition() || endpos < mVideoView.getCurrentPosition()) {
                    mVideoView.pause();
                    _PlayPause_Btn.setBackgroundResource(R.drawable.play);
                    if (audioMPlayer != null) {
                        audioMPlayer.pause();
                    }
                }
            }
        }
    };

    /**
     * The first tick comes 500 ms after the call. Both onCreate and onStopTrackingTouch call it.
     */
    public void startingProgress() {
        mHandler.postDelayed(updateThread, 500);
    }

    /**
     * Time strings for the ffmpeg -ss and -t options, in formatTimeWithFraction form or
     * "00:00:00".
     */
    String start_time, duration2;

    /**
     * Only Playpause reads this; true would mute both players.
     */
    boolean videoMuted = false;
    TextView _VideoCrop_CurrentTimeCounter_Aud;

    /**
     * Reads the save folder from preferences, clears earlier temp files and sets up ads, views and
     * the toolbar. When a valid index is given, it also loads the video with its whole length
     * preselected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ProgressDialog(this);

        SharedPreferences pref_save = getSharedPreferences("location", MODE_PRIVATE);
        // With no stored value, files go to AudioVideoMixer under external storage.
        String location = pref_save.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        loc = location;
        File f= new File(loc + "/temp");

        if(!f.exists()){
            f.mkdirs();
        }

        // Deletes temp.mp4 and audio_temp.mp3 in the temp folder if they exist from an earlier
        // run.
        f_vid = new File(loc + "/temp" + File.separator + "temp.mp4");
        if(f_vid.exists()){
            f_vid.delete();
        }

        f_aud = new File(loc + "/temp" + File.separator + "audio_temp.mp3");
        if(f_aud.exists()){
            f_aud.delete();
        }

        ensureDirectory(loc);
        // Seconds since the epoch, appended to the output name so that repeated cuts of one title
        // get distinct files.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timeM = tsLong.toString();

        // -1 when the intent has no position extra, in which case all of the video setup below is
        // skipped.
        _Index = getIntent().getIntExtra("position", -1);

        setContentView(R.layout.activity_video_cutter);

        _Crop_Button = findViewById(R.id.button);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Loaded now so it may be ready by the time a crop finishes. onAdClosed opens the
        // saved-files screen, as the no-ad path in scanSavedFile does.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(Video_Cutter.this, Saved_AudioVideo_Folder.class);
                intent.putExtra("video", true);
                if (Video_Folder_2.activity != null)
                    Video_Folder_2.activity.finish();
                if (AlbumWiseVideos_2.activity != null)
                    AlbumWiseVideos_2.activity.finish();
                startActivity(intent);

                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication()
            {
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

        rl2 = findViewById(R.id.las);
        // rl2 and cropper both refer to the same R.id.las view.
        cropper = findViewById(R.id.las);
        linear = findViewById(R.id.linear);

        mVideoView = findViewById(R.id.videoView1);
        _VideoRange_SeekBar = findViewById(R.id.seekBar1);
        re = findViewById(R.id.seeklayout_new);
        _PlayPause_Btn = findViewById(R.id.buttonplay);
        _VideoCrop_CurrentTimeCounter = findViewById(R.id.min_dur);
        _VideoCrop_EndTime = findViewById(R.id.max_dur);
        _VideoCrop_StartTime = findViewById(R.id.min_dur1);
        _VideoCrop_FileName = findViewById(R.id.tvvideoname);

        _VideoCrop_CurrentTimeCounter_Aud = findViewById(R.id.audiocurrentduration);
        tool_bar = findViewById(R.id.tool_bar);
        tool_bar.setTitle(getResources().getString(R.string.VideoCutter));
        setSupportActionBar(tool_bar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        if (_Index != -1) {
            if (AlbumWiseVideos_2.videoList != null) {

                // The list entry's duration is cast to int and used from here on as milliseconds
                // for both seek bars and the range ends.
                duratio = (int) AlbumWiseVideos_2.videoList.get(_Index).getDuration();
                _VideoPath = AlbumWiseVideos_2.videoList.get(_Index).getPath();
                song_name = AlbumWiseVideos_2.videoList.get(_Index).getTitle();
                _VideoCrop_FileName.setText(song_name);

                // A title "clip" with stamp 12345 gives loc/clip12345.mp4.
                cropped_Output_Save = loc + File.separator + song_name + timeM + ".mp4";

                String[] seperated = AlbumWiseVideos_2.videoList.get(_Index).getPath().split("\\/");
                String loc_video = seperated[seperated.length - 1];

                mVideoView.setVideoPath(_VideoPath);
                mVideoView.start();
                mVideoView.pause();
                if (!mVideoView.isPlaying()) {
                    _PlayPause_Btn.setBackground(getResources().getDrawable(R.drawable.play));
                }
                // mVideoPlayer is set only once preparation completes, so volume changes before
                // that are skipped by the null checks in Playpause.
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mVideoPlayer = mediaPlayer;
                    }
                });
                input = _VideoPath;

                // On completion the icon resets, audio pauses and resume is set for the next
                // Playpause call.
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        _PlayPause_Btn.setBackgroundResource(R.drawable.play);
                        if (audioMPlayer != null) {
                            audioMPlayer.pause();
                        }
                        resume = true;
                    }
                });

                _PlayPause_Btn.setOnClickListener(this);

                _VideoRange_SeekBar.setProgress(0);
                // Main seek bar, range bar and endpos all span 0 to duratio, with pos at 0.
                // Cropping without moving a thumb therefore copies the whole video.
                _VideoRange_SeekBar.setMax(duratio);
                startingProgress();
                _VideoRange_SeekBar.setOnSeekBarChangeListener(this);

                // The range bar is created in code over 0 to duratio and added to the
                // seeklayout_new container.
                _Video_Cropper = new RangeSeekBar<Integer>(0, duratio, this);
                re.addView(_Video_Cropper);
                _Video_Cropper.setOnRangeSeekBarChangeListener(this);
                endpos = duratio;
                pos = 0;

                _VideoCrop_CurrentTimeCounter.setText("00:00:00");
                _VideoCrop_EndTime.setText(formatTime(duratio));
                _VideoCrop_StartTime.setText("00:00:00");

                start_time = "00:00:00";
                // Default duration2 is the whole length, for example "00:01:05.4" for 65430 ms.
                duration2 = formatTimeWithFraction(duratio);

            }
        }

    }

    /**
     * Request 20 returns the path of an audio file, which is loaded for playing along with the
     * video, and the layout switches from linear to cropper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == RESULT_OK) {
            data.getStringExtra("path");
        }

        if(requestCode == 20&&resultCode== RESULT_OK)
        {
            fileStart = data.getStringExtra("path");
            songpath = fileStart;

            dialogue = true;

            linear.setVisibility(View.INVISIBLE);

            loadAudio();

            // Keeps the text after the last slash: "/music/song.mp3" shows as "song.mp3".
            st = songpath.substring(songpath.lastIndexOf("/") + 1);

            _VideoCrop_EndTime1.setText(st);

            cropper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonplay) {
            Playpause();
        }
    }

    /**
     * The video is paused only inside the audio check, so with no audio playing the VideoView is
     * left as it is.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (audioMPlayer != null && audioMPlayer.isPlaying()) {
            audioMPlayer.pause();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        _PlayPause_Btn.setBackground(getResources().getDrawable(R.drawable.play));
    }

    /**
     * Home acts as back. The toolbar action pauses playback if the video is playing, then starts
     * the cut with the current range.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.action: {
                if (mVideoView.isPlaying()) {
                    Playpause();
                }
                perform_Crop();
                break;
            }
        }
        return true;
    }


    /**
     * Stops the updateThread loop and releases the audio player when one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(updateThread);

        if(audioMPlayer!=null&&audioMPlayer.isPlaying())
        {
            audioMPlayer.pause();

            if(mVideoView.isPlaying())
            {
                mVideoView.pause();
            }
        }
        if (audioMPlayer != null) {
            audioMPlayer.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Main seek bar moves are ignored here; touching the bar only stops and restarts updateThread.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(updateThread);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startingProgress();
    }

}
