package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. It starts on
 * the whole range and reports both selected values, in T's own type, while a thumb is dragged and
 * again when it is released.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final T absoluteMinValue;
    private final double absoluteMin, absoluteMax;
    private final float thumbRadius;
    // The selection as fractions of the absolute range: 0 is the left end, 1 the right end.
    private double normalizedMin = 0d, normalizedMax = 1d;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(thumbRadius / 3);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Thumb centres stay one radius inside each edge, so the circles are never cut off.
     */
    private float toScreen(double normalized) {
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalized(float x) {
        float width = getWidth() - 2 * thumbRadius;
        return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
    }

    /**
     * Converts a fraction of the range back to T, rounding for the whole-number types. For
     * example, 0.5 of Integer 0..1001 gives 501.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Integer) return (T) Integer.valueOf((int) Math.round(value));
        if (absoluteMinValue instanceof Long) return (T) Long.valueOf(Math.round(value));
        if (absoluteMinValue instanceof Short) return (T) Short.valueOf((short) Math.round(value));
        if (absoluteMinValue instanceof Byte) return (T) Byte.valueOf((byte) Math.round(value));
        if (absoluteMinValue instanceof Float) return (T) Float.valueOf((float) value);
        return (T) Double.valueOf(value);
    }

    /**
     * As wide as the parent allows, and four radii high: the thumb plus one radius above and below
     * (48dp).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (20 * thumbRadius) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (4 * thumbRadius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f, minX = toScreen(normalizedMin), maxX = toScreen(normalizedMax);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawCircle(minX, y, thumbRadius, paint);
        paint.setColor(Color.rgb(0xF4, 0x43, 0x36));
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toScreen(normalizedMin)), toMax = Math.abs(x - toScreen(normalizedMax));
                // A touch farther than two radii from both thumbs is left to the views below.
                if (Math.min(toMin, toMax) > 2 * thumbRadius) return false;
                // Overlapping thumbs: on the right half the left thumb is taken, on the left half
                // the right one, so the thumb picked can move away from the end it is stuck at.
                pressedThumb = toMin < toMax ? MIN_THUMB : toMax < toMin ? MAX_THUMB : x > getWidth() / 2f ? MIN_THUMB : MAX_THUMB;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressedThumb == NO_THUMB) return false;
                // The left thumb never passes the right one, nor the right the left.
                if (pressedThumb == MIN_THUMB) normalizedMin = Math.min(toNormalized(x), normalizedMax);
                else normalizedMax = Math.max(toNormalized(x), normalizedMin);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) pressedThumb = NO_THUMB;
                if (listener != null) listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                return true;
        }
        return false;
    }
}
