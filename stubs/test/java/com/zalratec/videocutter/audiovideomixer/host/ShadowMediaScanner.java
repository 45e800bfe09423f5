// Stand-in for the device's media scanner: a Robolectric shadow of MediaScannerConnection whose
// scanFile reports each path back, as the device does once the file is scanned.
package com.zalratec.videocutter.audiovideomixer.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * List this class in @Config(shadows = ShadowMediaScanner.class); it then replaces Robolectric's
 * own ShadowMediaScannerConnection (which records paths and never calls back). Each callback runs
 * later on the main looper, with the path and the file's content uri from MediaStoreProvider
 * (null when the file is gone or is not video/audio), so tests must idle the main looper.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    private static final List<String> scannedPaths = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        for (String path : paths) {
            scannedPaths.add(path);
            if (callback == null) continue;
            main.post(() -> {
                Uri uri = path == null ? null : MediaStoreProvider.uriOf(new File(path));
                callback.onScanCompleted(path, uri);
            });
        }
    }

    /** Paths passed to scanFile since the last reset, in order. */
    public static List<String> getScannedPaths() {
        synchronized (scannedPaths) {
            return new ArrayList<>(scannedPaths);
        }
    }

    /** Forgets the scanned paths; DeviceStandIn.install() calls it (see there). */
    @Resetter
    public static void reset() {
        scannedPaths.clear();
    }
}
