/*
 * Feeds scanned access points into a list widget, one row per ItemApInfo from the list given to
 * the constructor. Each row shows the SSID, the level with a percent sign and the BSSID, and the
 * count, item and id all index that same list, with the id equal to the position.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.objects.ItemApInfo;

import java.util.ArrayList;

public class ApListAdapter extends BaseAdapter {
	private String TAG = "ApListAdapter";
	private Context context;
	private ArrayList<ItemApInfo> apList;
	
	public ApListAdapter(Context c, ArrayList<ItemApInfo> apList) {
		this.context = c;
		this.apList = apList;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		// A new row is inflated on every call, and the recycled view v is not used.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_wifi_ap_list, null);

		if (view != null) {
			TextView ssid = (TextView) view
					.findViewById(R.id.list_item_entry_setting_wifi_ssid);
			TextView des = (TextView) view
					.findViewById(R.id.list_item_entry_setting_wifi_description);
			TextView level = (TextView) view
					.findViewById(R.id.list_item_entry_setting_wifi_level);
			ItemApInfo item = apList.get(pos);
			if (ssid != null) {
				ssid.setText(item.getSsid());
			}
			if (level != null) {
				// The concatenation happens before valueOf, so a level of 75 shows as 75%.
				level.setText(String.valueOf(item.getLelvel() + "%"));
			}

			if (des != null) {
				des.setText("BSSID: " + item.getBssid());
			}
		}

		return view;
	}

	@Override
	public int getCount() {
		return apList.size();
	}

	@Override
	public Object getItem(int position) {
		return apList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
