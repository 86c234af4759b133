/*
 * Draws a vertical picker with the item at currentItem in the middle band and its neighbours above
 * and below, each built on demand from the adapter. Drags go through doScroll, which adds to
 * scrollingOffset and moves currentItem each time a whole row height is passed. Flings and
 * settling animations run in a Scroller whose steps computeScroll feeds into doScroll. When motion
 * stops, justify animates the leftover offset to the nearest row and finishScrolling ends the
 * scroll state. Listeners hear of item changes, scroll start and end, and taps.
 */
package com.soltera.widget.datewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.soltera.activity.R;
import com.soltera.widget.datewheel.adptr.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动，中间一行为当前项。
 * Drag or fling to scroll; when it stops the wheel settles on the nearest item. A tap reports
 * the tapped item to the clicking listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/**
	 * Caches the height of item 0, where 0 means not yet measured; a new adapter resets it.
	 */
	private int itemHeight = 0;
	/** Pixels the items are shifted from their rest place; positive = moved down. */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	/**
	 * Tells computeScroll whether the running animation is a settle, which ends the scroll, or a
	 * fling, which still needs settling.
	 */
	private boolean justifying = false;
	/**
	 * Stores the last Scroller y seen, so each frame applies only the difference; it is reset to 0
	 * with each new animation because they all start at y 0.
	 */
	private int lastScrollY;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Drawable centerDrawable;
	private List<View> itemViews = new ArrayList<View>();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemHeight = 0;
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The wrap also handles negatives: with 10 items, -1 becomes 9 and 12 becomes 2.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index == currentItem) {
			return;
		}
		if (animated && getItemHeight() > 0) {
			int items = index - currentItem;
			// 循环时走较短的方向
			if (isCyclic && Math.abs(items) > count / 2) {
				// For example, with 10 items a move from 1 to 9 gives 8, which becomes -2, so the
				// wheel goes two rows the other way.
				items += items > 0 ? -count : count;
			}
			startScrolling();
			// A forward move scrolls the items up, so the distance is negative. Subtracting the
			// current offset makes the scroll end exactly on a row, and doScroll updates
			// currentItem as rows pass.
			scroll(-items * getItemHeight() - scrollingOffset);
		} else {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View v = viewAdapter.getItem(0, null, null);
			// The view is measured unconstrained, so every row takes the natural height of item 0.
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = v.getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = getItemsCount();
		if (count > 0) {
			// 取首尾两项的较宽者
			int[] samples = { 0, count - 1 };
			for (int i : samples) {
				View v = viewAdapter.getItem(i, null, null);
				v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				width = Math.max(width, v.getMeasuredWidth());
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int h = getItemHeight();
		if (count == 0 || h == 0) {
			return;
		}
		int width = getWidth();
		int top = getHeight() / 2 - h / 2;
		// This is the number of rows needed on each side to cover half the view, plus one spare
		// for the offset; for example, 240 / 80 + 1 = 4.
		int half = getHeight() / (2 * h) + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			int slot = i + half;
			while (itemViews.size() <= slot) {
				itemViews.add(null);
			}
			// The adapter may refill the view cached for this slot instead of building a new one.
			View v = viewAdapter.getItem(index, itemViews.get(slot), null);
			itemViews.set(slot, v);
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, h);
			canvas.save();
			// Row i sits i heights from the middle row, shifted by the live scroll offset.
			canvas.translate(0, top + i * h + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, top, width, top + h);
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops any fling or settle in progress, so the finger takes over from
			// where the items are.
			scroller.forceFinished(true);
			justifying = false;
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished() && isScrollingPerformed) {
			// When the Scroller is idle, the drag ended without a fling, so the leftover offset is
			// settled here; a fling is settled later by computeScroll.
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the finger's upward travel since the last event, so it is negated to
			// move the items with the finger.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The fling starts at y 0 with practically no bounds, and doScroll applies the wheel's
			// end limits to each step.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			justifying = false;
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!isScrollingPerformed) {
				int h = getItemHeight();
				int top = getHeight() / 2 - h / 2 + scrollingOffset;
				// For example, with 40 pixel rows and top at 100, a tap at y 30 gives floor(-1.75)
				// = -2, which is two rows above the current one.
				int index = currentItem + (int) Math.floor((e.getY() - top) / h);
				int count = getItemsCount();
				if (isCyclic) {
					index = ((index % count) + count) % count;
				}
				if (index >= 0 && index < count) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(WheelView.this, index);
					}
				}
			}
			return true;
		}
	};

	/** Moves the items by delta pixels; whole items passed change the current item. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		int h = getItemHeight();
		if (count == 0 || h == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero, so -50 with 40 pixel rows gives -1 item and leaves -10.
		int items = scrollingOffset / h;
		int pos = currentItem - items;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the first item, at most currentItem rows can be passed downward.
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// At the last item, items is zero or negative and counts the rows that remain below.
			items = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - items * h;
		// 非循环时不能越过首尾项
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			// At either end the wheel cannot be pulled past the edge, so the leftover offset is
			// dropped.
			offset = 0;
		}
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset;
		invalidate();
	}

	private void scroll(int distance) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		justifying = true;
		invalidate();
	}

	/** Settles on the nearest item after a drag or fling. */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		if (offset == 0) {
			finishScrolling();
			return;
		}
		int distance = -offset;
		// Past half a row, the wheel goes on to the next row. For example, with 40 pixel rows an
		// offset of 25 scrolls 15 more, while an offset of 15 scrolls 15 back.
		if (offset > h / 2) {
			distance = h - offset;
		} else if (offset < -h / 2) {
			distance = -h - offset;
		}
		scroll(distance);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				if (justifying) {
					// The settle has ended on a row, so the offset is zeroed to rest exactly
					// there.
					scrollingOffset = 0;
					finishScrolling();
				} else {
					// A finished fling leaves a part-row offset, so it is settled next.
					justify();
				}
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void startScrolling() {
		// This guard gives listeners one start per gesture even though onScroll calls it on every
		// step.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
