/*
 * Single-method callback taking one log message string per call.
 */
package com.zalratec.videocutter.audiovideomixer;

public interface LogListener {
    void onLog(String message);
}
