/*
 * Single-method callback reporting a progress update for the view identified by whichView.
 */
package com.zalratec.videocutter.audiovideomixer;

public interface ValueChangeListener {
    void onProgress(int whichView, int leftPresent, float leftProgress);
}
