/*
 * Lets the user pick a device and set the state it should take in a scene, either adding it to the
 * scene or editing its existing entry. onCreate reads the add/edit flag, the scene item and, when
 * adding, the scene's current device list from the intent extras. It wires the spinner so that
 * every selection rebuilds the lower panel through a builder chosen by the device type code. Each
 * builder works on a clone of the device, lets its listeners write the user's choices into that
 * clone, and on confirm sends AppCmd36 when adding or AppCmd3A when editing, then finishes. Server
 * replies reach handleAppCmd while the observer is registered (onResume to onPause) and are turned
 * into toasts through a Handler message.
 */
package com.soltera.unused;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.ObserverAppCmd.OnAppCmdRecieved;
import com.soltera.business.Utils;
import com.soltera.devices.DevType04;
import com.soltera.devices.DevType06;
import com.soltera.devices.DevType07;
import com.soltera.devices.DevType0D;
import com.soltera.devices.DevType10;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd37;
import com.soltera.protocol.app.AppCmd3A;
import com.soltera.protocol.app.AppCmd3B;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.Iterator;

public class ScenarioDevAddActivity extends Activity implements OnAppCmdRecieved {
	private String TAG = "ScenarioEditAddActivity";
	private Spinner spinnerSceneEditAddDev;
	private Button buttonSceneEditAddCancel;
	private LinearLayout linearLayoutSceneEditAddDev;
	private ArrayAdapter adapter;
	/**
	 * Backing list of the spinner adapter; makeDevSpinnerDevList clears and refills it in place,
	 * so the adapter keeps pointing at the same list.
	 */
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	/**
	 * Devices already in the scene, read from the extras only in add mode and used to drop them
	 * from the spinner; in edit mode it stays the empty list created here.
	 */
	private ArrayList<ItemSceneDevices> itemScenDevList = new ArrayList<ItemSceneDevices>();
	/**
	 * Scene entry passed in the extras: getScenedev supplies the scene id and enabled flag for
	 * every send, and getCtrlinfo holds the stored device state used to pre-fill the panel when
	 * editing.
	 */
	private ItemSceneDevices sceneDev;

	/**
	 * True means add (AppCmd36, scene enabled forced to true), false means edit (AppCmd3A); most
	 * builders also use it to pick between cloning the spinner device and cloning the stored
	 * ctrlinfo.
	 */
	private boolean isAddSceneDev = false;

	private Context mContext;
	/**
	 * Only TASK_SHOW_MSG is acted on by the handler below; TASK_REFRESH_LIST falls to its default
	 * branch.
	 */
	private static final int TASK_REFRESH_LIST = 1;
	private static final int TASK_SHOW_MSG = 2;

	/**
	 * Created in onCreate but only attached to the shared observable between onResume and onPause.
	 */
	private ObserverAppCmd observerAppCmd;
	/**
	 * Set only by the type 05/0A builder, so onActivityResult can change its text after the picker
	 * returns; it stays null for every other device type.
	 */
	private TextView tvSettingTips = null;

	/**
	 * Raw attribute bytes for type 05/0A devices: seeded from composeRealAttr when the panel is
	 * built, sent to the picker as "reqArray", replaced by the picker's result and decoded into a
	 * device clone on confirm.
	 */
	private byte[] resArray = null;

	/**
	 * Reads the extras, builds the spinner and routes each selected device type to its panel
	 * builder; the device list itself is only loaded in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_scenario_dev_add);
		mContext = this;
		setTitle(R.string.scenario_dev_add_title);
		App.addActivity(this);
		// The observer is only constructed here; replies are delivered once onResume calls
		// addToObservable.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		Bundle bundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so the starting intent must carry a bundle; a
		// missing "isAddSceneDev" reads as false, which selects edit mode.
		isAddSceneDev = bundle.getBoolean("isAddSceneDev");
		sceneDev = (ItemSceneDevices) bundle.getSerializable("sceneDev");
		Lol.i(TAG, "isAddSceneDev is :" + isAddSceneDev);
		if (isAddSceneDev == true) {
			// Only the add path needs the current list, to filter out devices the scene already
			// contains.
			itemScenDevList = (ArrayList<ItemSceneDevices>) bundle
					.getSerializable("currentList");
			Lol.i(TAG, "itemScenDevList size is:" + itemScenDevList.size());
		}
		spinnerSceneEditAddDev = (Spinner) findViewById(R.id.spinnerSceneEditAddDev);
		linearLayoutSceneEditAddDev = (LinearLayout) findViewById(R.id.linearLayoutSceneEditAddDev);
		buttonSceneEditAddCancel = (Button) findViewById(R.id.buttonSceneEditAddCancel);
		// The adapter holds devList itself, so refilling the list plus notifyDataSetChanged is
		// enough to refresh the spinner.
		adapter = new ArrayAdapter<Devices>(this,
				android.R.layout.simple_spinner_item, devList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSceneEditAddDev.setAdapter(adapter);

		// onItemSelected also fires for the first item after the list loads and after the
		// programmatic setSelection in edit mode, so a panel is built without any user touch.
		spinnerSceneEditAddDev
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Lol.i(TAG,
								"选择的Spinner项是: "
										+ ((Devices) spinnerSceneEditAddDev
												.getSelectedItem()).getId());
						Devices spDev = (Devices) spinnerSceneEditAddDev
								.getSelectedItem();
						Lol.i(TAG, "设备类型: " + spDev.getType());

						// Types 0x00 to 0x03 share the multi-way relay builder, 0x05 and 0x0A
						// share the raw attribute picker, 0x0B and 0x0C share the two-relay light
						// builder, and any type not listed gets the placeholder panel.
						if (spDev.getType() == 0x00 || spDev.getType() == 0x01
								|| spDev.getType() == 0x02
								|| spDev.getType() == 0x03) {
							makeDevTypeDevType0to3(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						} else if (spDev.getType() == 0x04) {
							makeDevTypeDevType04(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						} else if (spDev.getType() == 0x05) {
							makeDevTypeDevType05(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						} else if (spDev.getType() == 0x06) {
							makeDevTypeDevType06(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						}else if (spDev.getType() == 0x0A) {
							makeDevTypeDevType05(linearLayoutSceneEditAddDev,
								spDev, sceneDev);
					    } else if (spDev.getType() == 0x07) {
							makeDevTypeDevType07(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						} else if (spDev.getType() == 0x0B) {
							makeDevTypeDevType0B(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						} else if (spDev.getType() == 0x0C) {
							makeDevTypeDevType0B(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						}else if (spDev.getType() == 0x0D) {
							makeDevTypeDevType0D(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						}else if (spDev.getType() == 0x0F) {
							makeDevTypeDevType0F(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						}else if (spDev.getType() == 0x10) {
							makeDevTypeDevType10(linearLayoutSceneEditAddDev,
									spDev, sceneDev);
						} else {
							makeDevTypeDevTypeUnkonw(
									linearLayoutSceneEditAddDev, spDev,
									sceneDev);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Cancel finishes without sending anything, so neither the scene nor the cloned device
		// state is changed.
		buttonSceneEditAddCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Registers for replies first, then loads the spinner only if the server is reachable.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Registration comes before the reachability check, so replies are still received when the
		// method returns early below.
		observerAppCmd.addToObservable();// 观察对象注册
		if (!Params.netServices.isServerReachable()) {

			Utils.showToast(mContext, R.string.net_server_unreachable);
			// When the server is unreachable the list is not rebuilt, so on a first resume the
			// spinner stays empty and no panel appears.
			return;
		}
		makeDevSpinnerDevList();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters so that handleAppCmd is not called while the screen is paused or after it
		// finishes.
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	/**
	 * Handles the result of the type 05/0A status picker started by the rlStatusPicker click with
	 * this same request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK for that request code marks the tip as updated; tvSettingTips is null unless
		// a type 05/0A panel was built.
		Lol.i(TAG, "onActivityResult");
		// 如果是灯5子程序返回的请求值，则更新下界面提示
		if (requestCode == 52505) {
			if (resultCode == RESULT_OK) {
				if (tvSettingTips != null) {
					tvSettingTips
							.setText(getString(R.string.devices_t5_tips_updated));
				}
			}
		}

		// Any RESULT_OK result replaces resArray with the "resArray" extra, so data and its extras
		// must be present whenever the result is OK.
		if (resultCode == RESULT_OK) {
			resArray = data.getExtras().getByteArray("resArray");
		}
	}



	/**
	 * Builds the panel for type 0x10, which shows two or four on/off radio buttons depending on
	 * how many power entries the device has. A power array of length 2 or 3 uses the two-button
	 * row and length 4 or 5 the four-button row; for a length of 3, ways is 2, rbArray holds rb21
	 * and rb22, and on confirm power[0] and power[1] follow the buttons while the extra power[2]
	 * is forced off. Any other length, or a null array, leaves ways at -1, so no row is shown and
	 * no button is read.
	 */
	void makeDevTypeDevType10(LinearLayout parentLayout, Devices spDev,
								  final ItemSceneDevices sceneDev) {
		// Removes the previous device's panel so that only the panel for the current spinner
		// selection remains.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev10, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
		LinearLayout ll2btns = (LinearLayout) layout.findViewById(R.id.ll2btns);
		LinearLayout ll4btns = (LinearLayout) layout.findViewById(R.id.ll4btns);

		RadioButton rb21 = (RadioButton) layout.findViewById(R.id.rb21);
		rb21.setTag(21);
		RadioButton rb22 = (RadioButton) layout.findViewById(R.id.rb22);
		rb21.setTag(22);

		RadioButton rb41 = (RadioButton) layout.findViewById(R.id.rb41);
		rb21.setTag(41);
		RadioButton rb42 = (RadioButton) layout.findViewById(R.id.rb42);
		rb21.setTag(42);
		RadioButton rb43 = (RadioButton) layout.findViewById(R.id.rb43);
		rb21.setTag(43);
		RadioButton rb44 = (RadioButton) layout.findViewById(R.id.rb44);
		rb21.setTag(44);

		// Only the first ways slots are filled (two or four); the rest stay null and are never
		// read because every loop stops at ways.
		final RadioButton[] rbArray = new RadioButton[4];



		final SceneDevices sceneInfo = sceneDev.getScenedev();

		final DevType10 type10;
		// The edit path clones the stored ctrlinfo and the add path clones the spinner device, so
		// the listeners change a copy and the originals stay as they were until the send.
		if (isAddSceneDev == false) {
			type10 = (DevType10) sceneDev.getCtrlinfo().clone();
		} else {
			type10 = (DevType10) spDev.clone();
		}
		// Held in a one-element array so the anonymous click listener can read the value chosen
		// below.
		final int[] ways = new int[]{-1};
		int tmp=-1;
		if(type10.getPower()!=null)
			tmp=type10.getPower().length;
		if(tmp==0x02||tmp==0x03){
			ll2btns.setVisibility(View.VISIBLE);
			ways[0]=2;
			rbArray[0]=rb21;
			rbArray[1]=rb22;
		}
		else
		if(tmp==0x04||tmp==0x05){
			ll4btns.setVisibility(View.VISIBLE);
			ways[0]=4;
			rbArray[0]=rb41;
			rbArray[1]=rb42;
			rbArray[2]=rb43;
			rbArray[3]=rb44;
		}
		// Pre-checks each button whose power entry with the same index is on; power index z
		// matches button position z.
		for (int z = 0; z < ways[0]; z++) {
			if (type10.getPower()[z].isOn() == true) {
				rbArray[z].setChecked(true);
			}
		}
		final DevType10 type=type10;
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fewer than two power entries means the device state cannot be set, so only a
				// toast is shown.
				if (type.getPower() == null || type.getPower().length < 0x02) {// power为null，不能设置
					Utils.showToast(mContext,
							R.string.devices_tips_state_unavailable);
				} else { // 值不为null
					if (Params.netServices.isServerReachable()) {
						// Copies every visible button's checked state into the matching power
						// entry of the clone.
						for (int y = 0; y < ways[0]; y++) {
							if (rbArray[y].isChecked() == true) {
								type.getPower()[y].setOn(true);
							} else {
								type.getPower()[y].setOn(false);
							}
						}
						// When the array has one more entry than there are buttons, that last
						// entry is sent switched off.
						if(type.getPower().length==ways[0]+1){
							type.getPower()[ways[0]].setOn(false);
						}


						// Adding forces the scene's enabled flag to true before sending; editing
						// sends the flag as it was stored.
						if (isAddSceneDev == true) { //添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						} else { //有编辑场景设备
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						}
						// The screen closes right after sending; the server's reply is reported
						// through handleAppCmd only while the observer is still registered.
						finish();
					} else {

						Utils.showToast(mContext, R.string.net_server_unreachable);
					}

				}

			}
		});
	}
	/**
	 * Builds the panel for type 0x07, which has two optional channels: way 0 (power) and way 1
	 * (lock). Each checkbox decides whether its channel is included in the command, and each radio
	 * group sets that channel on or off. powerStatus[0] and powerStatus[1] hold the on state for
	 * way 0 and way 1 and are kept current by the listeners on the two "on" buttons.
	 */
	void makeDevTypeDevType07(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		// Index 0 is the way 0 on state and index 1 the way 1 on state; both start false.
		final boolean[] powerStatus = new boolean[2]; // powerStatus

		final SceneDevices sceneInfo = sceneDev.getScenedev();
		final DevType07 type07;
		if (isAddSceneDev == false) {
			type07 = (DevType07) sceneDev.getCtrlinfo().clone();
		} else {
			type07 = (DevType07) spDev.clone();
		}

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev07, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		RadioButton rButtonOn = (RadioButton) layout
				.findViewById(R.id.radioButtonSceneEditAddOn);
		RadioButton rButtonOff = (RadioButton) layout
				.findViewById(R.id.radioButtonSceneEditAddOff);

		RadioButton rButtonLockOn = (RadioButton) layout
				.findViewById(R.id.radioButtonSceneEditAddLockOn);
		RadioButton rButtonLockOff = (RadioButton) layout
				.findViewById(R.id.radioButtonSceneEditAddLockOff);

		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);

		final RadioGroup rgPower = (RadioGroup) layout
				.findViewById(R.id.rgPower);
		final RadioGroup rgLock = (RadioGroup) layout
				.findViewById(R.id.rgLock);
		final CheckBox checkBoxPower = (CheckBox) layout
				.findViewById(R.id.checkBoxPower);
		final CheckBox checkBoxLock = (CheckBox) layout
				.findViewById(R.id.checkBoxLock);

		// The child layout is attached to the parent before the listeners are wired, so later
		// setChecked calls update visible views.
		parentLayout.addView(childLayout);

		// The checkbox listeners are registered before the initial setChecked calls below, so
		// pre-checking a box also shows its radio group.
		checkBoxPower
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							rgPower.setVisibility(View.VISIBLE);
						} else {
							rgPower.setVisibility(View.GONE);
						}

					}
				});

		checkBoxLock.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					rgLock.setVisibility(View.VISIBLE);
				} else {
					rgLock.setVisibility(View.GONE);
				}

			}
		});

		// Only the "on" buttons have listeners; selecting "off" in the same group unchecks "on",
		// which fires this listener with false.
		rButtonOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				powerStatus[0] = isChecked;
			}
		});
		rButtonLockOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				powerStatus[1] = isChecked;
			}
		});

		// Adding starts with both channels included and switched on.
		if (isAddSceneDev == true) {
			powerStatus[0] = true;
			powerStatus[1] = true;
			checkBoxPower.setChecked(true);
			checkBoxLock.setChecked(true);
			rgPower.setVisibility(View.VISIBLE);
			rgLock.setVisibility(View.VISIBLE);

		} else {
			
			// 如果是已经添加了的场景设备，则需要显示出添加时打的勾，并把对应的RadioButton勾打上
			for (int wn = 0; wn < type07.getPower().length; wn++) {
				// When editing, every stored entry with way 0 or way 1 ticks its checkbox and
				// copies its on state; entries with any other way are ignored, and a channel with
				// no entry keeps the checkbox state from the layout.
				Power pr = type07.getPower()[wn];
				if (pr.getWay() == 0x00) {
					if (pr.isOn() == true) {
						powerStatus[0] = true;
					} else {
						powerStatus[0] = false;
					}
					checkBoxPower.setChecked((true));
					rgPower.setVisibility(View.VISIBLE);
				}
				if (pr.getWay() == 0x01) {
					if (pr.isOn() == true) {
						powerStatus[1] = true;
					} else {
						powerStatus[1] = false;
					}
					checkBoxLock.setChecked((true));
					rgLock.setVisibility(View.VISIBLE);
				}
			}
		}
		
		
		
		// Syncs the radio buttons with powerStatus; setChecked on the "on" buttons fires their
		// listeners, which write back the same value.
		if (powerStatus[0] == true) {
			rButtonOn.setChecked(true);
			rButtonOff.setChecked(false);
		} else {
			rButtonOn.setChecked(false);
			rButtonOff.setChecked(true);
		}

		if (powerStatus[1] == true) {
			rButtonLockOn.setChecked(true);
			rButtonLockOff.setChecked(false);
		} else {
			rButtonLockOn.setChecked(false);
			rButtonLockOff.setChecked(true);
		}

		final DevType07 type = type07;
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Server reachability is checked first, then at least one checkbox must be ticked;
				// otherwise only a toast is shown.
				if (Params.netServices.isServerReachable()==false) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
				}else if (checkBoxPower.isChecked() == false && checkBoxLock.isChecked() == false) {//没有打勾，则不进行任何操作
						Utils.showToast(mContext, R.string.scenario_dev_edit_tips_power_lock_disable);										
				} else {
					// The clone's power array is replaced with one built only from the ticked
					// channels, in way order.
					Power p[];
					// Exactly one box ticked: for example lock only with "on" selected gives p =
					// [{way 1, on true}].
					if (checkBoxPower.isChecked() != checkBoxLock.isChecked()) {//只勾选了一个
						p = new Power[1];
						if (checkBoxPower.isChecked() == true) {
							p[0] = new Power();
							p[0].setWay(0);
							p[0].setOn(powerStatus[0]);
						}else{
							p[0] = new Power();
							p[0].setWay(1);
							p[0].setOn(powerStatus[1]);
						}
						type.setPower(p);
					}
					// Both boxes ticked gives two entries, way 0 then way 1, each carrying its
					// radio state.
					if (checkBoxPower.isChecked() == true && checkBoxLock.isChecked() == true) {
						p = new Power[2];

						p[0] = new Power();
						p[0].setWay(0);
						p[0].setOn(powerStatus[0]);
						p[1] = new Power();
						p[1].setWay(1);
						p[1].setOn(powerStatus[1]);

						type.setPower(p);
					}
					// Add sends AppCmd36 with the scene enabled flag forced to true; edit sends
					// AppCmd3A with the stored flag.
					if (isAddSceneDev == true) { // 添加章场景设备
						sceneInfo.setEnabled(true);
						AppCmd36 appCmd36 = new AppCmd36();
						appCmd36.send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), type);
					} else { // 有编辑场景设备
						AppCmd3A appCmd3A = new AppCmd3A();
						appCmd3A.send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), type);
					}
					finish();
				}

			}
		});

	}
	
	/**
	 * Builds the panel for type 0x0D, a single-way white light with an on/off choice, a brightness
	 * slider (0 to 15), a colour temperature slider (0 to 127) and a mode button cycling 0 to 3.
	 * isRgbMode holds -1 for on and 0 for off. Each radio listener replaces the clone's power with
	 * a single way 0 entry, so the sent power array always has exactly one entry.
	 */
	void makeDevTypeDevType0D(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		SceneDevices sceneInfo = sceneDev.getScenedev();

		final DevType0D type0d;
		
		if (isAddSceneDev == false) {
			type0d = (DevType0D) sceneDev.getCtrlinfo().clone();
		} else {
			type0d = (DevType0D) spDev.clone();
		}
		
		// One-element array so the anonymous listeners can change it; -1 means on, 0 means off.
		final int[] isRgbMode = { 0 };

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev0d, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbOn = (RadioButton) layout.findViewById(R.id.on);
		LinearLayout llRealCmdWhite = (LinearLayout) layout
				.findViewById(R.id.llRealCmdWhite);
		SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
		SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
		final DevType0D d=type0d;

		// Choosing "on" shows the white controls and writes a fresh single power entry (way 0, on)
		// into the clone.
		rbOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isRgbMode[0] = -1;
							// 挂载相应的布局
							llRealCmdWhite.setVisibility(View.VISIBLE);
							Power p01[] = new Power[] { new Power() };
							p01[0].setWay(0);
							p01[0].setOn(true);
							d.setPower(p01);
							
						}
					}
				});
		// Choosing "off" hides the white controls and writes a single power entry (way 0, off).
		rbOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isRgbMode[0] = 0;
							// 挂载相应的布局
							llRealCmdWhite.setVisibility(View.GONE);
				
							Power p01[] = new Power[] { new Power() };
							p01[0].setWay(0);
							p01[0].setOn(false);
							d.setPower(p01);

						}
					}
				});

		// Writes slider positions into the clone, but only for user drags. v is a floor: a user
		// value below v becomes 1, so with v = 1 a drag to 0 is stored as 1, while v = 0 changes
		// nothing. item picks the field: 1 and 2 write brightness, 3 writes colour temperature.
		class Dev0DSeekBarListener implements OnSeekBarChangeListener {
			int v;
			int item;

			public Dev0DSeekBarListener(int v, int item) {
				super();
				this.v = v;
				this.item = item;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					if (fromUser && progress < v) {
						progress = 1;
					}

					if (item == 1) {
						d.setBrightness(progress);
					}else if (item == 2) {
						d.setBrightness(progress);
					}else if (item == 3) {
						d.setColortemp(progress);
					}
				}
			}
		}

		// Brightness uses floor 1, so the user cannot store 0; colour temperature uses floor 0 and
		// keeps the full 0 to 127 range.
		sbBright2.setMax(15);
		sbBright2.setOnSeekBarChangeListener(new Dev0DSeekBarListener(1, 2));
		sbCtemp.setMax(127);
		sbCtemp.setOnSeekBarChangeListener(new Dev0DSeekBarListener(0, 3));
		Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);
		btnWhiteMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cycles the mode through 0, 1, 2, 3; after 3 it wraps to 0 because of the modulo.
				int mo = (d.getMode() + 1) % 4;
				d.setMode(mo);
				btnWhiteMode.setText((mo) + "");
			}
		});
		// 把控制信息反映到界面上。
		if (type0d.getPower() == null || type0d.getPower().length != 1) {
			// If the clone does not have exactly one power entry, it is replaced with a single way
			// 0 entry so the code below can index [0].
			Power p01[] = new Power[] { new Power() };
			p01[0].setWay(0);
			type0d.setPower(p01);
		}
		// Adding always starts switched off; editing counts as on if any way 0 entry in the stored
		// array is on.
		if (isAddSceneDev == true) {// 添加时，不能反填值
			type0d.getPower()[0].setOn(false);
			isRgbMode[0] = 0;
		} else {// 编辑时，反填值
			Power pa[] = type0d.getPower();
			isRgbMode[0] = 0;
			for (int i = 0; i < pa.length; i++) {
				if (pa[i].getWay() == 0 && pa[i].isOn()) {
					isRgbMode[0] = -1;
				}
			}
		}
		// Checking a radio here fires its listener, which again replaces the power array with a
		// fresh single entry matching the shown state.
		if (isRgbMode[0] == -1) {
			rbOn.setChecked(true);
			llRealCmdWhite.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdWhite.setVisibility(View.GONE);
		}

	
		// These setProgress calls are not user drags, so the slider listeners do not write them
		// back into the clone.
		sbBright2.setProgress(type0d.getBrightness());
		sbCtemp.setProgress(type0d.getColortemp());
		btnWhiteMode.setText(type0d.getMode() + "");

		
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Power is checked before reachability, so a device without power entries never
				// reaches the send.
				if (d.getPower() == null || d.getPower().length < 0x01) {// power为null，不能设置
					Utils.showToast(mContext,
							R.string.devices_tips_state_unavailable);
				} else {
					if (Params.netServices.isServerReachable() == false) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
					} else {
						if (isAddSceneDev == true) {// 添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), d);
						} else {// 有编辑场景设备
					
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), d);
						}
						finish();
					}

				}

			}
		});

	}
	
	
	
	/**
	 * Builds the panel for type 0x0F on a DevType06 clone: an off/RGB choice, a colour picker, an
	 * RGB brightness slider, a frequency slider and a mode button cycling 0 to 15. isRgbMode holds
	 * 1 for RGB and 0 for off. Each radio listener replaces the power array with a single way 0
	 * entry whose on state is the RGB choice.
	 */
	void makeDevTypeDevType0F(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		SceneDevices sceneInfo = sceneDev.getScenedev();

		final DevType06 type06;
		if (isAddSceneDev == false) {
			type06 = (DevType06) sceneDev.getCtrlinfo().clone();
		} else {
			type06 = (DevType06) spDev.clone();
		}

		final int[] isRgbMode = { 0 };

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev0f, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);

		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
		LinearLayout llRealCmdRGB = (LinearLayout) layout
				.findViewById(R.id.llRealCmdRGB);
		SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
		Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);

		ColorPickerView colorPicker = (ColorPickerView) layout
				.findViewById(R.id.colorPicker);
		
		final DevType06 type=type06;
		colorPicker.setRatio(3);
		// Splits the picked colour int into red, green and blue with Color and stores the three
		// components in the clone.
		ColorPickerListener.OnColorChangedListener l = new  ColorPickerListener.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				type.setR(Color.red(color));
				type.setG(Color.green(color));
				type.setB(Color.blue(color));
			}
		};
		colorPicker.setColorChListener(l);
		
		// RGB on shows the RGB controls and writes a single power entry (way 0, on).
		rbRGB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 1;
					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.VISIBLE);
					Power p01[] = new Power[] { new Power() };
					p01[0].setWay(0);
					p01[0].setOn(true);
					type.setPower(p01);
					
				}
			}
		});
		// Off hides the RGB controls and writes a single power entry (way 0, off).
		rbOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 0;
					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.GONE);
					Power p01[] = new Power[] { new Power() };
					p01[0].setWay(0);
					p01[0].setOn(false);
					type.setPower(p01);

				}
			}
		});

		// Same floor and fromUser rules as the other slider listeners; item 1 writes brightness2,
		// 2 frequency, 3 brightness1 and 4 colour temperature, of which only 1 and 2 are used by
		// this panel.
		class Dev06SeekBarListener implements OnSeekBarChangeListener {
			int v;
			int item;

			public Dev06SeekBarListener(int v, int item) {
				super();
				this.v = v;
				this.item = item;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					if (fromUser && progress < v) {
						progress = 1;
					}

					if (item == 1) {
						type.setBrightness2(progress);
					}else if (item == 2) {
						type.setFreq(progress);
					}else if (item == 3) {
						type.setBrightness1(progress);
					}else if (item == 4) {
						type.setColortemp(progress);
					}
				}
			}
		}

		// The brightness slider uses floor 1, so a user drag to 0 is stored as 1; the frequency
		// slider accepts 0.
		sbBright1.setMax(15);
		sbBright1.setOnSeekBarChangeListener(new Dev06SeekBarListener(1, 1));
		sbFreq.setMax(15);//设置频率最大值
		sbFreq.setOnSeekBarChangeListener(new Dev06SeekBarListener(0, 2));

		
		btnMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cycles the mode through 0 to 15; after 15 it wraps to 0.
				int mo = (type.getMode() + 1) % 16;
				type.setMode(mo);
				btnMode.setText((mo) + "");
			}
		});

		// 把控制信息反映到界面上。
		if (type06.getPower() == null || type06.getPower().length != 1) {
			// If the clone does not have exactly one power entry, it is replaced with a single way
			// 0 entry before it is read.
			Power p01[] = new Power[] { new Power() };
			p01[0].setWay(0);
			type06.setPower(p01);
		}
		// Adding starts with RGB off; editing counts as RGB if any way 0 entry is on.
		if (isAddSceneDev == true) {// 添加时，不能反填值
			type06.getPower()[0].setOn(false);//RGB 开关
			isRgbMode[0] = 0;
		} else {// 编辑时，反填值
			Power pa[] = type06.getPower();
			isRgbMode[0] = 0;
			for (int i = 0; i < pa.length; i++) {
				if (pa[i].getWay() == 0 && pa[i].isOn()) {
					isRgbMode[0] = 1;
				}
			}
		}
		if (isRgbMode[0] == 1) {
			rbRGB.setChecked(true);
			llRealCmdRGB.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
		}

		
		
		// The brightness slider shows brightness2, the same field its listener writes.
		sbBright1.setProgress(type06.getBrightness2());
		sbFreq.setProgress(type06.getFreq());

		// Rebuilds an opaque colour from the stored components so the picker's centre shows the
		// saved colour.
		int color = Color.rgb(type06.getR(), type06.getG(),
				type06.getB());
		colorPicker.setCenterPaintColor(color);

		btnMode.setText(type06.getMode() + "");

		
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (type.getPower() == null || type.getPower().length < 0x01) {// power为null，不能设置
					Utils.showToast(mContext,
							R.string.devices_tips_state_unavailable);
				} else {
					if (Params.netServices.isServerReachable() == false) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
					} else {
						if (isAddSceneDev == true) {// 添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						} else {// 有编辑场景设备
					
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						}
						finish();
					}

				}

			}
		});

	}
	
	
	/**
	 * Builds the panel for types 0x0B and 0x0C on a DevType06 clone. There are three exclusive
	 * modes: off, RGB and white. The mode is stored only in a two-entry power array made by
	 * settingDev0BPower: way 0 on means white, way 1 on means RGB, both off means off. RGB has
	 * colour, brightness2, frequency and a 0 to 15 mode; white has brightness1, colour temperature
	 * and a 0 to 3 value kept in the reserve field.
	 */
	void makeDevTypeDevType0B(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		SceneDevices sceneInfo = sceneDev.getScenedev();

		final DevType06 type06;
		if (isAddSceneDev == false) {
			type06 = (DevType06) sceneDev.getCtrlinfo().clone();
		} else {
			type06 = (DevType06) spDev.clone();
		}

		final int[] isRgbMode = { 0 };

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev0b, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);

		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
		RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);
		LinearLayout llWhiteMode = (LinearLayout) findViewById(R.id.llWhiteMode);
		RelativeLayout rlCCTProg = (RelativeLayout) findViewById(R.id.rlCCTProg);
		LinearLayout llRealCmdRGB = (LinearLayout) layout
				.findViewById(R.id.llRealCmdRGB);
		LinearLayout llRealCmdWhite = (LinearLayout) layout
				.findViewById(R.id.llRealCmdWhite);
		SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
		SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
		SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
		Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
	
		
				// Type 12 (0x0C) hides the white mode row and the colour temperature row.
				if (type06 != null &&
				type06.getType() == 12) {
			llWhiteMode.setVisibility(View.GONE);
			rlCCTProg.setVisibility(View.GONE);
		}

		ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);
		final DevType06 type=type06;
		colorPicker.setRatio(3);
		ColorPickerListener.OnColorChangedListener l = new  ColorPickerListener.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				type.setR(Color.red(color));
				type.setG(Color.green(color));
				type.setB(Color.blue(color));
			}
		};
		colorPicker.setColorChListener(l);
		
		// Each mode radio shows its own controls and replaces the clone's power with the two-entry
		// array for that mode.
		rbRGB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 1;
					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.VISIBLE);
					llRealCmdWhite.setVisibility(View.GONE);
					type.setPower(settingDev0BPower(1));// 设置power
					
				}
			}
		});
		rbWhite.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = -1;
					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.GONE);
					llRealCmdWhite.setVisibility(View.VISIBLE);

					type.setPower(settingDev0BPower(-1));// 设置power

				}
			}
		});
		rbOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 0;
					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.GONE);
					llRealCmdWhite.setVisibility(View.GONE);
					type.setPower(settingDev0BPower(0));// 设置power
				}
			}
		});

		// Same floor and fromUser rules as the other slider listeners; item 1 brightness2, 2
		// frequency, 3 brightness1, 4 colour temperature.
		class Dev06SeekBarListener implements OnSeekBarChangeListener {
			int v;
			int item;

			public Dev06SeekBarListener(int v, int item) {
				super();
				this.v = v;
				this.item = item;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					if (fromUser && progress < v) {
						progress = 1;
					}

					if (item == 1) {
						type.setBrightness2(progress);
					}else if (item == 2) {
						type.setFreq(progress);
					}else if (item == 3) {
						type.setBrightness1(progress);
					}else if (item == 4) {
						type.setColortemp(progress);
					}
				}
			}
		}

		// RGB brightness (sbBright1, brightness2) and white brightness (sbBright2, brightness1)
		// both use floor 1; frequency and colour temperature accept 0.
		sbBright1.setMax(15);
		sbBright1.setOnSeekBarChangeListener(new Dev06SeekBarListener(1, 1));

		sbFreq.setMax(15);
		sbFreq.setOnSeekBarChangeListener(new Dev06SeekBarListener(0, 2));
		sbBright2.setMax(15);
		sbBright2.setOnSeekBarChangeListener(new Dev06SeekBarListener(1, 3));
		sbCtemp.setMax(127);// 设置色温最大值
		sbCtemp.setOnSeekBarChangeListener(new Dev06SeekBarListener(0, 4));

		btnMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int mo = (type.getMode() + 1) % 16;
				type.setMode(mo);
				btnMode.setText((mo) + "");
			}
		});

		btnWhiteMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The white mode value is stored in the reserve field and cycles 0 to 3.
				int mo = (type.getReserve() + 1) % 4;
				type.setReserve(mo);
				btnWhiteMode.setText((mo) + "");
			}
		});

		// 把控制信息反映到界面上。
		if (type06.getPower() == null || type06.getPower().length != 2) {
			// Normalises the array to exactly two entries, way 0 then way 1, so indexes [0] and
			// [1] are valid below.
			Power p01[] = new Power[] { new Power(), new Power() };
			p01[0].setWay(0);
			p01[1].setWay(1);
			type06.setPower(p01);//设置电源 二继电器

		}
		// Adding starts with both relays off; editing reads the stored entries.
		if (isAddSceneDev == true) {// 添加时，不能反填值
			type06.getPower()[0].setOn(false);//RGB 开关
			type06.getPower()[1].setOn(false);//二继电器
			isRgbMode[0] = 0;
		} else {// 编辑时，反填值
			Power pa[] = type06.getPower();
			isRgbMode[0] = 0;
			// Way 0 on selects white and way 1 on selects RGB; if both are on, the entry later in
			// the array decides.
			for (int i = 0; i < pa.length; i++) {
				if (pa[i].getWay() == 0 && pa[i].isOn()) {
					isRgbMode[0] = -1;
				}
				if (pa[i].getWay() == 1 && pa[i].isOn()) {
					isRgbMode[0] = 1;//RGB 开关开启-打开RGB灯
				}
			}
		}
		// setChecked fires the matching radio listener, which rewrites the power array with the
		// canonical two entries for that mode.
		if (isRgbMode[0] == 1) {
			rbRGB.setChecked(true);
			llRealCmdRGB.setVisibility(View.VISIBLE);
			llRealCmdWhite.setVisibility(View.GONE);
		} else if (isRgbMode[0] == -1) {
			rbWhite.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
			llRealCmdWhite.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
			llRealCmdWhite.setVisibility(View.GONE);
		}

		// Sliders are cross-mapped: sbBright1 shows brightness2 (RGB) and sbBright2 shows
		// brightness1 (white), matching the listener items.
		sbBright1.setProgress(type06.getBrightness2());
		sbFreq.setProgress(type06.getFreq());//频率
		sbBright2.setProgress(type06.getBrightness1());//白光的亮度值
		sbCtemp.setProgress(type06.getColortemp());//白光的 cct:色温

		int color = Color.rgb(type06.getR(), type06.getG(), type06.getB());
		colorPicker.setCenterPaintColor(color);

		btnMode.setText(type06.getMode() + "");
		btnWhiteMode.setText(type06.getReserve() + "");

		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (type.getPower() == null || type.getPower().length < 0x01) {// power为null，不能设置
					Utils.showToast(mContext,R.string.devices_tips_state_unavailable);
				} else {
					if (Params.netServices.isServerReachable() == false) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
					} else {
						if (isAddSceneDev == true) {// 添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						} else {// 有编辑场景设备
					
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						}
						finish();
					}

				}

			}
		});

	}
	
	/**
	 * 封装power， -1白灯，1RGB灯，0,灯关
	 */
	private Power[] settingDev0BPower(int mode) {

		// Always returns two fresh entries, way 0 then way 1, so callers replace the device's
		// array instead of changing it; any mode other than -1 or 1, for example 2, gives the
		// all-off pair.
		Power[] p01 = { new Power(), new Power() };
		if (mode == -1) {
			p01[0].setWay(0x00);
			p01[0].setOn(true);

			p01[1].setWay(0x01);
			p01[1].setOn(false);
		} else if (mode == 1) {

			p01[0].setWay(0x00);
			p01[0].setOn(false);

			p01[1].setWay(0x01);
			p01[1].setOn(true);
		} else {
			p01[0].setWay(0x00);
			p01[0].setOn(false);

			p01[1].setWay(0x01);
			p01[1].setOn(false);
		}
		return p01;
	}
	
	/**
	 * Builds the panel for type 0x06 on a DevType06 clone: an on/off switch stored in power[0] and
	 * an RGB/white choice that is not stored in power. The choice is expressed through the two
	 * brightness fields: RGB controls zero brightness1 and white controls zero brightness2. In
	 * edit mode the choice is read back from whichever brightness is positive. For example,
	 * dragging colour temperature to 60 while brightness1 is 0 stores colortemp 60 and brightness2
	 * 0, raises brightness1 to 7, and moves the sliders to match.
	 */
	void makeDevTypeDevType06(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		SceneDevices sceneInfo = sceneDev.getScenedev();

		final DevType06 type06;
		if (isAddSceneDev == false) {
			type06 = (DevType06) sceneDev.getCtrlinfo().clone();
		} else {
			type06 = (DevType06) spDev.clone();
		}

		final boolean[] isRgbMode = new boolean[1];

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev06, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);

		RadioButton rButtonOn = (RadioButton) layout.findViewById(R.id.rButtonOn);
		RadioButton rButtonOff = (RadioButton) layout.findViewById(R.id.rButtonOff);
		RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
		RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);
		LinearLayout llRealCmdRGB = (LinearLayout) layout
				.findViewById(R.id.llRealCmdRGB);
		LinearLayout llRealCmdWhite = (LinearLayout) layout
				.findViewById(R.id.llRealCmdWhite);
		SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
		SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
		SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
		Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);

		ColorPickerView colorPicker = (ColorPickerView) layout
				.findViewById(R.id.colorPicker);
		
		final DevType06 type=type06;
		colorPicker.setRatio(3);
		// Picking a colour puts the device in RGB use: white brightness goes to 0 and RGB
		// brightness is raised to 7 if it was 0 or less.
		ColorPickerListener.OnColorChangedListener l = new  ColorPickerListener.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				type.setR(Color.red(color));
				type.setG(Color.green(color));
				type.setB(Color.blue(color));
				type.setBrightness1(0);
				sbBright2.setProgress(0);
				if (type.getBrightness2() <= 0) {
					type.setBrightness2(7);
					sbBright1.setProgress(7);
				}
			}
		};
		colorPicker.setColorChListener(l);
		

		// power[0] follows the "on" button; selecting "off" unchecks "on", which fires this
		// listener with false. An empty array first gets one entry.
		rButtonOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(type.getPower().length<1){
					Power p[]=new Power[]{new Power()};
					type.setPower(p);
				}
				type.getPower()[0].setOn(isChecked);
			}
		});
		// Swaps between the RGB and white control panels when the RGB radio is checked or
		// unchecked.
		rbRGB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = isChecked;

					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.VISIBLE);
					llRealCmdWhite.setVisibility(View.GONE);
				} else {
					isRgbMode[0] = !isChecked;

					// 挂载相应的布局
					llRealCmdRGB.setVisibility(View.GONE);
					llRealCmdWhite.setVisibility(View.VISIBLE);
				}
			}
		});

		// Unlike the other panels there is no floor here; each slider writes its own field and
		// zeroes the other mode's brightness. Setting the opposite slider's progress from code
		// does not count as a user drag, so it does not call this listener again into a loop.
		class Dev06SeekBarListener implements OnSeekBarChangeListener {
			int v;
			int item;

			public Dev06SeekBarListener(int v, int item) {
				super();
				this.v = v;
				this.item = item;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {

					if (item == 1) {

						type.setBrightness2(progress);
						type.setBrightness1(0);
						sbBright2.setProgress(0);

					} else if (item == 2) {
						type.setFreq(progress);
						type.setBrightness1(0);
						sbBright2.setProgress(0);
						if (type.getBrightness2() <= 0) {
							type.setBrightness2(7);
							sbBright1.setProgress(7);
						}
						
					} else if (item == 3) {
						type.setBrightness1(progress);
						type.setBrightness2(0);
						sbBright1.setProgress(0);
					}else if (item == 4) {
						type.setColortemp(progress);
						type.setBrightness2(0);
						sbBright1.setProgress(0);
						if (type.getBrightness1() <= 0) {
							type.setBrightness1(7);
							sbBright2.setProgress(7);
						}
					}
				}
			}
		}

		// sbBright1 (item 1) drives brightness2 for RGB and sbBright2 (item 3) drives brightness1
		// for white; frequency belongs to RGB and colour temperature to white.
		sbBright1.setMax(15);
		sbBright1.setOnSeekBarChangeListener(new Dev06SeekBarListener(1, 1));
		sbFreq.setMax(15);
		sbFreq.setOnSeekBarChangeListener(new Dev06SeekBarListener(0, 2));
		sbBright2.setMax(15);
		sbBright2.setOnSeekBarChangeListener(new Dev06SeekBarListener(0, 3));
		sbCtemp.setMax(127);// 值为Ctemp的最大值
		sbCtemp.setOnSeekBarChangeListener(new Dev06SeekBarListener(1, 4));

		btnMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cycles the mode through 0 to 15 and shows the new value.
				type.setMode((type.getMode() + 1) % 16);
				btnMode.setText(type.getMode() + "");
			}
		});

		if(type06.getBrightness1()>0){
			rbWhite.setChecked(true);
		}
		
		// 把控制信息反映到界面上。
		if (type06.getPower() == null || type06.getPower().length < 1) {
			// Makes sure power[0] exists before it is read and written below.
			Power p[] = new Power[] { new Power() };
			type06.setPower(p);
			
		}
		// Adding starts switched on in RGB; editing chooses white if brightness1 > 0, and RGB if
		// brightness2 > 0, with RGB winning when both are positive.
		if (isAddSceneDev == true) {// 添加时，不能反填值
			type06.getPower()[0].setOn(true);
			isRgbMode[0] = true;
		} else {// 编辑时，反填值
			if (type06.getBrightness1()>0) {
				isRgbMode[0] = false;
			} 
			if (type06.getBrightness2()>0) {
				isRgbMode[0] = true;
			}
		}
		// Reflects power[0] in the on/off radios; the "on" listener writes the same state back.
		if (type06.getPower()[0].isOn() == true) {// 打开，关闭
			rButtonOn.setChecked(true);
			rButtonOff.setChecked(false);
		} else {
			rButtonOn.setChecked(false);
			rButtonOff.setChecked(true);
		}
		if (isRgbMode[0] == true) {
			rbRGB.setChecked(true);
			rbWhite.setChecked(false);
			llRealCmdRGB.setVisibility(View.VISIBLE);
			llRealCmdWhite.setVisibility(View.GONE);
			
		} else {
			rbRGB.setChecked(false);
			rbWhite.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
			llRealCmdWhite.setVisibility(View.VISIBLE);
		}

		// Same cross-mapping as the listeners: sbBright1 shows brightness2 and sbBright2 shows
		// brightness1.
		sbBright1.setProgress(type06.getBrightness2());
		sbFreq.setProgress(type06.getFreq());
		sbBright2.setProgress(type06.getBrightness1());
		sbCtemp.setProgress(type06.getColortemp());

		int color = Color.rgb(type06.getR(), type06.getG(),
				type06.getB());
		colorPicker.setCenterPaintColor(color);

		btnMode.setText(type06.getMode() + "");
		
		
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Refuses to send a switched-on light whose RGB and white brightness are both
				// zero.
				if(type.getPower()[0].isOn()==true 
						&& type.getBrightness2() <= 0
						&& type.getBrightness1() <= 0){
					Utils.showToast(mContext, R.string.scenario_dev_edit_tips_light_empty);
				}
				else if (type.getPower() == null || type.getPower().length < 0x01) {// power为null，不能设置
					Utils.showToast(mContext,R.string.devices_tips_state_unavailable);
				} else {
					if (Params.netServices.isServerReachable() == false) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
					} else {
						if (isAddSceneDev == true) {// 添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						} else {// 有编辑场景设备
					
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), type);
						}
						finish();
					}

				}

			}
		});

	}

	/**
	 * Builds the panel for types 0x05 and 0x0A, which have no direct controls: the state is a raw
	 * attribute byte array edited in DevT05StatusPicker. resArray is seeded here, replaced by the
	 * picker through onActivityResult, and decoded into a fresh clone of the spinner device on
	 * confirm.
	 */
	void makeDevTypeDevType05(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		SceneDevices sceneInfo = sceneDev.getScenedev();
		// The stored ctrlinfo is read only in the edit branch; in add mode it goes unused.
		Devices type05 = (Devices) sceneDev.getCtrlinfo();
		// 为了区分是添加还是编辑，要加上type05这个参数

		// 对于 五号灯，界面是不能直接控制的，reqArray为addType或者ctrlinfo里面原来的状态值
		if (isAddSceneDev == true) {// 添加时，传递默认的状态
			// Adding seeds the bytes from the spinner device and editing from the stored state, so
			// the picker opens on the current values.
			resArray = spDev.composeRealAttr();
		} else {// 编辑时，传递 ctrlinfo种的 状态
	

			resArray = type05.composeRealAttr();
		}

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev05, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);

		parentLayout.addView(childLayout);

		// Kept in the field so onActivityResult can change this text; it is reset to "not updated"
		// each time the panel is built.
		tvSettingTips = (TextView) layout.findViewById(R.id.tvSettingTips);
		tvSettingTips.setText(getString(R.string.devices_t5_tips_not_update));
		RelativeLayout rlStatusPicker = (RelativeLayout) layout
				.findViewById(R.id.rlStatusPicker);
		rlStatusPicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putByteArray("reqArray", resArray);
				it.putExtras(mBundle);
				it.setClass(mContext, DevT05StatusPicker.class);
				// The request code must match the one checked in onActivityResult for the tip to
				// change.
				startActivityForResult(it,
						52505);

			}
		});

		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Lol.i(TAG,
						"String from Stauts Picker:"
								+ ByteUtils.printHexString(resArray));
				// The send always starts from a clone of the spinner device, and in edit mode too
				// its state is whatever the current resArray decodes to.
				Devices clone = (Devices) spDev.clone();
				clone.decomposeRealAttr(resArray);

				if (Params.netServices.isServerReachable() == false) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				} else {

					if (isAddSceneDev == true) {// 添加章场景设备
						sceneInfo.setEnabled(true);
						AppCmd36 appCmd36 = new AppCmd36();
						appCmd36.send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), clone);
					} else {// 有编辑场景设备
				
						AppCmd3A appCmd3A = new AppCmd3A();
						appCmd3A.send(sceneInfo.getSceneid(),
								sceneInfo.isEnabled(), clone);
					}
					finish();
				}

			}
		});

	}

	/**
	 * Builds the panel for type 0x04: an on/off choice plus a light level slider. The level starts
	 * at 7 and the state starts on when adding; when editing, both are read from the stored
	 * ctrlinfo. The confirm handler clones the spinner device, overwrites power[0] and the light
	 * level, and picks add or edit by whether the stored ctrlinfo is null rather than by
	 * isAddSceneDev.
	 */
	void makeDevTypeDevType04(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {

		SceneDevices sceneInfo = sceneDev.getScenedev();
		DevType04 type04 = (DevType04) sceneDev.getCtrlinfo();

		// Light level, defaulting to 7 when adding.
		final int[] light = new int[] { 7 }; // light
		final boolean[] powerStatus = new boolean[1]; // powerStatus

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev04, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		RadioButton rButtonOn = (RadioButton) layout
				.findViewById(R.id.radioButtonSceneEditAddOn);
		RadioButton rButtonOff = (RadioButton) layout
				.findViewById(R.id.radioButtonSceneEditAddOff);
		TextView textViewTime2CtrlAddLight = (TextView) layout
				.findViewById(R.id.textViewSceneEditAddLight);
		SeekBar seekBarDevT04SettingLight = (SeekBar) layout
				.findViewById(R.id.seekBarDevT04SettingLight);
		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
		parentLayout.addView(childLayout);

		// Only "on" has a listener; selecting "off" unchecks it and records false.
		rButtonOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				powerStatus[0] = isChecked;
			}
		});
		seekBarDevT04SettingLight
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// A user drag to 0 is shown and stored as 1. Programmatic changes also reach
					// the text and light[0], because only the clamping depends on fromUser.
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							if (fromUser && progress < 1) {
								progress = 1;
							}
						}

						textViewTime2CtrlAddLight
								.setText(String.valueOf(progress));
						light[0] = progress;
					}
				});

		if (isAddSceneDev == true) { // 如果是添加场景设备
			powerStatus[0] = true;
		} else { // 如果是编辑场景设备
			// Editing requires the stored device to have at least one power entry; entry 0 is the
			// relay.
			powerStatus[0] = type04.getPower()[0].isOn();
			light[0] = type04.getLight();
		}

		if (powerStatus[0] == true) {
			rButtonOn.setChecked(true);
			rButtonOff.setChecked(false);
		} else {
			rButtonOn.setChecked(false);
			rButtonOff.setChecked(true);
		}

		textViewTime2CtrlAddLight.setText(String.valueOf(light[0]));
		// setProgress fires the listener with fromUser false, so the label and light[0] are set to
		// the slider's resulting progress.
		seekBarDevT04SettingLight.setProgress(light[0]);
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A spinner device with no power entries cannot be configured, so confirm only
				// shows a toast.
				if (spDev.getPower() != null && spDev.getPower().length >= 0x01) {// power != null
					DevType04 newD = (DevType04) spDev.clone();

					newD.getPower()[0].setOn(powerStatus[0]);
					newD.setLight(light[0]);

					if (Params.netServices.isServerReachable() == false) {

						Utils.showToast(mContext, R.string.net_server_unreachable);
						return;
					} else {

						if (type04 == null) { // 添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), newD);
						} else {// 有编辑场景设备
					
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), newD);
						}
						finish();
					}

				} else {// power为null，不能设置
					Utils.showToast(mContext,
							R.string.devices_tips_state_unavailable);
				}

			}
		});

		// Warns as soon as the panel is built, before the user presses confirm.
		if (spDev.getPower() == null || spDev.getPower().length < 0x01) { // 电源开关，前置检查，第一个为继电器
			Utils.showToast(mContext,
					R.string.devices_tips_state_unavailable);
		}

	}

	/**
	 * Builds the panel for relay types 0x00 to 0x03 with one row per way reported by the spinner
	 * device. Each row has a "way N" label (N counted from 1), a checkbox that includes the way,
	 * and an on/off radio group. radioButtons[way][0] is "on" and [1] is "off". On confirm only
	 * ticked rows become power entries, and add or edit is decided by whether the stored ctrlinfo
	 * is null.
	 */
	void makeDevTypeDevType0to3(LinearLayout parentLayout, Devices devInSp,
			final ItemSceneDevices sceneDev) {

		// 1 每个路由创建对应的组件，控制和反填一起做了
		final SceneDevices sceneInfo = sceneDev.getScenedev();
		final Devices devInScene = sceneDev.getCtrlinfo();

		final ArrayList<CheckBox> checkBoxDevList = new ArrayList<>();
		// One row of [on, off] buttons for each way, indexed by the way number counted from 0.
		final RadioButton[][] radioButtons = new RadioButton[devInSp.getWays()][0x02]; //>>这个是多维数据

		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev0to3, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);

		LinearLayout realCmdList = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevRealCmdList);

		Button buttonSceneEditAddOk = (Button) layout
				.findViewById(R.id.buttonSceneEditAddOk);
		parentLayout.addView(childLayout);// 添加 子布局到layout_scenario_dev_add界面上

		RadioButton rButtonOn = null;
		RadioButton rButtonOff = null;
		TextView textView = null;

		int rGroupId = 0;
		RelativeLayout rLayout;
		for (; rGroupId < devInSp.getWays(); rGroupId++) { // 一个循环创建一个路的布局，包括一个TextView,两个RadioButton,一个RadioGroup,一个CheckBox
			// Relies on the row layout order: child 0 is the label, child 1 the radio group (with
			// "on" then "off"), and the last child the checkbox; reordering the row layout breaks
			// these casts.
			rLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.layout_scenario_dev_add_ways_list, null);
			textView = (TextView) rLayout.getChildAt(0);
			final RadioGroup rGroup = (RadioGroup) rLayout.getChildAt(1);
			rButtonOn = (RadioButton) rGroup.getChildAt(0);
			rButtonOff = (RadioButton) rGroup.getChildAt(1);
			radioButtons[rGroupId][0] = rButtonOn;
			radioButtons[rGroupId][1] = rButtonOff;
			int wn = rGroupId + 1;
			textView.setText(getString(R.string.scenario_dev_add_tv_wayno)
					+ wn);
			final CheckBox cb = (CheckBox) rLayout.getChildAt(rLayout
					.getChildCount() - 1);
			// The listener is set before the checkbox is checked below, so the pre-ticked rows
			// show their radio group.
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked == true) {
						rGroup.setVisibility(View.VISIBLE);
					} else {
						rGroup.setVisibility(View.GONE);
					}

				}
			});
			realCmdList.addView(rLayout);
			checkBoxDevList.add(cb); // 需要将创建好控件的checkbox加入到集合中

			// When editing, a row is ticked only if the stored power has an entry whose way equals
			// this row's index, and its radio is set from that entry.
			if (isAddSceneDev != true) { // 如果是编辑场景设备，首先获取需要打勾的checkbox.
				boolean isFound = false;// 若在devInScene里找到了ways == wn-1的一项，则置为true
				int wayno = 0;
				// Stops at the first matching entry, so for duplicate ways the earliest entry
				// wins.
				for (int i = 0; i < devInScene.getPower().length; i++) {
					if (devInScene.getPower()[i].getWay() == rGroupId) {

						isFound = true;
						wayno = i;// 获取路号，供下面进行查找
						break;
					}
				}
				if (isFound == true) {
					cb.setChecked(true);
					// RadioButton里面填充
					// 继电器 为0，只有on/off两种情况，所以直接反填即可
					if (devInScene.getPower()[wayno].isOn() == true) {
						// 将checkbox勾上，并且将RadioButton状态填充为on
						radioButtons[rGroupId][0].setChecked(true);// radioButton序号与path编号一致
					} else {
						radioButtons[rGroupId][1].setChecked(true);
					}
				} else {// 如果没找到了ways == wn-1的一项，则保持CheckBox不勾选，RadioButton也不勾选
					// A way missing from the stored state stays unticked, with neither radio
					// selected.
					cb.setChecked(false);
				}

			} else {// 如果是添加场景设备，默认路全打勾
				// Adding ticks every way, leaving the radios in their layout default.
				cb.setChecked(true);
			}
		}

		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int i;
				int waysCount = 0;
				// Counts the ticked rows to size the power array exactly.
				for (i = 0; i < checkBoxDevList.size(); i++) { // 获取需要控制的路数量
					if (checkBoxDevList.get(i).isChecked()) {
						waysCount++;
					}
				}
				// At least one way must be ticked; otherwise a tip is shown and nothing is sent.
				if (waysCount >= 0x01) {
					// 构造power 发送
					Devices newD = devInSp.clone();
					// For example, with three ways, rows 0 and 2 ticked, row 0 on and row 2 off,
					// this gives [{way 0, on}, {way 2, off}].
					Power[] power = new Power[waysCount];

					waysCount = 0;
					// waysCount is reused as the write index, so entries are packed in row order
					// with no gaps.
					for (i = 0; i < checkBoxDevList.size(); i++) { // 针对每个path编号构造一个Power对象，清空原来的power
						if (checkBoxDevList.get(i).isChecked()) {
							Power p = new Power();
							p.setWay(i); // 通道ID
							// A ticked row with neither radio selected is sent as off.
							if (radioButtons[i][0].isChecked()) {
								p.setOn(true);
							} else {
								p.setOn(false);
							}
							power[waysCount++] = p;
						}
					}

					// 把设置好的power赋值给新设备
					newD.setPower(power);

					if (Params.netServices.isServerReachable() == false) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
					} else {
						// A null stored ctrlinfo means add, which forces the scene enabled flag to
						// true and sends AppCmd36; otherwise AppCmd3A.
						if (devInScene == null) { // 添加章场景设备
							sceneInfo.setEnabled(true);
							AppCmd36 appCmd36 = new AppCmd36();
							appCmd36.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), newD);
						} else {// 有编辑场景设备
					
							AppCmd3A appCmd3A = new AppCmd3A();
							appCmd3A.send(sceneInfo.getSceneid(),
									sceneInfo.isEnabled(), newD);
						}
						finish();
					}
				} else {
					Utils.showTips(mContext,
							R.string.scenario_dev_add_tips_choose_way);
				}
			}
		});

		// Warns as soon as the panel is built if the spinner device has no power entries.
		if (devInSp.getPower() == null || devInSp.getPower().length < 0x01) { // 电源开关，前置检查，第一个为继电器
			Utils.showToast(mContext,
					R.string.devices_tips_state_unavailable);
		}
	}

	/**
	 * Fallback for device types with no builder: it only shows the placeholder layout, with no
	 * confirm button wired.
	 */
	void makeDevTypeDevTypeUnkonw(LinearLayout parentLayout, Devices spDev,
			final ItemSceneDevices sceneDev) {
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(
				R.layout.layout_scenario_dev_add_include_dev_unkonw, null);
		LinearLayout childLayout = (LinearLayout) layout
				.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);
	}

	/**
	 * Refills the spinner from a clone of the shared device list. In add mode it drops devices
	 * already in the scene; in edit mode it selects the edited device and locks the spinner.
	 */
	public void makeDevSpinnerDevList() {
		devList.clear();// 每次进入重建列表进行绘制
		// Works on a clone, so removing entries below does not change the shared device list.
		devList.addAll(SynListDevs.getClone());

		if (isAddSceneDev == true) {// 如果是添加Senario Device，则不包含已存在的Senario Device
			Iterator<Devices> it = devList.iterator();
			// Ids are compared ignoring case against each scene device's stored ctrlinfo.
			while (it.hasNext()) {
				Devices newDev = it.next();
				for (int j = 0; j < itemScenDevList.size(); j++) {
					Devices oldDev = (Devices) (itemScenDevList.get(j)
							.getCtrlinfo());
					if (newDev.getId().equalsIgnoreCase(oldDev.getId()))
						it.remove();
				}
			}
		} else {
			/*
			 * 如果是编辑SceneDevice，则需要Spinner不可编辑，且默认选中该设备
			 */

			Lol.i(TAG, "Adpater item count is :" + adapter.getCount());
			// Defaults to the first item if the edited device is not found in the list.
			int itemPosition = 0;
			// adapter wraps devList, so its count and items already reflect the list rebuilt
			// above.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((Devices) adapter.getItem(i)).getId().equalsIgnoreCase(
						sceneDev.getCtrlinfo().getId())) {
					itemPosition = i;
					break;
				}
			}

			// The selection fires onItemSelected, which builds the panel for the edited device;
			// disabling the spinner then prevents picking another one.
			spinnerSceneEditAddDev.setSelection(itemPosition);
			spinnerSceneEditAddDev.setEnabled(false);// 不可编辑

		}
		// Tells the spinner that devList changed, so it redraws with the new entries.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Maps server replies to toast messages: 0x37 reports the add result, 0x3B the update result,
	 * and 0xFF carries a code that CvMapping turns into a string resource. Other command codes are
	 * ignored. Messages go through the handler rather than calling showToast here.
	 */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == 0x37) {
			Lol.i(TAG, "Activity 收到AppCmd37!");
			// The cast relies on command code 0x37 always arriving as an AppCmd37.
			AppCmd37 appCmd37 = (AppCmd37) appProtocal;
			boolean result = appCmd37.getAppCmdJson37().isResult();

			if (result == true) {
				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_add_sce_success);
			} else {

				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_add_sce_fail);
			}
		}
		if (cmdCode == 0x3B) {
			Lol.i(TAG, "Activity 收到AppCmd3B!");

			AppCmd3B appCmd3B = (AppCmd3B) appProtocal;
			boolean result = appCmd3B.getAppCmdJson3B().isResult();
			if (result == true) {

				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_update_sce_success);
			} else {

				sendHandleMsg(handler, TASK_SHOW_MSG,
						R.string.scenario_dev_add_tips_update_sce_fail);
			}
		}
		if (cmdCode == 0xFF) {

			AppCmdFF appCmdFF = (AppCmdFF) appProtocal;
			// The error code is turned into a string resource id by CvMapping.
			int code = appCmdFF.getAppCmdJsonFF().getCode();

			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}

	}

	/**
	 * Carries the string resource id boxed in msg.obj; the handler unboxes it as an Integer.
	 */
	private void sendHandleMsg(final Handler h, final int what, int amsg) {
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's Looper; only
	 * TASK_SHOW_MSG shows a toast and any other message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer) msg.obj);
				break;

			default:
				break;
			}
		}
	};

}
