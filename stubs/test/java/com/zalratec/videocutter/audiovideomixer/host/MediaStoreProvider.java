// Stand-in for the device's media provider (authority "media"): lists the video and audio files
// found under external storage at each query and runs the caller's SQL over them.
package com.zalratec.videocutter.audiovideomixer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves MediaStore.Video.Media, MediaStore.Audio.Media and MediaStore.Video.Thumbnails (external).
 * Every query rebuilds an in-memory SQLite table from the files as they are now, so the app's
 * selections and sort orders behave as SQL. The thumbnails table has no rows.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final Map<String, String> VIDEO_TYPES = Map.of(
            "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
            "webm", "video/webm", "mov", "video/quicktime", "avi", "video/avi", "ts", "video/mp2ts",
            "flv", "video/x-flv", "wmv", "video/x-ms-wmv");
    private static final Map<String, String> AUDIO_TYPES = Map.of(
            "mp3", "audio/mpeg", "aac", "audio/aac", "m4a", "audio/mp4", "wav", "audio/x-wav",
            "ogg", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr", "opus", "audio/opus",
            "wma", "audio/x-ms-wma");

    private static final String MEDIA_COLUMNS = MediaStore.MediaColumns._ID + " INTEGER, "
            + MediaStore.MediaColumns.DATA + " TEXT, "
            + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
            + MediaStore.MediaColumns.TITLE + " TEXT, "
            + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
            + MediaStore.MediaColumns.SIZE + " INTEGER, "
            + MediaStore.MediaColumns.DURATION + " INTEGER, "
            + MediaStore.MediaColumns.BUCKET_ID + " INTEGER, "
            + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
            + MediaStore.MediaColumns.DATE_TAKEN + " INTEGER, "
            + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, "
            + MediaStore.MediaColumns.DATE_MODIFIED + " INTEGER";

    /** One video or audio file; id is its 1-based place among all media files under storage. */
    static final class Item {
        /**
         * Unlike a device's store, whose row ids stay fixed, this id is the file's place in the
         * sorted walk, so adding or removing a file can shift other files' ids and the uris
         * already handed out.
         */
        final long id;
        final File file;
        final boolean audio;

        Item(long id, File file, boolean audio) {
            this.id = id;
            this.file = file;
            this.audio = audio;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String table = tableFor(uri);
        if (table == null) return null;
        // An item uri (.../media/<id>) narrows the query to that row.
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String byId = MediaStore.MediaColumns._ID + "=" + last;
            selection = selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            fill(db, table);
            try (Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder)) {
                return copy(c);
            }
        } finally {
            db.close();
        }
    }

    /** "video", "audio" or "thumbs" for the served uris (and their item uris), else null. */
    private static String tableFor(Uri uri) {
        String s = uri.toString();
        if (startsWith(s, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) return "video";
        if (startsWith(s, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) return "audio";
        if (startsWith(s, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)) return "thumbs";
        return null;
    }

    private static boolean startsWith(String s, Uri base) {
        String b = base.toString();
        return s.equals(b) || s.startsWith(b + "/");
    }

    private static void fill(SQLiteDatabase db, String table) {
        if (table.equals("thumbs")) {
            db.execSQL("CREATE TABLE thumbs (" + MediaStore.Video.Thumbnails._ID + " INTEGER, "
                    + MediaStore.Video.Thumbnails.DATA + " TEXT, "
                    + MediaStore.Video.Thumbnails.VIDEO_ID + " INTEGER, "
                    + MediaStore.Video.Thumbnails.KIND + " INTEGER)");
            return;
        }
        boolean audio = table.equals("audio");
        db.execSQL("CREATE TABLE " + table + " (" + MEDIA_COLUMNS
                + (audio ? ", " + MediaStore.Audio.Media.IS_MUSIC + " INTEGER, "
                        + MediaStore.Audio.Media.TITLE_KEY + " TEXT" : "") + ")");
        db.beginTransaction();
        try {
            for (Item item : scan()) {
                if (item.audio == audio) db.insert(table, null, row(item));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues row(Item item) {
        File f = item.file;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;
        File folder = f.getAbsoluteFile().getParentFile();
        long modified = f.lastModified();
        long duration = MediaDuration.of(f);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns._ID, item.id);
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.TITLE, title);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(f));
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.DURATION, duration < 0 ? 0 : duration);
        v.put(MediaStore.MediaColumns.BUCKET_ID, bucketId(folder));
        v.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder == null ? "" : folder.getName());
        v.put(MediaStore.MediaColumns.DATE_TAKEN, modified);
        v.put(MediaStore.MediaColumns.DATE_ADDED, modified / 1000);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified / 1000);
        if (item.audio) {
            // Here every audio file is flagged as music and the title key is just the lower-cased
            // title, whereas a device decides IS_MUSIC per file and builds TITLE_KEY as a
            // collation key.
            v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            v.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        }
        return v;
    }

    /** Copies the rows into a MatrixCursor, which outlives the temporary database. */
    private static Cursor copy(Cursor c) {
        MatrixCursor out = new MatrixCursor(c.getColumnNames(), c.getCount());
        int n = c.getColumnCount();
        while (c.moveToNext()) {
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++) {
                switch (c.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER: values[i] = c.getLong(i); break;
                    case Cursor.FIELD_TYPE_FLOAT: values[i] = c.getDouble(i); break;
                    case Cursor.FIELD_TYPE_STRING: values[i] = c.getString(i); break;
                    case Cursor.FIELD_TYPE_BLOB: values[i] = c.getBlob(i); break;
                    default: values[i] = null;
                }
            }
            out.addRow(values);
        }
        return out;
    }

    /** A non-zero id for a folder, taken from its absolute path. */
    static long bucketId(File folder) {
        int h = folder == null ? 0 : folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
        return h == 0 ? 1 : h;
    }

    static String mimeType(File f) {
        String ext = extension(f);
        String t = VIDEO_TYPES.get(ext);
        return t != null ? t : AUDIO_TYPES.get(ext);
    }

    private static String extension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** All video and audio files under external storage now, in a stable (sorted) order. */
    static List<Item> scan() {
        List<Item> items = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) walk(root, items, 0);
        return items;
    }

    private static void walk(File dir, List<Item> items, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth > 32) return;
        if (new File(dir, ".nomedia").exists()) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, items, depth + 1);
            } else if (f.isFile()) {
                String ext = extension(f);
                boolean video = VIDEO_TYPES.containsKey(ext);
                boolean audio = AUDIO_TYPES.containsKey(ext);
                if (video || audio) items.add(new Item(items.size() + 1, f, audio));
            }
        }
    }

    /** The content uri the store gives the file now, or null when it is not a listed media file. */
    static Uri uriOf(File file) {
        String path = file.getAbsolutePath();
        for (Item item : scan()) {
            if (item.file.getAbsolutePath().equals(path)) {
                Uri base = item.audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                return ContentUris.withAppendedId(base, item.id);
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // A device's provider answers the MIME type for its uris, but this one gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored here: a device's provider adds the row and returns its new uri, while
        // this one returns null and lists only what the file walk finds.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always 0 here, whereas a device's provider removes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always 0 here, whereas a device's provider changes the matching rows.
        return 0;
    }
}
