/*
 * Draws a ring progress indicator with the percentage centered inside it: setProgress clamps the
 * value to 0–100 and invalidates, and onDraw paints a light-gray full ring, then an orange arc
 * starting at the top, then the number.
 */
package com.telrevo.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条, 中间显示百分比数字
 */
public class CircleNumberProgress extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleNumberProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 12f;
		// The radius takes off a full stroke (width / 12), so the stroke, which is centered on the
		// path, stays inside the view. For example, 120×120 gives a stroke of 10 and a radius of
		// 50.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(0xfff59120);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xff447c91);
		mPaint.setTextSize(radius / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// drawText places text by its baseline, so shifting by half of descent + ascent centers
		// the glyphs on cy.
		canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
