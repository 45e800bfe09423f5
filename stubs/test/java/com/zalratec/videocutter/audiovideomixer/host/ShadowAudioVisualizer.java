// Stand-in for the device's audio visualizer: Robolectric's Visualizer has no capture size range,
// a device's runs from 128 to 1024.
package com.zalratec.videocutter.audiovideomixer.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** List this class in @Config(shadows = ...) beside ShadowMediaScanner. */
@Implements(Visualizer.class)
public class ShadowAudioVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }
}
