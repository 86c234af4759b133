/*
 * Lists the devices of a scene in one of two modes chosen by setExecStage. In configuration mode
 * each row shows location and online state, plus an enable checkbox and a delete icon. Taps on the
 * row, checkbox and delete icon go to OnWidgetItemClicked with the row position. In execution mode
 * those controls are hidden and the item's status code picks a status text and icon instead.
 * Recycled rows are reused, so each mode sets or clears the visibility and listeners the other
 * mode touches.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;

import java.util.ArrayList;

public class SceneDevicesAdapter extends ArrayAdapter<ItemSceneDevices> {
	private Context context;
	private ArrayList<ItemSceneDevices> sceneDevList;
	private boolean isExecStage = false;
	private OnWidgetItemClicked listener;

	public SceneDevicesAdapter(Context context, ArrayList<ItemSceneDevices> objects) {
		super(context, 0, objects);
		this.context = context;
		sceneDevList = objects;
	}

	/**
	 * The flag is read inside getView, so rows only switch mode when the list redraws them.
	 */
	public void setExecStage(boolean flag) {
		isExecStage = flag;
	}

	public void setListener(OnWidgetItemClicked listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return sceneDevList.size();
	}

	@Override
	public ItemSceneDevices getItem(int position) {
		return sceneDevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(context);

		ItemSceneDevices item = sceneDevList.get(pos);
		SceneDevices sceneDev = item.getScenedev();
		Devices dev = item.getCtrlinfo();
		int st = item.getStatus();

		if (v == null) {
			v = li.inflate(R.layout.item_scenario_dev_list, null);
		}

		ImageView devimg = (ImageView) v.findViewById(R.id.list_item_entry_scenario_dev_devimg);
		TextView name = (TextView) v.findViewById(R.id.list_item_entry_scenario_dev_name);
		ImageView online = (ImageView) v.findViewById(R.id.list_item_entry_scenario_dev_online);
		TextView place = (TextView) v.findViewById(R.id.list_item_entry_scenario_dev_location);
		ImageView delete = (ImageView) v.findViewById(R.id.list_item_scenario_dev_delete);
		CheckBox enable = (CheckBox) v.findViewById(R.id.list_item_scenario_dev_enable);

		name.setText(dev.getName());
		devimg.setImageResource(dev.getIconID());

		if (!isExecStage) {
			/*
			 * In configuration stage, onclick widget listener will be deployed
			 */
			/* --- Location ---- */
			place.setText(dev.getPlace());

			/* --- Online ---- */
			if (dev.isOnline()) {
				online.setImageResource(R.drawable.ic_blue_connection);
			} else {
				online.setImageResource(R.drawable.ic_blue_disconnection);
			}

			/* ---- Enable ---- */
			enable.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			// The old listener of a recycled checkbox is removed first. Otherwise setChecked below
			// would report a change for whatever position the row last showed.
			enable.setOnCheckedChangeListener(null);
			if (sceneDev.isEnabled()) {
				enable.setChecked(true);
			} else {
				enable.setChecked(false);
			}

			// Each row gets new listeners that capture the final pos, so callbacks report the
			// position the row was bound to.
			CompoundButton.OnCheckedChangeListener mCheckedChange = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (listener != null)
						listener.onCheckedChange(buttonView, isChecked, pos);
				}
			};
			enable.setOnCheckedChangeListener(mCheckedChange);

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onDeleteClicked(v, pos);
				}
			});

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClicked(v, pos);
					}
				}
			});

		} else {

			/*
			 * In scenario execution stage
			 */
			enable.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);

			// Status codes map as follows: 0 offline, 1 disabled, 2 waiting, 3 running, 4 success
			// and -1 failed. For 4, the device's status string is appended to the success text.
			// Any other value leaves the text and icon as they were.
			switch (st) {
				case 0:
					place.setText(R.string.scenario_exec_apt_offline);
					online.setImageResource(R.drawable.ic_scene_exec_fail);
					break;
				case 4:
					online.setImageResource(R.drawable.ic_scene_exec_ok);
					place.setText(context.getString(R.string.scenario_exec_apt_success) + dev.toStatusString());
					break;
				case 3:
					place.setText(R.string.scenario_exec_apt_running);
					online.setImageResource(R.drawable.ic_scene_exec_sending);
					break;
				case 1:
					online.setImageResource(R.drawable.ic_scene_exec_fail);
					place.setText(R.string.scenario_exec_apt_disabled);
					break;
				case -1:
					place.setText(R.string.scenario_exec_apt_fail);
					online.setImageResource(R.drawable.ic_scene_exec_error);
					break;
				case 2:
					place.setText(R.string.scenario_exec_apt_waiting);
					online.setImageResource(R.drawable.ic_scene_exec_sending);
					break;
				default:
					break;
			}
			// Row taps are switched off during execution, so the recycled row no longer reports
			// clicks.
			v.setOnClickListener(null);
		}

		return v;
	}

	/**
	 * Each callback receives the tapped view and the row position captured when the row was bound.
	 */
	public interface OnWidgetItemClicked {
		public void onItemClicked(View v, int pos);

		public void onCheckedChange(CompoundButton buttonView, boolean isChecked, int pos);

		public void onDeleteClicked(View v, int pos);
	}
}
