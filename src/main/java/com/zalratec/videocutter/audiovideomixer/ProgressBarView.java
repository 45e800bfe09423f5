/*
 * Draws a thin horizontal bar that marks the range chosen on a range seek bar and fills part of it
 * with playback progress. Range callbacks reset one edge of the background rectangle from a
 * percentage of the measured width and clear the progress. onProgress then rebuilds the progress
 * rectangle and triggers a redraw, and onDraw paints the background first with the progress over
 * it.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ProgressBarView extends View implements RangeSeekBarListener, ValueChangeListener {
    private int lineHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    /**
     * Both rectangles stay null until the first range callback, and the draw helpers skip a null
     * rectangle.
     */
    private Rect progressRect;
    private Rect backgroundRect;
    /**
     * viewWidth is 0 until onMeasure runs, so any edge computed before that lands at x = 0.
     */
    private int viewWidth;

    public ProgressBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
    }

    private void drawBackground(Canvas canvas) {
        if (this.backgroundRect != null) {
            canvas.drawRect(this.backgroundRect, this.backgroundPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (this.progressRect != null) {
            canvas.drawRect(this.progressRect, this.progressPaint);
        }
    }

    private void initPaints() {
        int progressColor = ContextCompat.getColor(getContext(), R.color.progress_color);
        int backgroundProgressColor = ContextCompat.getColor(getContext(), R.color.background_progress_color);
        // lineHeight sets both the bar thickness and the view's measured content height.
        this.lineHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.progress_video_line_height);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundProgressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    /**
     * whichView selects the thumb: 0 moves the left edge, any other value moves the right edge.
     * value is a percentage of viewWidth. For example, a width of 1000 px and value = 25 gives an
     * edge at x = 250.
     */
    private void updateRangeRect(int whichView, float value) {
        // The first update starts from a full-width rectangle; each later call replaces one edge
        // and keeps the other.
        if (backgroundRect == null) {
            backgroundRect = new Rect(0, 0, viewWidth, lineHeight);
        }
        int edge = (int) (viewWidth * value / 100f);
        if (whichView == 0) {
            backgroundRect = new Rect(edge, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
        } else {
            backgroundRect = new Rect(backgroundRect.left, backgroundRect.top, edge, backgroundRect.bottom);
        }
        // Every range change collapses the progress to zero width.
        onProgress(0, 0, 0f);
    }

    @Override
    public void onRangeStart(RangeSeekBar<?> rangeSeekBarView, int whichView, float value) {
        updateRangeRect(whichView, value);
    }

    @Override
    public void onRangeChange(RangeSeekBar<?> rangeSeekBarView, int whichView, float value) {
        updateRangeRect(whichView, value);
    }

    @Override
    public void onRangeEnd(RangeSeekBar<?> rangeSeekBarView, int whichView, float value) {
        updateRangeRect(whichView, value);
    }

    @Override
    public void onProgress(int whichView, int position, float percent) {
        // When percent is 0, the progress bar collapses to a zero-width rect.
        if (percent == 0f) {
            // backgroundRect must already exist, so a range callback has to arrive before any
            // progress; it supplies the vertical bounds.
            this.progressRect = new Rect(0, this.backgroundRect.top, 0, this.backgroundRect.bottom);
        } else {
            // Progress runs from the left thumb to that percentage of the full width, not of the
            // selected range.
            this.progressRect = new Rect(this.backgroundRect.left, this.backgroundRect.top, (int) ((viewWidth * percent) / 100f), this.backgroundRect.bottom);
        }
        // With a width of 1000 px, a left edge at 250 and percent = 60, the progress spans x = 250
        // to 600; invalidate schedules onDraw.
        invalidate();

    }

    @Override
    public void onRangeAdjust(RangeSeekBar<?> rangeSeekBarView, int whichView, float value) {
        updateRangeRect(whichView, value);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width resolves the horizontal padding plus the suggested minimum width against the
        // parent's spec, and the height resolves lineHeight plus the vertical padding.
        this.viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        setMeasuredDimension(this.viewWidth, resolveSizeAndState(getPaddingBottom() + getPaddingTop() + this.lineHeight, heightMeasureSpec, 1));
    }
}
