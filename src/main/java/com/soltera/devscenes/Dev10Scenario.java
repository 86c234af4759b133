/*
 * Builds the scene panel for a DevType10 device whose ways are shown as 2 or 4 radio buttons. The
 * number of buttons comes from the live device fetched from SynListDevs, not from the scene copy.
 * Buttons are pre-checked for every way that appears in the clone's power array. On OK, every
 * checked button becomes a Power entry marked on, and the clone is sent with AppCmd36 (add) or
 * AppCmd3A (edit) before the Activity finishes.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType10;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

/**
 * DevType是0x10的情景的管理
 */
public class Dev10Scenario {
	
	private String TAG = Dev10Scenario.class.getSimpleName();
	
	
	/**
	 * 显示通用的灯控制信息界面
	 */
	public static void makeDevicesView(final Context ct,
			final boolean isAddSceneDev, 
			final LinearLayout parentLayout, 
			final Devices spDev,
			final ItemSceneDevices sceneDev) {
		
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);
		View layout = inflater.inflate(R.layout.layout_scenario_dev_add_include_dev10, null);
		LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList); // 替代控件
		final Button buttonSceneEditAddOk
				= (Button)layout.findViewById(R.id.buttonSceneEditAddOk);
		final LinearLayout ll2btns = (LinearLayout)layout.findViewById(R.id.ll2btns);
		final LinearLayout ll4btns = (LinearLayout)layout.findViewById(R.id.ll4btns);
		final RadioButton rb21 = (RadioButton)layout.findViewById(R.id.rb21);
		rb21.setTag(21);
		final RadioButton rb22 = (RadioButton)layout.findViewById(R.id.rb22);
		rb21.setTag(22);
		final RadioButton rb41 = (RadioButton)layout.findViewById(R.id.rb41);
		rb21.setTag(41);
		final RadioButton rb42 = (RadioButton)layout.findViewById(R.id.rb42);
		rb21.setTag(42);
		final RadioButton rb43 = (RadioButton)layout.findViewById(R.id.rb43);
		rb21.setTag(43);
		final RadioButton rb44 = (RadioButton)layout.findViewById(R.id.rb44);
		rb21.setTag(44);
		
		// This array holds the visible buttons in way order, so an index here equals a way number.
		final RadioButton[] rbArray = new RadioButton[4];
		
		parentLayout.addView(childLayout);
		final SceneDevices scenedev = sceneDev.getScenedev();
		final DevType10 type = isAddSceneDev ? (DevType10)spDev.clone() : (DevType10)sceneDev.getCtrlinfo().clone();
		final String devid = type.getId();
		// The live copy decides the layout, so the panel follows the device's current power count
		// rather than the one saved in the scene.
		final DevType10 real10 = (DevType10) SynListDevs.getDevCloneById(devid);
		
		final int[] ways = new int[]{-1};
		// A power count of 2 or 3 shows two buttons and 4 or 5 shows four; any other count,
		// including null power, leaves ways[0] at -1, so the loops below and in onClick do
		// nothing.
		int tmp = -1;
		if (real10.getPower() != null)
			tmp = real10.getPower().length;
		if (tmp == 2 || tmp == 3) { // 2路
			ll2btns.setVisibility(View.VISIBLE);
			ways[0] = 2;
			rbArray[0] = rb21;
			rbArray[1] = rb22;
		} else if (tmp == 4 || tmp == 5) { 
			ll4btns.setVisibility(View.VISIBLE);
			ways[0] = 4;
			rbArray[0] = rb41;
			rbArray[1] = rb42;
			rbArray[2] = rb43;
			rbArray[3] = rb44;
		}
		
		// A way is checked when any Power in the clone has that way number, whatever its on flag
		// is; for example, entries for ways 0 and 2 on a four-way device check rb41 and rb43.
		for (int z = 0; z < ways[0]; z++) { // 界面反显
			Power[] tp = type.getPower();
			if (tp == null)break;
			for (int l = 0; l < tp.length; l ++) {
				if (tp[l].getWay() == z) {
					rbArray[z].setChecked(true);
				}
			}
		}
		
		buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The live device must report at least two power entries before anything is sent.
				if (real10.getPower() == null || real10.getPower().length < 2) {
					Utils.showToast(ct, R.string.devices_tips_state_unavailable);
					return;
				}
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(ct, R.string.net_server_unreachable);
					return;
				}
				// The first pass counts the checked ways to size the array exactly; the second
				// pass fills it in way order, so unchecked ways are left out rather than sent as
				// off.
				int realwayno = 0;
				for (int y = 0; y < ways[0]; y ++) {
					if (rbArray[y].isChecked())
						realwayno ++;					
				}
				int wayCnt = 0;
				final Power[] realPa = new Power[realwayno];
				for (int y = 0; y < ways[0]; y ++) {
					if (rbArray[y].isChecked()) {
						Power p = new Power();
						p.setWay(y);
						p.setOn(true);
						realPa[wayCnt++] = p;
					}
					type.setPower(realPa);
				}
				
				if (isAddSceneDev) {
					scenedev.setEnabled(true);
					new AppCmd36().send(scenedev.getSceneid(), scenedev.isEnabled(), type);
				} else {
					new AppCmd3A().send(scenedev.getSceneid(), scenedev.isEnabled(), type);
				}
				((Activity)ct).finish();
			} // end onClick(View v)
		}); // end buttonSceneEditAddOk.setOnClickListener()
	}
}
