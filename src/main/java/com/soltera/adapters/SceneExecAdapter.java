/*
 * Shows each device's result while a scene runs. A row holds the device name and icon and a status
 * text and icon picked from the item's status code, and row taps go to OnWidgetItemClicked with
 * the position. convertView is ignored: every call builds a new LinearLayout and inflates the row
 * layout into it, so no state carries over between rows.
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
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneExec;

import java.util.ArrayList;

public class SceneExecAdapter extends ArrayAdapter<ItemSceneExec> {
	private Context context;
	private ArrayList<ItemSceneExec> sceneExecList;
	private LayoutInflater vi;
	private OnWidgetItemClicked listener;

	public SceneExecAdapter(Context context, ArrayList<ItemSceneExec> objects) {
		super(context, 0, objects);
		this.context = context;
		sceneExecList = objects;
		// One inflater is fetched from the system service and reused for every row.
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(OnWidgetItemClicked listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A fresh container is made for each call, whatever view is passed in.
		LinearLayout v = new LinearLayout(context);

		ItemSceneExec item = sceneExecList.get(pos);
		int st = item.getStatus();
		Devices dev = item.getCtrlnfo();

		if (item != null) {
			v = new LinearLayout(getContext());
			// attachToRoot true adds the inflated layout as a child of v, so the lookups below
			// search from v.
			vi.inflate(R.layout.item_scenario_exec_list, v, true);
			ImageView devimg = (ImageView) v
					.findViewById(R.id.list_item_entry_scenario_exec_devimg);
			TextView name = (TextView) v
					.findViewById(R.id.list_item_entry_scenario_exec_name);
			ImageView status = (ImageView) v
					.findViewById(R.id.list_item_entry_scenario_exec_status);
			TextView description = (TextView) v
					.findViewById(R.id.list_item_entry_scenario_exec_description);

			name.setText(dev.getName());
			devimg.setImageResource(dev.getIconID());

			// Codes 0 to 4 map as in the scene device list, with success appending the device
			// status string. Here -1 uses the fail icon. Unknown codes leave the texts and icons
			// from the layout.
			switch (st) {
			case 0:
				description.setText(R.string.scenario_exec_apt_offline);
				status.setImageResource(R.drawable.ic_scene_exec_fail);
				break;
			case 4:
				status.setImageResource(R.drawable.ic_scene_exec_ok);
				description.setText(context
						.getString(R.string.scenario_exec_apt_success)
						+ dev.toStatusString());
				break;
			case 3:
				description.setText(R.string.scenario_exec_apt_running);
				status.setImageResource(R.drawable.ic_scene_exec_sending);
				break;
			case 1:
				status.setImageResource(R.drawable.ic_scene_exec_fail);
				description.setText(R.string.scenario_exec_apt_disabled);
				break;
			case -1:
				description.setText(R.string.scenario_exec_apt_fail);
				status.setImageResource(R.drawable.ic_scene_exec_fail);
				break;
			case 2:
				description.setText(R.string.scenario_exec_apt_waiting);
				status.setImageResource(R.drawable.ic_scene_exec_sending);
				break;
			default:
				break;
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClicked(v, pos);
				}
			});
		}
		return v;
	}

	/**
	 * This override only delegates to the superclass.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public interface OnWidgetItemClicked {
		public void onItemClicked(View v, int pos);
	}

}
