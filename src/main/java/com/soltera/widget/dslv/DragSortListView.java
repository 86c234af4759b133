/*
 * Extends ListView with drag-to-reorder that only reports positions. onInterceptTouchEvent checks
 * a press against the row's handle and calls startDrag, which snapshots the row and starts
 * mScrollRunnable. onTouchEvent passes moves to updateTarget and ends the drag through stopDrag.
 * mFrom, mTo and mTouchY are shared by the touch handlers, the scroll runnable and dispatchDraw,
 * and mFrom of -1 means no drag. The list's data is never changed here.
 */
package com.soltera.widget.dslv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.soltera.activity.R;

/**
 * 可拖动排序的列表。
 * A press on a row's drag handle (drag_handle_id; 0 = the whole row) lifts a floating copy of
 * the row that follows the finger; a line marks where it will land. Near the top or bottom
 * (drag_scroll_start of the height) the list scrolls. On release DropListener.drop(from, to)
 * is called; the adapter moves the item itself.
 */
public class DragSortListView extends ListView {

	public interface DragListener {
		/** The floating row now hovers over position to (called once with to == from at start). */
		public void drag(int from, int to);
	}

	public interface DropListener {
		/** Released; from == to when the row was not moved or the drag was cancelled. */
		public void drop(int from, int to);
	}

	/**
	 * Delay between auto-scroll steps, roughly one frame at 60 Hz.
	 */
	private static final int SCROLL_FRAME_MS = 16;

	private DragListener mDragListener;
	private DropListener mDropListener;

	private boolean mDragEnabled = true;
	private int mDragHandleId = 0;
	private float mFloatAlpha = 1.0f;
	private int mFloatBgColor = Color.BLACK;
	/**
	 * Fraction of the height at each end where auto-scroll works: on a 900-pixel list, 0.33 gives
	 * bands of 297 pixels.
	 */
	private float mDragScrollStart = 0.33f;
	/** 最大自动滚动速度，像素/毫秒 */
	private float mMaxScrollSpeed = 0.5f;

	private Bitmap mFloatBitmap;
	/**
	 * -1 while idle; startDrag sets it together with mTo, and stopDrag resets both.
	 */
	private int mFrom = -1;
	private int mTo = -1;
	private int mTouchY;
	/**
	 * Distance from the row's top to the press, so the floating row keeps the same spot under the
	 * finger.
	 */
	private int mGrabOffset;
	private Paint mFloatPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Rect mRect = new Rect();

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each attribute falls back to the field's initial value when the layout does not set it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
		mDragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, mDragEnabled);
		mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, mDragHandleId);
		mFloatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, mFloatAlpha);
		mFloatBgColor = a.getColor(R.styleable.DragSortListView_float_background_color, mFloatBgColor);
		mDragScrollStart = a.getFloat(R.styleable.DragSortListView_drag_scroll_start, mDragScrollStart);
		mMaxScrollSpeed = a.getFloat(R.styleable.DragSortListView_max_drag_scroll_speed, mMaxScrollSpeed);
		a.recycle();
		mLinePaint.setColor(0xFF33B5E5);
		// The marker line is 3dp thick, converted to pixels.
		mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag starts only when none is active.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDragEnabled && mFrom == -1) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				View row = getChildAt(pos - getFirstVisiblePosition());
				View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
				if (handle != null && handle.getVisibility() == View.VISIBLE) {
					handle.getDrawingRect(mRect);
					// getDrawingRect gives the handle's own coordinates; converting them to the
					// list's lets them be compared with the touch point.
					offsetDescendantRectToMyCoords(handle, mRect);
					if (mRect.contains(x, y)) {
						startDrag(pos, row, y);
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchY = (int) ev.getY();
			updateTarget();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Release drops at mTo; cancel reports from equal to to, so listeners see no move.
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		}
		return true;
	}

	private void startDrag(int pos, View row, int y) {
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mFloatBitmap);
		// Filling first gives transparent parts of the row a solid background in the copy.
		c.drawColor(mFloatBgColor);
		row.draw(c);
		// An mFloatAlpha of 0.5 gives paint alpha 127.
		mFloatPaint.setAlpha((int) (mFloatAlpha * 255));
		mFrom = pos;
		mTo = pos;
		mTouchY = y;
		mGrabOffset = y - row.getTop();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (mDragListener != null) {
			mDragListener.drag(mFrom, mTo);
		}
		// Starts the auto-scroll loop, which reposts itself until stopDrag removes it.
		post(mScrollRunnable);
		invalidate();
	}

	private void stopDrag(boolean drop) {
		// Values are read first because the fields are cleared before the listener runs, so the
		// view is already idle when the listener reacts.
		int from = mFrom, to = drop ? mTo : mFrom;
		mFrom = -1;
		mTo = -1;
		mFloatBitmap = null;
		removeCallbacks(mScrollRunnable);
		invalidate();
		if (mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/** The target is the row under the middle of the floating row. */
	private void updateTarget() {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// cy is the centre of the floating row: touch 400, grab offset 20 and bitmap height 80
		// give 420.
		int cy = mTouchY - mGrabOffset + mFloatBitmap.getHeight() / 2;
		int first = getFirstVisiblePosition();
		// If the centre is below every visible row, the last visible row is the target.
		int to = first + count - 1;
		for (int i = 0; i < count; i++) {
			if (cy < getChildAt(i).getBottom()) {
				to = first + i;
				break;
			}
		}
		to = Math.max(0, Math.min(to, getCount() - 1));
		// The listener hears only changes of the hovered row.
		if (to != mTo) {
			mTo = to;
			if (mDragListener != null) {
				mDragListener.drag(mFrom, mTo);
			}
		}
	}

	/** 拖到上下边缘区域时自动滚动，越靠边越快 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFrom == -1) {
				return;
			}
			float zone = getHeight() * mDragScrollStart;
			float depth = 0;
			if (mTouchY < zone) {
				// depth runs from -1 at the top edge to 0 at the band's edge: with height 900,
				// zone 297 and touch 99 it is -198/297, about -0.667.
				depth = (mTouchY - zone) / zone;
			} else if (mTouchY > getHeight() - zone) {
				depth = (mTouchY - getHeight() + zone) / zone;
			}
			// Clamping covers a finger dragged outside the view.
			depth = Math.max(-1, Math.min(1, depth));
			// That -0.667 times 0.5 times 16 is -5.33, truncated to -5 pixels this step.
			int dy = (int) (depth * mMaxScrollSpeed * SCROLL_FRAME_MS);
			if (dy != 0) {
				scrollListBy(dy);
				// Rows move under a still finger, so the target is recomputed after each scroll.
				updateTarget();
				invalidate();
			}
			// Reposts even when nothing scrolled, so the loop keeps watching mTouchY; it ends only
			// through the mFrom check or removeCallbacks.
			postDelayed(this, SCROLL_FRAME_MS);
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFrom == -1 || mFloatBitmap == null) {
			return;
		}
		// 落点提示线：上移画在目标行顶部，下移画在底部
		View target = getChildAt(mTo - getFirstVisiblePosition());
		// No line is drawn over the starting row or when the target row is off screen, where
		// getChildAt gives null.
		if (target != null && mTo != mFrom) {
			float y = mTo < mFrom ? target.getTop() : target.getBottom();
			canvas.drawLine(0, y, getWidth(), y, mLinePaint);
		}
		// The copy stays at the left edge; only its vertical position follows the finger.
		canvas.drawBitmap(mFloatBitmap, 0, mTouchY - mGrabOffset, mFloatPaint);
	}
}
