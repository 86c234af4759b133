/*
 * Extends GridView so that, while reorder mode is on, a press on a cell captures its pixels into a
 * bitmap that then follows the finger. onInterceptTouchEvent starts the drag and stores the
 * position and grab offset. onTouchEvent tracks the finger, scrolls near the top and bottom edges
 * and swaps on release. dispatchDraw paints the bitmap over the children, and mDragPos of -1 means
 * no drag is in progress.
 */
package com.soltera.widget.draggrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.soltera.adapters.GridViewSceneAdapter;

/**
 * 可排序的宫格。
 * In reorder mode a press on a cell lifts a copy of it that follows the finger; releasing it
 * over another cell swaps the two with GridViewSceneAdapter.exchange. Outside reorder mode it
 * is a plain GridView.
 */
public class DragGridView extends GridView {

	private boolean isReordering = false;
	private Bitmap mDragBitmap;
	private int mDragPos = -1;
	private int mTouchX, mTouchY;
	/**
	 * Where inside the cell the press landed, so the copy keeps that spot under the finger instead
	 * of jumping its corner to the touch point.
	 */
	private int mOffsetX, mOffsetY;
	private Paint mPaint = new Paint();

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The floating copy is drawn partly transparent, at alpha 180 of 255.
		mPaint.setAlpha(180);
	}

	public boolean isReordering() {
		return isReordering;
	}

	public void setReordering(boolean isReordering) {
		this.isReordering = isReordering;
		// Switching the mode either way drops any drag in progress.
		mDragPos = -1;
		mDragBitmap = null;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isReordering && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			if (pos != INVALID_POSITION) {
				// Child indices count from the first visible position: position 12 with 8 cells
				// scrolled off is child 4.
				View cell = getChildAt(pos - getFirstVisiblePosition());
				mDragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
				cell.draw(new Canvas(mDragBitmap));
				mDragPos = pos;
				mTouchX = x;
				mTouchY = y;
				mOffsetX = x - cell.getLeft();
				mOffsetY = y - cell.getTop();
				if (getParent() != null) {
					// Stops parent views from taking over the gesture once the drag has started.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				invalidate();
				// Claiming the down event routes the rest of the gesture to onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == -1) {
			return super.onTouchEvent(ev);
		}
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 靠近上下边缘时滚动
			int edge = getHeight() / 6;
			// On a 600-pixel-high grid the band is 100 pixels, so a touch above 100 or below 500
			// scrolls by an eighth of the cell height on each move event.
			if (mTouchY < edge) {
				scrollListBy(-mDragBitmap.getHeight() / 8);
			} else if (mTouchY > getHeight() - edge) {
				scrollListBy(mDragBitmap.getHeight() / 8);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The target is the cell under the finger; a drop on the starting cell or between
			// cells swaps nothing.
			int to = pointToPosition(mTouchX, mTouchY);
			int from = mDragPos;
			mDragPos = -1;
			mDragBitmap = null;
			if (to != INVALID_POSITION && to != from) {
				((GridViewSceneAdapter) getAdapter()).exchange(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragPos = -1;
			mDragBitmap = null;
			break;
		}
		invalidate();
		// Every event is consumed during a drag, so the GridView does no click or scroll handling
		// of its own.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragPos != -1 && mDragBitmap != null) {
			// Subtracting the grab offset keeps the copy at the same position relative to the
			// finger as when it was grabbed.
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, mPaint);
		}
	}
}
