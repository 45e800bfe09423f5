// Stand-in for the mobile-ffmpeg library, which no registry serves: runs Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

/** Holds the log callback that FFmpeg runs hand their log to. */
public class Config {
    private static volatile LogCallback logCallback;

    /** Sets the callback that gets ffmpeg's log; null turns it off. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /** Hands one log message to the callback set at this moment, if any. */
    static void log(String text) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(text));
        }
    }
}
