/*
 * Supplies a wheel with one text row per integer from minValue through maxValue inclusive, where
 * index 0 is minValue; each row is a centred black 24sp TextView showing the value, passed through
 * the optional format string when one is set. Observers are kept in a DataSetObservable.
 */
package com.soltera.widget.datewheel.adptr;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric wheel adapter: items min..max, each shown as String.format(format, value).
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private DataSetObservable observable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: min 1 and max 12 give 12 items, and max one below min gives 0.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; the styling is applied again each
		// time, so reused and new rows end up looking the same.
		TextView tv = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		tv.setPadding(0, 6, 0, 6);
		int value = minValue + index;
		// With format "%02d" and min 0, index 5 shows "05"; without a format it shows "5".
		tv.setText(format != null ? String.format(format, value) : Integer.toString(value));
		return tv;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// 无空白项
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
