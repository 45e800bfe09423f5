// Stand-in for the mobile-ffmpeg library, which no registry serves: runs Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

/** One piece of ffmpeg's log. */
public class LogMessage {
    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
