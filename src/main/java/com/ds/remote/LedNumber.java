package com.ds.remote;

import android.widget.ImageView;

// Seven-segment digit, segments a to g
public class LedNumber {
	/**
	 * One view per segment; each field stays null until assigned.
	 */
	public ImageView a;
	public ImageView b;
	public ImageView c;
	public ImageView d;
	public ImageView e;
	public ImageView f;
	public ImageView g;
}
