// Stand-in for the device's media decoder when it reads a file's length: asks Debian's ffprobe.
package com.zalratec.videocutter.audiovideomixer.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** Durations of media files in milliseconds, read with ffprobe and cached per file version. */
public final class MediaDuration {

    private static final Map<String, Long> CACHE = new ConcurrentHashMap<>();

    private MediaDuration() {}

    /** The file's duration in ms, or -1 when it is missing or ffprobe cannot read it. */
    public static long of(File file) {
        if (file == null || !file.isFile()) return -1;
        String key = file.getAbsolutePath() + "|" + file.lastModified() + "|" + file.length();
        Long cached = CACHE.get(key);
        if (cached != null) return cached;
        long ms = probe(file);
        CACHE.put(key, ms);
        return ms;
    }

    private static long probe(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath())
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            }
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return -1;
            }
            if (p.exitValue() != 0) return -1;
            String text = out.toString(StandardCharsets.UTF_8).trim();
            if (text.isEmpty() || text.startsWith("N/A")) return -1;
            return Math.round(Double.parseDouble(text.split("\\s+")[0]) * 1000.0);
        } catch (Exception e) {
            return -1;
        }
    }
}
