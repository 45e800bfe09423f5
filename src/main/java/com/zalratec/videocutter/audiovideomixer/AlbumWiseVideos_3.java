package com.zalratec.videocutter.audiovideomixer;

import android.content.Intent;

/**
 * The extract-audio flow's video list: AlbumWiseVideos_2's list of the "Bucket name" folder, whose
 * tapped video opens in ExtractAudio instead. ExtractAudio reads the inherited static videoList and
 * finishes the inherited static activity.
 */
public class AlbumWiseVideos_3 extends AlbumWiseVideos_2 {

    /**
     * A row tap is the only start in AlbumWiseVideos_2; its "videopath" and "position" extras and
     * its request code are kept.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent.setClass(this, ExtractAudio.class), requestCode);
    }
}
