package com.zalratec.videocutter.audiovideomixer;

/**
 * Callbacks for a range seek bar. whichView tells which thumb moved and value gives its new
 * position.
 */
public interface RangeSeekBarListener {
    void onRangeAdjust(RangeSeekBarView rangeSeekBarView, int whichView, float value);

    void onRangeEnd(RangeSeekBarView rangeSeekBarView, int whichView, float value);

    void onRangeStart(RangeSeekBarView rangeSeekBarView, int whichView, float value);

    void onRangeChange(RangeSeekBarView rangeSeekBarView, int whichView, float value);
}
