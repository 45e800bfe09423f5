// Stand-in for the mobile-ffmpeg library, which no registry serves: runs Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

/** Receives ffmpeg's log a message at a time, on the worker thread. */
public interface LogCallback {
    void apply(LogMessage message);
}
