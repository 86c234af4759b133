/*
 * Lets the user pick one device for a scene and set its state, either adding a new scene entry or
 * editing an existing one. onCreate reads the mode, the scene entry and, when adding, the current
 * entries from the intent, then binds a spinner to devList. onResume registers for protocol
 * commands and fills the spinner. Choosing a device hands llParent to a builder chosen by device
 * type. For types 5 and 10 the builder here keeps the attribute bytes in resArray, lets a picker
 * activity replace them, and sends them on OK. Command results come back through handleAppCmd and
 * are shown as toasts via handler.
 */
package com.soltera.devscenes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd37;
import com.soltera.protocol.app.AppCmd3A;
import com.soltera.protocol.app.AppCmd3B;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.Iterator;

public class DevScenarioActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

	private String TAG = "DevScenarioActivity";
	private Context mContext;
	private ArrayAdapter adapter;
	private Spinner spinnerDevSel;
	private LinearLayout llParent;

	/**
	 * The adapter's backing list; it is cleared and refilled in place and then
	 * notifyDataSetChanged is called, so this same instance must stay bound to the adapter.
	 */
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	/**
	 * Scene entry from the intent; in edit mode its ctrlinfo id picks the spinner row, and
	 * makeDevicesView05 reads its scenedev and ctrlinfo, so it must not be null there.
	 */
	private ItemSceneDevices sceneDev;
	/**
	 * Filled only in add mode with the entries already in the scene, so their devices can be left
	 * out of the spinner.
	 */
	private ArrayList<ItemSceneDevices> itemScenDevList = new ArrayList<ItemSceneDevices>();
	private boolean isAddSceneDev = false;// 用于区分是增加场景设备还是设置场景设备

	private ObserverAppCmd observerAppCmd;
	/**
	 * The message code handler reacts to; msg.obj then carries a string resource id.
	 */
	private static final int TASK_SHOW_MSG = 1;

	/**
	 * Null until makeDevicesView05 has built its view, which is why onActivityResult checks it.
	 */
	private TextView tvSettingTips = null;
	/**
	 * Attribute bytes for the type 5 and 10 view: set from composeRealAttr, replaced by the
	 * picker's result, and decoded into the device that is sent on OK.
	 */
	private byte[] resArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_scenario_dev_add);
		mContext = this;

		setTitle(R.string.scenario_dev_add_title);
		App.addActivity(this);
		// Created here but only registered in onResume and removed in onPause, so commands are
		// handled only while the activity is in the foreground.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		// 1. Get Data from INTENT
		Bundle bundle = getIntent().getExtras();

		// Extras are dereferenced directly, so the caller must always supply them.
		isAddSceneDev = bundle.getBoolean("isAddSceneDev");

		sceneDev = (ItemSceneDevices) bundle.getSerializable("sceneDev");

		Lol.i(TAG, "isAddSceneDev is :" + isAddSceneDev);
		if (isAddSceneDev) {
			// In edit mode this stays an empty list.
			itemScenDevList = (ArrayList<ItemSceneDevices>) bundle
					.getSerializable("currentList");
			Lol.i(TAG, "itemScenDevList size is:" + itemScenDevList.size());
		}

		spinnerDevSel = (Spinner) findViewById(R.id.spinnerSceneEditAddDev);
		llParent = (LinearLayout) findViewById(R.id.linearLayoutSceneEditAddDev);

		Button btnCancel = (Button) findViewById(R.id.buttonSceneEditAddCancel);

		// ArrayAdapter shows each Devices item through its toString.
		adapter = new ArrayAdapter<Devices>(this,
				android.R.layout.simple_spinner_item, devList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDevSel.setAdapter(adapter);

		// 2. Set Listener

		spinnerDevSel
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Lol.i(TAG,
								"选择的Spinner项是: "
										+ ((Devices) (spinnerDevSel
												.getSelectedItem())).getId());
						Devices spDev = (Devices) spinnerDevSel
								.getSelectedItem();

						Lol.i(TAG, "设备类型: " + spDev.getType());

						// Types 0 to 3 share one builder, and 5 and 10 share the local builder;
						// any other type with no branch here, such as 8 or 14, falls through to
						// DevNoScenario. Each builder gets llParent to fill.
						if (spDev.getType() == 0 || spDev.getType() == 1
								|| spDev.getType() == 2 || spDev.getType() == 3) {
							Dev00Scenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 4) {
							Dev04Scenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 5) {
							makeDevicesView05(llParent, spDev, sceneDev);
						} else if (spDev.getType() == 6) {
							Dev06Scenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 7) {
							Dev07Scenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						}else if (spDev.getType() == 10) {
							makeDevicesView05(llParent, spDev, sceneDev);
						} else if (spDev.getType() == 11) {
							Dev0BScenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 12) {
							Dev0CScenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 13) {
							Dev0DScenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 15) {
							Dev0FScenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 16) {
							Dev10Scenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						} else if (spDev.getType() == 17) {
							Dev11Scenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						}else {
							DevNoScenario.makeDevicesView(mContext,
									isAddSceneDev, llParent, spDev, sceneDev);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		observerAppCmd.addToObservable();

		// When the server is unreachable the list is not loaded, so on a first resume the spinner
		// stays empty.
		if (!Params.netServices.isServerReachable())
			Utils.showToast(mContext, R.string.net_server_unreachable);
		else
			// 初始化Adapter
			makeDevSpinnerDevList();

	}

	@Override
	protected void onPause() {
		super.onPause();

		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Lol.i(TAG, "onActivityResult");

		// 52505 is the request code used when makeDevicesView05 opens the status picker.
		if (requestCode == 52505 && resultCode == RESULT_OK) {

			if (tvSettingTips != null) {
				tvSettingTips
						.setText(getString(R.string.devices_t5_tips_updated));
			}
		}

		// Any OK result, whatever its request code, replaces resArray, and data must then carry a
		// "resArray" byte array.
		if (resultCode == RESULT_OK) {
			resArray = data.getExtras().getByteArray("resArray");
		}
	}

	/**
	 * Rebuilds the spinner from a fresh copy of the shared device list. In add mode it drops
	 * devices already in the scene; in edit mode it selects and locks the device being edited.
	 */
	public void makeDevSpinnerDevList() {
		// 多线程安全克隆拷贝
		devList.clear();
		devList.addAll(SynListDevs.getClone());

		if (isAddSceneDev) {
			// A device whose id matches, ignoring case, any entry's controlled device id is
			// removed. For example, devices A, B and C with B already in the scene leave A and C.
			for (Iterator<Devices> it = devList.iterator(); it.hasNext();) {
				Devices newDev = it.next();

				for (int j = 0; j < itemScenDevList.size(); j++) {
					if (newDev.getId().equalsIgnoreCase(
							itemScenDevList.get(j).getCtrlinfo().getId()))
						it.remove();
				}
			}
		} else {
			Lol.i(TAG, "Adpater item count is :" + adapter.getCount());

			// Falls back to row 0 when no adapter item matches the edited device's id.
			int itemPosition = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((Devices) adapter.getItem(i)).getId().equalsIgnoreCase(
						sceneDev.getCtrlinfo().getId())) {
					itemPosition = i;
					break;
				}
			}

			// Selecting a row fires onItemSelected, which builds the settings view; the spinner is
			// then disabled so the edited device cannot change.
			spinnerDevSel.setSelection(itemPosition);
			spinnerDevSel.setEnabled(false);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the settings view for types 5 and 10: a tips line, a row that opens
	 * DevT05StatusPicker with the current bytes, and an OK button that sends them.
	 */
	void makeDevicesView05(LinearLayout parentLayout, final Devices spDev,
			ItemSceneDevices sceneDev) {

		final SceneDevices sceneInfo = sceneDev.getScenedev();
		final Devices type05 = sceneDev.getCtrlinfo();

		// RESET

		if (isAddSceneDev)
			resArray = spDev.composeRealAttr();
		else
			resArray = type05.composeRealAttr();

		// Clears whatever view the previous selection built before adding the new one.
		parentLayout.removeViews(0, parentLayout.getChildCount());

		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev05, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);

		parentLayout.addView(childLayout);

		tvSettingTips = (TextView) layout.findViewById(R.id.tvSettingTips);
		// Each rebuild resets the tip to "not updated" until the picker returns OK.
		tvSettingTips.setText(getString(R.string.devices_t5_tips_not_update));

		RelativeLayout rlStatusPicker = (RelativeLayout) layout
				.findViewById(R.id.rlStatusPicker);

		rlStatusPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				// The picker receives the current bytes as "reqArray" and returns its choice as
				// "resArray".
				mBundle.putByteArray("reqArray", resArray);
				it.putExtras(mBundle);

				it.setClass(mContext, DevT05StatusPicker.class);
				startActivityForResult(it, 52505);
			}
		});
		// 2. SET LISTENER

		buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Lol.i(TAG, "String from Stauts Picker:"
						+ ByteUtils.printHexString(resArray));

				// The bytes are decoded into the object returned by spDev.clone(), and that object
				// is what gets sent.
				Devices clone = spDev.clone();

				clone.decomposeRealAttr(resArray);

				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
				} else {
					// Adding forces the scene enabled and sends AppCmd36; editing keeps the
					// current flag and sends AppCmd3A.
					if (isAddSceneDev) {
						sceneInfo.setEnabled(true);
						new AppCmd36().send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), clone);
					} else
						new AppCmd3A().send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), clone);

					// The screen closes only after a send; if the server is unreachable it stays
					// open for a retry.
					finish();

				}
			}
		});
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		// Whatever thread calls this, toasts are raised through handler, which was created while
		// the activity was being built and so posts to the main thread.
		int cmdCode = appProtocal.getCmdCodeInt();

		// 55 is 0x37, matching AppCmd37; its result picks the add success or failure message.
		if (cmdCode == 55) {
			Lol.i(TAG, "Activity 收到AppCmd37!");
			AppCmd37 cmd = (AppCmd37) appProtocal;

			boolean result = cmd.getAppCmdJson37().isResult();

			if (result)
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_add_sce_success);
			else
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_add_sce_fail);
		}

		// 59 is 0x3B, matching AppCmd3B; its result picks the update success or failure message.
		if (cmdCode == 59) {
			Lol.i(TAG, "Activity 收到AppCmd3B!");
			AppCmd3B cmd = (AppCmd3B) appProtocal;

			boolean result = cmd.getAppCmdJson3B().isResult();

			if (result)
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_update_sce_success);
			else
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_update_sce_fail);
		}

		if (cmdCode == 255) {
			// 255 is 0xFF; the error code carried is mapped by CvMapping to a string resource id
			// to show.
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			sendHandleMsg(handler, TASK_SHOW_MSG,
					CvMapping.getResIdByIdx(code));
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_SHOW_MSG:
				// obj holds a boxed Integer resource id from sendHandleMsg; other codes are
				// ignored.
				Utils.showToast(mContext, (Integer) msg.obj);
				break;

			}
		}
	};

	/**
	 * The int resource id is boxed into msg.obj, and handleMessage unboxes it when showing the
	 * toast.
	 */
	private void sendHandleMsg(Handler h, int what, int amsg) {
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}

}
