/*
 * Shows a placeholder panel for a device type that has no dedicated scene handler. It clears
 * parentLayout and adds the content of the unknown-device layout, using only the context and
 * parentLayout from its parameters. It attaches no listeners and sends nothing.
 */
package com.soltera.devscenes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;

/**
 * DevType没设好
 * 如果可能，通过ProductType设置DevType是否已知
 */
public class DevNoScenario {

	
	private String TAG = DevNoScenario.class.getSimpleName();

	
	/**
	 * 显示无法识别的设备界面
	 */
	public static void makeDevicesView(final Context ct, 
			final boolean isAddSceneDev, 
			final LinearLayout parentLayout,
			final Devices spDev,
			final ItemSceneDevices sceneDev) {
		
		// Clearing first keeps a panel built earlier for another device from staying on screen
		// under the placeholder.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);
		View layout = inflater.inflate(R.layout.layout_scenario_dev_add_include_dev_unkonw, null);
		LinearLayout childLayout
				= (LinearLayout)layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList); // 替代控件
		parentLayout.addView(childLayout);
	}
}
