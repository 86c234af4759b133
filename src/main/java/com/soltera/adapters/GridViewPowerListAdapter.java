/*
 * Shows each Power in the given list as a grid cell with an on or off icon and its way number,
 * counted from 1. A null list gives zero cells, and each getView call inflates a new cell.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class GridViewPowerListAdapter extends BaseAdapter {
	private static final String TAG = "GridViewPowersAdapter";
	private ArrayList<Power> sceneList;
	private LayoutInflater inflater;

	public GridViewPowerListAdapter(Context context, ArrayList<Power> sceneList) {
		this.sceneList = sceneList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return sceneList != null ? sceneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position comes straight from the grid and indexes the same list that getCount
		// measures.
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_grid_power_list,
				null);

		ImageView image = (ImageView) view
				.findViewById(R.id.iv_favor_unit_power);
		TextView title = (TextView) view.findViewById(R.id.tv_favor_unit_wayno);
		if (sceneList.get(position).isOn()) {
			image.setImageResource(R.drawable.ic_blue_power_more_on);
		} else {
			image.setImageResource(R.drawable.ic_blue_power_off);
		}
		// Ways are stored from 0, so way 0 shows as 1路 and way 3 shows as 4路.
		int wayNo = sceneList.get(position).getWay() + 1;
		title.setText(wayNo + "路");
		return view;
	}

}
