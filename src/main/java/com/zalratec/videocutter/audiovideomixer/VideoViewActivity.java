/*
 * Plays one video file as soon as the screen opens. The toolbar takes the file name from the path,
 * and a MediaController anchored to the VideoView supplies the controls.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Plays the video at the "videopath" extra, with the platform's play and pause controls. The
 * toolbar shows the file name.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        String videoPath = getIntent().getStringExtra("videopath");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The extra must be present. The title is the text after the last slash, so
        // /sdcard/Movies/clip.mp4 shows clip.mp4, and a path with no slash shows whole because
        // lastIndexOf gives -1.
        toolbar.setTitle(videoPath.substring(videoPath.lastIndexOf('/') + 1));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        VideoView videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(videoPath);
        // VideoView prepares the file asynchronously. Start here only records the request to play,
        // and playback begins once the file is prepared.
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
