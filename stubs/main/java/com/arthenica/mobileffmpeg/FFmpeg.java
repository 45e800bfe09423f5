// Stand-in for the mobile-ffmpeg library, which no registry serves: runs Debian's ffmpeg program.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Runs the ffmpeg program on a worker thread, passing its log to Config's callback. */
public class FFmpeg {
    private static final AtomicLong nextId = new AtomicLong(1);

    /** Runs ffmpeg with these arguments; returns the execution id. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        final long id = nextId.getAndIncrement();
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        new Thread(() -> {
            int rc = run(command);
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, rc));
        }, "ffmpeg-" + id).start();
        return id;
    }

    /** Runs ffmpeg with one command line: split on whitespace outside double quotes, quotes dropped. */
    public static long executeAsync(String command, ExecuteCallback callback) {
        List<String> arguments = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        boolean quoted = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (piece.length() > 0) arguments.add(piece.toString());
                piece.setLength(0);
            } else {
                piece.append(c);
            }
        }
        if (piece.length() > 0) arguments.add(piece.toString());
        return executeAsync(arguments.toArray(new String[0]), callback);
    }

    /** Runs the program to its end, logging as it goes; answers its exit code (1 if it can't run). */
    private static int run(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    logLine(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            logLine(line.toString());
            in.close();
            return process.waitFor();
        } catch (Exception e) {
            Config.log(e.toString());
            return 1;
        }
    }

    /** Logs one line; a Duration line goes as "  Duration: ", the time, then the rest. */
    private static void logLine(String line) {
        if (line.isEmpty()) return;
        int at = line.indexOf("Duration: ");
        if (at < 0) {
            Config.log(line);
            return;
        }
        int start = at + "Duration: ".length();
        int end = line.indexOf(',', start);
        if (end < 0) end = line.length();
        Config.log(line.substring(0, start));
        Config.log(line.substring(start, end));
        if (end < line.length()) Config.log(line.substring(end));
    }
}
