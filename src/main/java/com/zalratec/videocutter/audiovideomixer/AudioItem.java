/*
 * Holds the metadata of one audio row read from a MediaStore cursor: display name, file path, MIME
 * type, ID, size and duration, all fixed when the object is built.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

public class AudioItem {
	private final String title;
	private final String path;
	private final String mimeType;
	private final int id;
	private final int size;

	private final long duration;

	/**
	 * Reads the cursor's current row without moving it, so the caller must position the cursor
	 * first; a missing display-name or size column makes getColumnIndexOrThrow throw
	 * IllegalArgumentException.
	 */
	public AudioItem(Cursor cursor, Context context) {

		title = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
		path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
		mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
		duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
		id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		size = cursor.getInt(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));


	}

	public long getDuration() {
		return duration;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public int getSize() {
		return size;
	}

	@Override
	public String toString() {

		return "Movie [title=" + title + ", moviePath=" + path + ", mimeType=" + mimeType + ", duration="
				+ duration + ", id="+id+"]";

	}


}
