/*
 * Renders the favorites list with the same seven type-based row layouts and power-panel handling
 * as the device list, and adds a 1-based order number on each row. It extends ArrayAdapter and
 * passes it the same list it keeps in devList. Its remove-by-index and insert edit devList
 * directly and then redraw, which lets rows move. lastUnfoldId changes only through the
 * onMulPowerVisibility callback that each device's setupItemIcons receives, and it stays null
 * until that callback fires.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.business.CallBackSet;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;

import java.util.ArrayList;

public class FavorListAdapter extends ArrayAdapter<Devices> implements CallBackSet.OnViewVisibility {
	private String TAG = "FavorListAdapter";
	private Context context;
	private ArrayList<Devices> devList;
	private CallBackSet.OnWidgetItemClicked listener;
	/**
	 * Id of the device whose power panel may be visible; while null, every row hides its panel.
	 */
	private String lastUnfoldId = null;
	private int lastVisibility;

	public FavorListAdapter(Context context, ArrayList<Devices> devList) {
		super(context, 0, devList);
		this.context = context;
		this.devList = devList;
	}

	public void setListener(CallBackSet.OnWidgetItemClicked listener) {
		this.listener = listener;
	}
	
	public void setLastVisibility(int lastVisibility) {
		this.lastVisibility = lastVisibility;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		Devices dev24G = devList.get(pos);
		LayoutInflater li = LayoutInflater.from(context);
		
		int type = getItemViewType(pos);
		// Inflation happens only without a recycled view, because recycling by view type means a
		// reused view already has this type's layout. For example, type 17 maps to view type 5 and
		// the t11 layout.
		if (v == null) {
			switch (type) {
			case 0:
				v = li.inflate(R.layout.item_device_unit_t08, null);
				break;
			case 1:
				v = li.inflate(R.layout.item_device_unit_t04, null);
				break;
			case 2:
				v = li.inflate(R.layout.item_device_unit_t06, null);
				break;
			case 3:
				v = li.inflate(R.layout.item_device_unit_t05, null);
				break;
			case 4:
				v = li.inflate(R.layout.item_device_unit_t10, null);
				break;
			case 5:
				v = li.inflate(R.layout.item_device_unit_t11, null);
				break;
			case 6:
				v = li.inflate(R.layout.item_device_unit, null);
				break;
			default:
				break;
			}
		}
		
		TextView order = (TextView) v
				.findViewById(R.id.tvOrder);

		// The order is 1-based: the row at position 0 shows 1.
		order.setText(pos+1+"");
 
		ImageView devimg = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_devimg);
		TextView name = (TextView) v
				.findViewById(R.id.list_item_entry_dev_24g_name);
		ImageView netype = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_lan);
		TextView tvLocation = (TextView) v
				.findViewById(R.id.list_item_entry_dev_24g_location);
		ImageView more = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_details);
		LinearLayout rlMulPower = (LinearLayout) v
				.findViewById(R.id.rlMulPower);

		devimg.setImageResource(dev24G.getIconID());
		if (dev24G.isLanReachable()) {
			netype.setImageResource(R.drawable.ic_net_home);
		} else {
			netype.setImageResource(R.drawable.ic_net_globe);
		}
		// Type code 8 replaces the reachability icon chosen just above.
		if (dev24G.getType() == 8) {
			netype.setImageResource(R.drawable.ic_blue_conn_empty);
		}
		name.setText(dev24G.getName());
		tvLocation.setText(dev24G.getPlace());
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// pos is captured for this bind, so the listener gets the position this row
					// had when it was drawn.
					listener.onMoreClicked(v, pos);
				}
			}
		});

		// Hands this adapter over as the visibility callback, so panel toggles return through
		// onMulPowerVisibility.
		dev24G.setupItemIcons(v, listener, pos, this);
		// Every bind resets the panel, so a recycled view cannot keep another device's open panel.
		// The id match ignores case.
		if (lastUnfoldId != null
				&& lastUnfoldId.equalsIgnoreCase(dev24G.getId())) {
			if (rlMulPower != null)
				rlMulPower.setVisibility(lastVisibility);
		} else {
			if (rlMulPower != null)
				rlMulPower.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void setNotifyOnChange(boolean notifyOnChange) {
		super.setNotifyOnChange(notifyOnChange);
		// Only adds a log line; the notify behaviour is the superclass's.
		Lol.i(TAG, ".setNotifyOnChange");
	}

	@Override
	public void onMulPowerVisibility(String id, int visibility) {
		lastUnfoldId = id;
		lastVisibility = visibility;
		// Redraws all rows, so any panel shown for another id is set back to GONE.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devList.size();
	}

	@Override
	public Devices getItem(int position) {
		return devList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * This overload takes an index, not a Devices element: remove(2) drops the third row and
	 * redraws.
	 */
	public void remove(int object) {
		devList.remove(object);
		notifyDataSetChanged();
	}
	@Override
	public void insert(Devices object, int index) {
		// index may run from 0 to the list size; the rows after it shift down by one before the
		// redraw.
		devList.add(index, object);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The checks run in a fixed order: 8, 9, 14 and 255 give 0; 4, 6, 7, 13 and 18 give 1; 11,
		// 12 and 15 give 2; 5 and 10 give 3; 16 gives 4; 17 gives 5. Any other code falls through
		// to 6 and the generic layout.
		int p = devList.get(position).getType();
		int[] t08array = { 8, 9, 14, 255 };
		int[] t04array = { 4, 6, 7, 13, 18 };
		int[] t06array = { 11, 12, 15 };
		int[] t05array = { 5, 10 };
		int[] t10array = { 16 };
		int[] t11array = { 17 };

		boolean isInT08list = Utils.isInIntArray(p, t08array);
		boolean isInT04list = Utils.isInIntArray(p, t04array);
		boolean isInT06list = Utils.isInIntArray(p, t06array);
		boolean isInT05array = Utils.isInIntArray(p, t05array);
		boolean isInT10array = Utils.isInIntArray(p, t10array);
		boolean isInT11array = Utils.isInIntArray(p, t11array);
		return isInT08list ? 0 : isInT04list ? 1 : isInT06list ? 2
				: isInT05array ? 3 : isInT10array ? 4 : isInT11array ? 5 : 6;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the seven values, 0 to 6, that getItemViewType returns.
		return 7;
	}
}
