/*
 * Declares two listener interfaces: one receives item clicks with a View and list position, plus a
 * scroll step, and the other receives a device id and index for visibility changes.
 */
package com.soltera.business;

import android.view.View;

public class CallBackSet {
	public interface OnWidgetItemClicked {
		public void onPowerClicked(View v,int position);
		public void onMoreClicked(View v,int position);
		public void onMulPowerClicked(View v,int position,int idx);
		public void scrollListView(int step);
	}
	
	public interface OnViewVisibility{
		public abstract void onMulPowerVisibility(String devId,int idx);
	}
}
