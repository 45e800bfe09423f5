/*
 * Draws a waveform as connected line segments across the view; updateWaveform stores the byte
 * array and requests a redraw, and onDraw turns each adjacent pair of samples into one segment.
 */
package com.zalratec.videocutter.audiovideomixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple view that draws waveform bytes as connected line segments.
 */


public class VisualizerView extends View {
	private byte[] waveform;
	private float[] points;
	private Rect bounds = new Rect();
	private Paint paint = new Paint();


	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		waveform = null;

		paint.setStrokeWidth(1f);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0, 128, 255));
	}


	public void updateWaveform(byte[] bytes) {
		waveform = bytes;
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (waveform == null) {
			return;
		}

		// The buffer only grows and is reused when a shorter waveform arrives; it holds four
		// floats per segment.
		if (points == null || points.length < waveform.length * 4) {
			points = new float[waveform.length * 4];
		}

		bounds.set(0, 0, getWidth(), getHeight());

		for (int i = 0; i < waveform.length - 1; i++) {
			// Integer division spreads samples evenly, e.g. width 300 with 4 samples gives x of 0,
			// 100, 200, 300.
			points[i * 4] = bounds.width() * i / (waveform.length - 1);
			// Adding 128 and casting back turns unsigned 8-bit samples signed: 128 lands at
			// mid-height, 0 at the top and 255 near the bottom.
			points[i * 4 + 1] = bounds.height() / 2
					+ ((byte) (waveform[i] + 128)) * (bounds.height() / 2) / 128;
			points[i * 4 + 2] = bounds.width() * (i + 1) / (waveform.length - 1);
			points[i * 4 + 3] = bounds.height() / 2
					+ ((byte) (waveform[i + 1] + 128)) * (bounds.height() / 2) / 128;
		}


		// Only this waveform's segments: a longer earlier one may have left more in the buffer.
		canvas.drawLines(points, 0, (waveform.length - 1) * 4, paint);
	}
}
