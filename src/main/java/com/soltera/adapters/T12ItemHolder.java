/*
 * Caches a grid cell's three child views for GridViewT12ItemAdapter.
 */
package com.soltera.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class T12ItemHolder {
	public TextView desc;
	public TextView value;
	public ImageView image;
}
