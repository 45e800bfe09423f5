// Stand-in for the mobile-ffmpeg library, which no registry serves: runs Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

/** Told, on the main thread, that an FFmpeg.executeAsync run ended, with ffmpeg's exit code. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
