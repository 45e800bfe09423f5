package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Draws a grey range bar between the two seek-bar thumbs and, on top of it, a progress bar
 * measured in percent of the view width.
 */
public class ProgressBarView extends View implements RangeSeekBarListener, ValueChangeListener {
    private int lineHeight;
    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private Rect progressRect;
    private Rect backgroundRect;
    private int viewWidth;

    public ProgressBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressBarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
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
        this.lineHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.progress_video_line_height);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundProgressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    /**
     * i selects the thumb: 0 moves the left edge, any other value moves the right edge. f is a
     * percentage of viewWidth. For example, a width of 1000 px and f = 25 gives an edge at x =
     * 250.
     */
    private void updateRangeRect(int i, float f) {
        // The rect is created lazily with the width known at the first range event.
        if (backgroundRect == null) {
            backgroundRect = new Rect(0, 0, viewWidth, lineHeight);
        }
        int i2 = (int) (viewWidth * f / 100f);
        if (i == 0) {
            backgroundRect = new Rect(i2, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
        } else {
            backgroundRect = new Rect(backgroundRect.left, backgroundRect.top, i2, backgroundRect.bottom);
        }
        // Moving a thumb resets progress to empty.
        onProgress(0, 0, 0f);
    }

    @Override
    public void onRangeStart(RangeSeekBar<?> rangeSeekBarView, int i, float f) {
        updateRangeRect(i, f);
    }

    @Override
    public void onRangeChange(RangeSeekBar<?> rangeSeekBarView, int i, float f) {
        updateRangeRect(i, f);
    }

    @Override
    public void onRangeEnd(RangeSeekBar<?> rangeSeekBarView, int i, float f) {
        updateRangeRect(i, f);
    }

    /**
     * backgroundRect must already exist, so this may only run after at least one range event.
     * Otherwise the field access throws.
     */
    @Override
    public void onProgress(int i, int i2, float f) {
        // When f is 0, the progress bar collapses to a zero-width rect.
        if (f == 0f) {
            this.progressRect = new Rect(0, this.backgroundRect.top, 0, this.backgroundRect.bottom);
        } else {
            // Progress runs from the left thumb to f percent of the full width, not of the
            // selected range.
            this.progressRect = new Rect(this.backgroundRect.left, this.backgroundRect.top, (int) ((viewWidth * f) / 100f), this.backgroundRect.bottom);
        }
        invalidate();

    }

    @Override
    public void onRangeAdjust(RangeSeekBar<?> rangeSeekBarView, int i, float f) {
        updateRangeRect(i, f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the progress bar paints over it.
        drawBackground(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // The width is also cached for the percentage math. The height is one line plus vertical
        // padding.
        this.viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), i, 1);
        setMeasuredDimension(this.viewWidth, resolveSizeAndState(getPaddingBottom() + getPaddingTop() + this.lineHeight, i2, 1));
    }
}
