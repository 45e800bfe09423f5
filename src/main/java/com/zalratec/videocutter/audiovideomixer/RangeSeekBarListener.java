/*
 * Four callbacks, each given the RangeSeekBar, an index saying which view, and a float value; an
 * implementer must define all four.
 */
package com.zalratec.videocutter.audiovideomixer;

public interface RangeSeekBarListener {
    void onRangeAdjust(RangeSeekBar<?> rangeSeekBarView, int whichView, float value);

    void onRangeEnd(RangeSeekBar<?> rangeSeekBarView, int whichView, float value);

    void onRangeStart(RangeSeekBar<?> rangeSeekBarView, int whichView, float value);

    void onRangeChange(RangeSeekBar<?> rangeSeekBarView, int whichView, float value);
}
