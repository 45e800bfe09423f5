package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One video of the media store, a row of every video list.
 */
public class VideoItem {

    private final int id;
    private final String title, path;
    private final long size, duration;
    private Bitmap thumbnail;

    /**
     * Reads the media cursor's current row without moving it. The thumbnail cursor may be null or
     * empty; its first row's _data file, if any, gives the starting thumbnail. The caller closes
     * it.
     */
    public VideoItem(Cursor cursor, Cursor thumbCursor, Context context) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
        int thumbColumn = thumbCursor == null ? -1 : thumbCursor.getColumnIndex("_data");
        if (thumbColumn >= 0 && thumbCursor.moveToFirst() && !thumbCursor.isNull(thumbColumn)) {
            thumbnail = BitmapFactory.decodeFile(thumbCursor.getString(thumbColumn));
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
