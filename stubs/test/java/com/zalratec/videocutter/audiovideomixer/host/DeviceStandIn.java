// Stand-in for the parts of a device Robolectric lacks: the media provider and the media decoder's
// file info. Used by the app's launcher and by tests.
package com.zalratec.videocutter.audiovideomixer.host;

import android.net.Uri;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Call install() in each test (e.g. in @Before) or in the launcher, after external storage was set
 * with ShadowEnvironment.setExternalStorageDirectory; Robolectric resets both registrations after
 * every test. Also list ShadowMediaScanner in @Config(shadows = ...) for scan callbacks.
 */
public final class DeviceStandIn {

    private DeviceStandIn() {}

    /** Registers MediaStoreProvider for authority "media" and the file-based media info. */
    public static MediaStoreProvider install() {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(DeviceStandIn::mediaInfo);
        return provider;
    }

    /**
     * Media info for a MediaPlayer data source: its duration as ffprobe reads it. Null (so
     * setDataSource throws and MediaPlayer.create returns null) when the source is not a readable
     * media file, as a device fails on a missing or corrupted file.
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        File file = fileOf(source);
        long ms = file == null ? -1 : MediaDuration.of(file);
        return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) Math.min(ms, Integer.MAX_VALUE), 0);
    }

    /** DataSource keeps setDataSource(path) as the path and a Uri as its toString() (file:///...). */
    static File fileOf(DataSource source) {
        String s = ReflectionHelpers.getField(source, "dataSource");
        if (s == null) return null;
        if (s.startsWith("file:")) {
            String path = Uri.parse(s).getPath();
            return path == null ? null : new File(path);
        }
        return s.startsWith("/") ? new File(s) : null;
    }
}
