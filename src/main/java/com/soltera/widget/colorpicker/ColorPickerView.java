/*
 * Draws a hue ring around a filled centre disc and turns touches on the ring into colours.
 * onMeasure makes the view a square sized from the screen, onSizeChanged fits the ring's gradient
 * and stroke to that size, and onDraw paints both circles. The colour of mCenterPaint is shared
 * state: it is both what the disc shows and the value handed to the listener.
 */
package com.soltera.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色盘：外圈为色相环，中间圆显示当前颜色。
 * Touching outside the centre disc picks the hue under the finger; the pick is reported with
 * colorChanged(argb) when the finger is lifted.
 */
public class ColorPickerView extends View {

	/**
	 * There are seven stops with the first and last equal, so the ring closes without a seam and
	 * interpColor splits the circle into six equal spans.
	 */
	private static final int[] COLORS = { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
			0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private ColorPickerListener.OnColorChangedListener mListener;
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Without an exact size from the layout, the wheel takes 1/ratio of the screen's shorter side. */
	private int mRatio = 2;
	private boolean mPicking = false;

	public ColorPickerView(Context context, ColorPickerListener.OnColorChangedListener l, int initialColor) {
		super(context);
		mListener = l;
		init(initialColor);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(Color.WHITE);
	}

	private void init(int color) {
		mRingPaint.setStyle(Paint.Style.STROKE);
		mCenterPaint.setStyle(Paint.Style.FILL);
		mCenterPaint.setColor(color);
	}

	public void setColorChListener(ColorPickerListener.OnColorChangedListener l) {
		mListener = l;
	}

	public void setRatio(int ratio) {
		mRatio = ratio;
		requestLayout();
	}

	/** 设置中心圆颜色（设备当前颜色） */
	public void setCenterPaintColor(int color) {
		mCenterPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, a 1080 by 1920 screen with ratio 2 gives 540 pixels, and resolveSize then
		// honours an exact or smaller limit from the parent.
		int size = Math.min(dm.widthPixels, dm.heightPixels) / mRatio;
		int w = resolveSize(size, widthMeasureSpec);
		int h = resolveSize(size, heightMeasureSpec);
		int side = Math.min(w, h);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The gradient depends on the centre point, so it is rebuilt on every size change; a null
		// positions array spaces the colours evenly.
		mRingPaint.setShader(new SweepGradient(w / 2f, h / 2f, COLORS, null));
		mRingPaint.setStrokeWidth(Math.min(w, h) / 8f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Pulling the radius in by half the stroke keeps the ring's outer edge inside the view.
		float r = Math.min(cx, cy) - mRingPaint.getStrokeWidth() / 2;
		canvas.drawCircle(cx, cy, r, mRingPaint);
		canvas.drawCircle(cx, cy, centerRadius(), mCenterPaint);
	}

	private float centerRadius() {
		// The radius is a sixth of the side, for example 90 pixels for a 540 pixel view.
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 点在中心圆内不取色
			mPicking = Math.hypot(dx, dy) > centerRadius();
			if (!mPicking) {
				// Returning false on DOWN declines the gesture, so its later MOVE and UP events
				// are not delivered here.
				return false;
			}
			// 取色时不让外层滚动控件抢走触摸
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// 继续按 MOVE 取色
		case MotionEvent.ACTION_MOVE:
			if (mPicking) {
				// atan2 gives -pi..pi with y growing downward, so dividing by 2 pi gives -0.5..0.5
				// clockwise from 3 o'clock. For example, a point straight above the centre gives
				// -0.25, which becomes 0.75.
				float unit = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
				if (unit < 0) {
					unit += 1;
				}
				setCenterPaintColor(interpColor(unit));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a gesture that began on the ring reports a colour; a cancelled gesture leaves
			// the shown colour changed but calls no listener.
			if (mPicking && mListener != null) {
				mListener.colorChanged(mCenterPaint.getColor());
			}
			mPicking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPicking = false;
			break;
		}
		return true;
	}

	/** unit 0..1 clockwise from 3 o'clock, the same layout as the SweepGradient. */
	private int interpColor(float unit) {
		// For example, unit 0.5 gives p 3.0, i 3 and f 0, which is exactly the fourth stop. Unit
		// 1.0 gives p 6, which the clamp turns into i 5 and f 1, so i + 1 stays inside the array.
		float p = unit * (COLORS.length - 1);
		int i = Math.min((int) p, COLORS.length - 2);
		float f = p - i;
		int c0 = COLORS[i], c1 = COLORS[i + 1];
		return Color.argb(255,
				Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * f),
				Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * f),
				Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * f));
	}
}
