/*
 * Shows each Power in the given list as a grid cell whose layout depends on its on state, labelled
 * No. followed by its 1-based way number. A way of -1 marks the output as unavailable: the label
 * becomes a string resource and the cell is disabled. A null list gives no cells.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class GridViewPowers01Adapter extends BaseAdapter {
	private static final String TAG = "GridViewPowers01Adapter";
	private ArrayList<Power> sceneList;
	private LayoutInflater inflater;
	private boolean isReordering = false;

	public GridViewPowers01Adapter(Context context, ArrayList<Power> sceneList) {
		this.sceneList = sceneList;
		inflater = LayoutInflater.from(context);

	}

	public boolean isReordering() {
		return isReordering;
	}

	public void setReordering(boolean isReordering) {
		this.isReordering = isReordering;
	}

	@Override
	public int getCount() {
		return sceneList != null ? sceneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The off layout is always inflated first and is replaced by the on layout when the power
		// is on.
		View view = inflater.inflate(R.layout.item_grid_power_unit_off01, null);
		if (sceneList.get(position).isOn()) {
			view = inflater.inflate(R.layout.item_grid_power_unit_on01, null);
		}

		TextView title = (TextView) view.findViewById(R.id.tvWayLable);
		int wayNo = sceneList.get(position).getWay() + 1;
		title.setText("No." + wayNo);
		// wayNo is 0 only when getWay returned -1; a way of 2 shows No.3.
		if (wayNo == 0) {
			title.setText(R.string.devices_state_unavailable);
			// A disabled cell also keeps the label from the step above.
			view.setEnabled(false);
		}

		return view;
	}

}
