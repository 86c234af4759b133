/*
 * Holds two text views and two image views for a list row.
 */
package com.soltera.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView order;
	public ImageView dragbar;
	public ImageView image;
	public TextView title;
}
