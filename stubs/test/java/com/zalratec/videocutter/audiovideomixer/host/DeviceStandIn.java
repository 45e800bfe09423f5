// Stand-in for the parts of a device Robolectric lacks: the media provider and the media decoder's
// file info. Used by the app's launcher and by tests.
package com.zalratec.videocutter.audiovideomixer.host;

import android.net.Uri;
import java.io.File;
import java.io.IOException;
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
        // Robolectric runs @Resetter methods only for its own shadows, not for @Config ones.
        ShadowMediaScanner.reset();
        return provider;
    }

    /**
     * Media info for a MediaPlayer data source: its duration as ffprobe reads it. A source that is
     * not a readable media file makes setDataSource throw an IOException, as a device's player
     * fails on a missing or corrupted file (so MediaPlayer.create returns null).
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        File file = fileOf(source);
        long ms = file == null ? -1 : MediaDuration.of(file);
        if (ms < 0) {
            // MediaInfoProvider.get cannot declare IOException; setDataSource, its caller, does.
            DeviceStandIn.<RuntimeException>raise(new IOException("Cannot open media " + file));
        }
        return new ShadowMediaPlayer.MediaInfo((int) Math.min(ms, Integer.MAX_VALUE), 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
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
