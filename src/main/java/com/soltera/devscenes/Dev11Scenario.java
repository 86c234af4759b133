/*
 * Builds the scene panel for a DevType11 device with three exclusive states, cooking, keep warm
 * and off. The chosen state is tracked in a shared one-element int as 1, -1 or 0. When editing,
 * the initial state comes from the stored control info; when adding, it defaults to off. On OK, a
 * fresh clone of spDev gets the cooking and keepwarm flags for that state and is sent with
 * AppCmd36 or AppCmd3A, after which the Activity finishes.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType11;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

/**
 * 电饭煲情景显示的管理
 * 包括 烹调和保温状态
 *
 */
public class Dev11Scenario {
	
	private String TAG = Dev11Scenario.class.getSimpleName();

	
	/** 
	 * 显示电饭煲控制信息界面 
	 */
	public static void makeDevicesView(final Context ct,
			final boolean isAddSceneDev, 
			final LinearLayout parentLayout,
			final Devices spDev,
			final ItemSceneDevices sceneDev) {
		
		final SceneDevices scenedev = sceneDev.getScenedev();
		// This object is not cloned; it is only read for the initial state and to decide which
		// command to send.
		final DevType11 type = (DevType11)sceneDev.getCtrlinfo();
		// The encoding is 1 for cooking, -1 for keep warm and 0 for off, and the radio listeners
		// keep it in step with the checked button.
		final int[] powerStatus = new int[]{0};
		
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);
		View layout = inflater.inflate(R.layout.layout_scenario_dev_add_include_dev11, null);
		LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList); // 替代控件
		RadioButton rbCooking = (RadioButton)layout.findViewById(R.id.rbCooking);
		RadioButton rbOff = (RadioButton)layout.findViewById(R.id.rbOff);
		RadioButton rbKeepWarm = (RadioButton)layout.findViewById(R.id.rbKeepWarm);
		Button buttonSceneEditAddOk = (Button)layout.findViewById(R.id.buttonSceneEditAddOk);
		parentLayout.addView(childLayout);
		
		rbCooking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					powerStatus[0] = 1;
				}
			}
		});
		rbKeepWarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					powerStatus[0] = -1;
				}
			}
		});
		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					powerStatus[0] = 0;
				}
			}
		});
		if (isAddSceneDev) {
			powerStatus[0] = 0;
		} else {
			// If both flags are set, cooking wins over keep warm.
			if (type.isCooking()) 
				powerStatus[0] = 1;
			else if (type.isKeepwarm())
				powerStatus[0] = -1;
			else
				powerStatus[0] = 0;
		}
		// Checking a button here also fires its listener, which writes the same value back into
		// powerStatus.
		switch (powerStatus[0]) {
		case 1:
			rbCooking.setChecked(true);
			break;
		case -1:
			rbKeepWarm.setChecked(true);
			break;
		case 0:
			rbOff.setChecked(true);
			break;
		}
		
		buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The object sent is always a fresh copy of spDev with only the two flags set from
				// the selection, so every other field comes from spDev rather than from the stored
				// control info.
				DevType11 newD = (DevType11)spDev.clone();
				switch (powerStatus[0]) {
					case 1:
						newD.setCooking(true);
						newD.setKeepwarm(false);
						break;
					case -1:
						newD.setCooking(false);
						newD.setKeepwarm(true);
						break;
					case 0:
						newD.setCooking(false);
						newD.setKeepwarm(false);
						break;
				}
				// If the server is unreachable, a toast is shown and the panel stays open, so the
				// user can press OK again.
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(ct, R.string.net_server_unreachable);
				} else {
					// A null control info selects the add command and enables the scene entry;
					// otherwise the entry is updated with its current enabled flag.
					if (type == null) {
						scenedev.setEnabled(true);
						new AppCmd36().send(scenedev.getSceneid(), scenedev.isEnabled(), newD);									
					} else {
						new AppCmd3A().send(scenedev.getSceneid(), scenedev.isEnabled(), newD);
					}
					((Activity)ct).finish();
				}
			} // end onClick(View v)
		}); // end ...setOnClickListener(new OnClickListener)
	}
}
