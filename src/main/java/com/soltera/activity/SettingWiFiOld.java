/*
 * Guides the user through sending home Wi-Fi credentials to a device that broadcasts its own open
 * access point, named by destinationSSID. A scan fills one spinner with ordinary access points and
 * another with the device's access points. The setting button registers an unknown device with the
 * server, saves the password, moves the phone onto the device network and arms a 10-second
 * timeout. The Wi-Fi broadcast receiver moves the stage field between STAGE_WIFI_STATUS,
 * STAGE_SOURCE and STAGE_DESTINATION; reaching the device network starts RunUDP threads that send
 * the SSID and password, after which the handler reconnects the original network. onStart and
 * onStop pair the Wi-Fi lock, command observer and receiver, so initWifi in onCreate must run
 * before them.
 */
package com.soltera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.adapters.ApListAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.network.UdpWiFiClient;
import com.soltera.network.WifiAdmin;
import com.soltera.objects.ItemApInfo;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0C;
import com.soltera.protocol.app.AppCmd0D;
import com.soltera.protocol.app.AppCmd26;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.configdev.DevConfCmdNo00;
import com.soltera.protocol.configdev.DevConfCmdNo01;
import com.soltera.protocol.configdev.DevConfProtocal;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Server replies reach handleAppCmd only while observerAppCmd is registered, which is between
 * onStart and onStop.
 */
public class SettingWiFiOld extends Activity implements
		ObserverAppCmd.OnAppCmdRecieved {

	/**
	 * Used as Message.what for the handler; TASK_GENERAL and TASK_REFRESH_LIST only change the
	 * status text.
	 */
	private static final int TASK_SUCCESS = 1; // 任务成功
	private static final int TASK_FAILURE = 0; // 任务失败
	private static final int TASK_GENERAL = 2; // 一般任务
	private static final int TASK_TIMEOUT = 3; // 任务超时
	private static final int TASK_REFRESH_LIST = 10; // 刷新列表
	private static final int TASK_SHOW_MSG = 11; // 显示消息
	/**
	 * STAGE_WIFI_STATUS means Wi-Fi is not yet enabled, STAGE_SOURCE means the phone is on, or
	 * returning to, an ordinary network, and STAGE_DESTINATION means it is joining the device
	 * network.
	 */
	private static final int STAGE_WIFI_STATUS = 0;
	private static final int STAGE_SOURCE = 1;
	private static final int STAGE_DESTINATION = 2;
	private String TAG = "SettingWiFiActivity";
	private Context mContext;
	private CheckBox checkBoxSettingWifiShowPass;
	private Spinner spinnerWifiDevicesAps;
	private Spinner spinnerWifiDevicesTargets;
	private TextView textViewStatus;
	private Button buttonCancel;
	private Button buttonSetting;
	private EditText editTextSettingWifiPass;
	//用于传送APP通信协议的观察者
	private ObserverAppCmd observerAppCmd;
	//定时器基类
	private Timer timer = new Timer(true);
	/**
	 * Set in onDestroy so that messages still queued or posted by UDP threads are ignored by the
	 * handler.
	 */
	private boolean destroyed = false;
	private ApListAdapter apAdapter;
	private ApListAdapter devAdapter;
	private ArrayList<ItemApInfo> apList = new ArrayList<ItemApInfo>();
	private ArrayList<ItemApInfo> devList = new ArrayList<ItemApInfo>();
	// 当前连接的Wi-fi的SSID
	private String initSSID = "";
	private String sourcePass = "";
	/**
	 * SSID of the device access point; entries with this name go to the target spinner and are
	 * removed from the source spinner.
	 */
	private String destinationSSID = "wifino1";
	/**
	 * At most one timeout is pending; each arming cancels the previous task before scheduling a
	 * new one.
	 */
	private Task4MonDelay mTask4MonDelay;
	private WifiAdmin wifiAdmin = null;
	private boolean haveRegisteredWiFiReceiver = false;
	/**
	 * Set before each startScan so the receiver processes only scans this activity asked for.
	 */
	private boolean isSearchPressed = false;
	/**
	 * While false, the back key does nothing, which keeps the user on screen until the device
	 * exchange ends.
	 */
	private boolean isSettingFinished = true;
	private int stage = STAGE_WIFI_STATUS;
	private BroadcastReceiver mWifiStateReceiver;

	/**
	 * Runs on the main thread, so the UDP and timer threads change views only by posting here.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timer is cancelled at destroy; late results are dropped.
			if (destroyed) return;
			// Every message must carry a string resource ID in obj, because it is always shown as
			// status text first.
			textViewStatus.setText((Integer) msg.obj);
			int initNetId;
			switch (msg.what) {
			case TASK_FAILURE:
			case TASK_SUCCESS:
				Utils.showToast(mContext, (Integer) msg.obj);
				stage = STAGE_SOURCE;
				// With no original network recorded there is nothing to return to, so the phone
				// leaves the device network and the screen is unlocked at once.
				if (initSSID == null || initSSID.equalsIgnoreCase("")) {
					wifiAdmin.getWifiManager().disconnect();
					buttonSetting.setEnabled(true);
					buttonCancel.setEnabled(true);
					isSettingFinished = true;
				} else {
					// Reconnects the original network and arms a timeout; the CONNECTED broadcast
					// in STAGE_SOURCE cancels it and unlocks the buttons.
					initNetId = wifiAdmin.getLiveNetIdBySSID(initSSID);
					Lol.i(TAG, "initSSID:" + initSSID);
					Lol.i(TAG, "initNetId:" + initSSID);
					wifiAdmin.connectWifi(initNetId);
					if (mTask4MonDelay != null) {
						mTask4MonDelay.cancel();
					}
					mTask4MonDelay = new Task4MonDelay();
					timer.schedule(mTask4MonDelay, 10 * 1000);
				}

				break;
			case TASK_TIMEOUT:
				// A timeout in STAGE_SOURCE means the return to the original network did not
				// finish within 10 seconds.
				if (stage == STAGE_SOURCE) {
					buttonSetting.setEnabled(true);
					buttonCancel.setEnabled(true);
					isSettingFinished = true;
					Utils.showToast(mContext,
							R.string.settings_wifi_tips_src_timeout_conn);
				} else {
					// A timeout in STAGE_DESTINATION abandons the device and goes back to the
					// original network, without arming a new timer.
					stage = STAGE_SOURCE;
					if (initSSID == null || initSSID.equalsIgnoreCase("")) {
						wifiAdmin.getWifiManager().disconnect();
						buttonSetting.setEnabled(true);
						buttonCancel.setEnabled(true);
						isSettingFinished = true;
					} else {
						initNetId = wifiAdmin.getLiveNetIdBySSID(initSSID);
						Lol.i(TAG, "initSSID:" + initSSID);
						Lol.i(TAG, "initNetId:" + initSSID);
						wifiAdmin.connectWifi(initNetId);
					}
				}
				break;
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			case TASK_REFRESH_LIST:
				break;
			default:
				break;
			}
		}
	};

	// 实时更新UDP发送数据的此时数量（计算已发送数据的次数）
	volatile int udpHasRetryTimes = 0;
	// UDP发送数据的重复限制次数（达到此数值后，停止UDP数据发送）
	int retryTimesLimit = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_setting_wifi);
		mContext = this;
		App.addActivity(this);
		// Only created here; it is added to the observable in onStart.
		observerAppCmd = new ObserverAppCmd(
				Params.observableAppCmd, this);

		// 控件初始化，具体功能请查阅常量或代码中的注释解析
		checkBoxSettingWifiShowPass = (CheckBox) findViewById(R.id.checkBoxSettingWifiShowPass);
		editTextSettingWifiPass = (EditText) findViewById(R.id.editTextSettingWifiPass);
		spinnerWifiDevicesAps = (Spinner) findViewById(R.id.spinnerWifiDevicesAps);
		spinnerWifiDevicesTargets = (Spinner) findViewById(R.id.spinnerWifiDevicesTargets);
		textViewStatus = (TextView) findViewById(R.id.textViewStatus);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		Button buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSetting = (Button) findViewById(R.id.buttonSetting);
		checkBoxSettingWifiShowPass
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (checkBoxSettingWifiShowPass.isChecked()) {
							editTextSettingWifiPass
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							editTextSettingWifiPass
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
		// 取消按钮，恢复原有连接并退出
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Making the counter reach the limit makes any pending RunUDP report failure
				// instead of sending again.
				udpHasRetryTimes = retryTimesLimit;
				stage = STAGE_SOURCE;
				if (initSSID == null || initSSID.equalsIgnoreCase("")) {
				} else {
					int initNetId = wifiAdmin.getLiveNetIdBySSID(initSSID);
					wifiAdmin.connectWifi(initNetId);
				}
				finish();
			}
		});
		// 搜索按钮，搜索所有可用于配置的WIFI设备
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearchPressed = true;
				wifiAdmin.startScan();
			}
		});
		// 配置按钮，检测用户信息
		buttonSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = editTextSettingWifiPass.getText().toString()
						.trim();
				// An empty password is allowed, but only after the user confirms it in a dialog.
				if (pass == null || pass.length() < 1) {
					showProceedDlg();
				} else {
					handleSettingWiFi();
				}
			}
		});

		apAdapter = new ApListAdapter(SettingWiFiOld.this, apList);
		spinnerWifiDevicesAps.setAdapter(apAdapter);
		devAdapter = new ApListAdapter(SettingWiFiOld.this, devList);
		spinnerWifiDevicesTargets.setAdapter(devAdapter);

		spinnerWifiDevicesAps
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View arg1, int pos, long id) {
						ItemApInfo apInfo = (ItemApInfo) adapterView
								.getItemAtPosition(pos);
						if (apInfo != null) {
							Lol.i(TAG, "您选择的SSID是：" + apInfo.getSsid());
							String sourceSSID = apInfo.getSsid();
							// Prefills the password last saved for the chosen SSID, which
							// loadApPassPrefer below loads into memory.
							editTextSettingWifiPass.setText(MyPreference
									.getPassBySSID(sourceSSID));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// initWifi must run here because onStart uses wifiAdmin right after onCreate.
		MyPreference.loadApPassPrefer(mContext);
		initWifi();
	}

	private void showProceedDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.settings_wifi_tips_pass_empty)
				.setCancelable(false)
				.setPositiveButton(R.string.utils_tips_submit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								handleSettingWiFi();
							}
						})
				.setNegativeButton(R.string.utils_tips_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.show();
	}

	private void handleSettingWiFi(){
		final String dName = getString(R.string.settings_wifi_dev_name);
		final String dPlace = getString(R.string.settings_wifi_dev_place);
		// Configuration starts only after Wi-Fi is enabled and both spinners have entries.
		if (stage != STAGE_SOURCE) {
			Utils.showToastShort(mContext,
					R.string.settings_wifi_tips_src_notready);
		} else if (apList.size() < 1) {
			Utils.showToastShort(mContext,
					R.string.settings_wifi_tips_src_empty);
		} else if (devList.size() < 1) {
			Utils.showToastShort(mContext,
					R.string.settings_wifi_tips_dst_empty);
		} else {
			ItemApInfo targetInfo = (ItemApInfo) spinnerWifiDevicesTargets
					.getSelectedItem();
			// Builds the device ID from the access point MAC, e.g. BSSID aa:bb:cc:dd:ee:ff becomes
			// AABBCCDDEEFF, looked up below as 00AABBCCDDEEFF.
			String dMac = targetInfo.getBssid().replace(":","").trim().toUpperCase();
			//检测设备是否存在
			if(SynListDevs.getDevCloneById("00" + dMac) == null){
				// Registers the device while the phone still has its normal network; the reply
				// arrives as command 13 in handleAppCmd.
				if(Params.netServices.isServerReachable()){
					//向服务器添加新设备
					new AppCmd0C().send(dMac, "", dName, dPlace, false);
					// Blocks the calling thread for 2 seconds before the phone leaves its current
					// network.
					SystemClock.sleep(2000);
				}else{
					Utils.showToast(mContext,
							R.string.settings_wifi_tips_server_unreachable);
				}
			}
			ItemApInfo apInfo = (ItemApInfo) spinnerWifiDevicesAps
					.getSelectedItem();
			sourcePass = editTextSettingWifiPass.getText()
					.toString().trim();
			MyPreference.setPassAndSSID(apInfo.getSsid(), sourcePass);
			MyPreference.saveApPassPrefer(mContext);

			// Remembers the current network, stripping quotes that getSSID can add, so the handler
			// and cancel button can reconnect to it.
			if (wifiAdmin.isWifiContected(mContext) == 1) {
				initSSID = wifiAdmin.getWifiInfo().getSSID()
						.replace("\"", "");
			}
			// Removes any saved profile for the device SSID so only the one created next is used.
			int netId = wifiAdmin.getLiveNetIdBySSID(destinationSSID);
			if (netId != -1) {
				wifiAdmin.removeNetwork(netId);
				Lol.i(TAG, "删除网络，网络ID：" + netId);
			}
			// Creates a profile with an empty password and type 0 for the device network.
			WifiConfiguration wc = wifiAdmin.createWifiInfo(destinationSSID, "",
					0);
			netId = wifiAdmin.addNetwork(wc);
			Lol.i(TAG, "添加网络，网络ID：" + netId);
			if (netId == -1) {
				Utils.showToastShort(mContext,
						R.string.settings_wifi_tips_dst_link_fail);
			} else {
				// The stage changes before connecting so that the CONNECTED broadcast takes the
				// destination branch and starts UDP.
				stage = STAGE_DESTINATION;
				wifiAdmin.connectWifi(netId);
				buttonSetting.setEnabled(false);
				buttonCancel.setEnabled(false);
				isSettingFinished = false;
				if (mTask4MonDelay != null) {
					mTask4MonDelay.cancel();
				}
				mTask4MonDelay = new Task4MonDelay();
				// If no CONNECTED broadcast cancels this within 10 seconds, the handler treats the
				// device as unreachable.
				timer.schedule(mTask4MonDelay, 10 * 1000);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 创建一个WifiLock
		wifiAdmin.creatWifiLock();
		// 锁定WifiLock
		wifiAdmin.acquireWifiLock();
		//增加本Activity为APP命令接收观察者
		observerAppCmd.addToObservable();
		// 注册WiFi服务接收器
		registerWiFiReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 解锁WifiLock，首先判断是否锁定，锁定，则解锁
		wifiAdmin.releaseWifiLock();
		//从Observable中移除本Observer引用
		observerAppCmd.delFromObservable();
		//注销WiFi服务接收器
		unregisterWiFiReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		timer.cancel();
		App.removeActivity(this);
	}
	
	// 注册WiFi服务接收器
	private void registerWiFiReceiver() {
		Lol.i(TAG, "正在注册WiFi服务...");
		// The flag stops a second registration and stops unregistering a receiver that was never
		// registered, which would throw.
		if (haveRegisteredWiFiReceiver == false) {
			mWifiStateReceiver = new WifiStateReceiver();
			// 实例化过滤器，添加相应 Action
			IntentFilter wifiFilter = new IntentFilter();
			wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			registerReceiver(mWifiStateReceiver, wifiFilter); // 注册Receiver
		}
		haveRegisteredWiFiReceiver = true;
	}

	// 注销WiFi服务接收器
	private void unregisterWiFiReceiver() {
		Lol.i(TAG, "正在注销WiFi服务...");
		if (haveRegisteredWiFiReceiver) {
			unregisterReceiver(mWifiStateReceiver);
		}
		haveRegisteredWiFiReceiver = false;
	}

	// 返回键回调，配置完成后才允许退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only when no configuration is running; the method never passes
		// keys to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isSettingFinished) {
				finish();
			} else {
				return false;
			}
		}
		return false;
	}

	private void initWifi() {
		wifiAdmin = new WifiAdmin(mContext);
		// 打开wifi
		wifiAdmin.openWifi();
	}

	public void makeListViewContent() {
		String srcBSSID = null;
		ArrayList<ItemApInfo> newList = wifiAdmin.getScanAp4ListView();
		// Keeps the user's current choice so the list can be refilled without losing it.
		if (apList.size() > 0) {
			Lol.i(TAG, "保存用户已经选择的SSID");
			ItemApInfo srcAp = (ItemApInfo) spinnerWifiDevicesAps
					.getSelectedItem();
			srcBSSID = srcAp.getBssid();
		}
		apList.clear();
		if (newList.size() < 1) {
			apAdapter.notifyDataSetChanged();
			return;
		}
		// With no earlier choice, the access point the phone is connected to becomes the one to
		// select.
		if (srcBSSID == null || srcBSSID.length() < 1) {
			if (wifiAdmin.getWifiInfo() != null
					&& wifiAdmin.getWifiInfo().getBSSID() != null) {
				Lol.i(TAG, "Spinner设置为目前连接着的AP的SSID");
				srcBSSID = wifiAdmin.getWifiInfo().getBSSID().replace("\"", "");
			}
		}
		// 将设备的AP从源AP列表中去除
		Iterator<ItemApInfo> it = newList.iterator();
		// Device access points are not valid home networks, so they are dropped from the source
		// list.
		while (it.hasNext()) {
			ItemApInfo itemAp = it.next();
			if (itemAp.getSsid().equalsIgnoreCase(destinationSSID)) {
				it.remove();
			}
		}
		apList.addAll(newList);
		// Selects the entry whose BSSID matches; the loop does not break, so with duplicates the
		// last match is selected.
		if (srcBSSID != null && srcBSSID.length() > 1) {
			Lol.i(TAG, "开始在apList中寻找SSID" + srcBSSID);
			for (int i = 0; i < newList.size(); i++) {
				ItemApInfo itemAp = newList.get(i);
				if (itemAp.getBssid().equalsIgnoreCase(srcBSSID)) {
					Lol.i(TAG, "找到了SSID：" + srcBSSID + ", 并设置为选中项");
					spinnerWifiDevicesAps.setSelection(i);
				}
			}
		}
		apAdapter.notifyDataSetChanged();
	}

	public void makeDestinationApView() {
		String devBSSID = null;
		List<ScanResult> scanResult = wifiAdmin.getScanApLists();
		ArrayList<ItemApInfo> newList = new ArrayList<ItemApInfo>();
		if (devList.size() > 0) {
			Lol.i(TAG, "保存用户已经选择的SSID");
			ItemApInfo srcAp = (ItemApInfo) spinnerWifiDevicesTargets
					.getSelectedItem();
			devBSSID = srcAp.getBssid();
		}
		devList.clear();
		if (scanResult.size() < 1) {
			devAdapter.notifyDataSetChanged();
			return;
		}
		// 将Ap中设备信息提取出来
		Iterator<ScanResult> it = scanResult.iterator();
		while (it.hasNext()) {
			ScanResult itemAp = it.next();
			// Only scan results whose SSID equals destinationSSID, ignoring case, become device
			// entries.
			if (itemAp.SSID.equalsIgnoreCase(destinationSSID)) {
				ItemApInfo itemDev = new ItemApInfo();
				itemDev.setSsid(itemAp.SSID);
				itemDev.setBssid(itemAp.BSSID);
				// Converts the raw signal reading to a level on a scale given as 101 steps for the
				// adapter to show.
				itemDev.setLelvel(wifiAdmin.calculateSignalLevel(itemAp.level,
						101));
				newList.add(itemDev);
			}

		}

		devList.addAll(newList);
		if (devBSSID != null && devBSSID.length() > 1) {
			Lol.i(TAG, "开始在devList中寻找SSID" + devBSSID);
			for (int i = 0; i < newList.size(); i++) {
				ItemApInfo itemAp = newList.get(i);
				if (itemAp.getBssid().equalsIgnoreCase(devBSSID)) {
					Lol.i(TAG, "找到了SSID：" + devBSSID + ", 并设置为选中项");
					spinnerWifiDevicesTargets.setSelection(i);
				}
			}
		}
		devAdapter.notifyDataSetChanged(); // 通知数据已经改变
	}

	// 监听WiFi状态，返回网络连接信息
	private void changeNetState(DetailedState aState) {
		// Only CONNECTED, DISCONNECTED and FAILED change state; the other states only log or
		// update the status text.
		if (aState == DetailedState.SCANNING) {
			Lol.i(TAG, "DetailedState.SCANNING");
		} else if (aState == DetailedState.CONNECTING) {
			Lol.i(TAG, "DetailedState.CONNECTING");
		} else if (aState == DetailedState.OBTAINING_IPADDR) {
			Lol.i(TAG, "DetailedState.OBTAINING_IPADDR");
			textViewStatus.setText(R.string.settings_wifi_tips_obtaining_ip);
		} else if (aState == DetailedState.CONNECTED) {
			Lol.i(TAG, "DetailedState.CONNECTED");
			textViewStatus.setText(R.string.settings_wifi_tips_connected);
			switch (stage) {
			case STAGE_SOURCE:
				Lol.i(TAG, "DetailedState.CONNECTED, STAGE_SOURCE");
				textViewStatus
						.setText(R.string.settings_wifi_tips_connected_src);
				if (mTask4MonDelay != null) {
					mTask4MonDelay.cancel();
				}
				buttonSetting.setEnabled(true);
				buttonCancel.setEnabled(true);
				isSettingFinished = true;
				break;
			case STAGE_DESTINATION:
				Lol.i(TAG, "DetailedState.CONNECTED, STAGE_DESTINATION");
				textViewStatus
						.setText(R.string.settings_wifi_tips_connected_dst);
				if (mTask4MonDelay != null) {
					mTask4MonDelay.cancel();
				}
				// Resets the counter so the new RunUDP chain gets its full number of attempts.
				udpHasRetryTimes = 0;
				new Thread(new RunUDP()).start();
				break;
			case STAGE_WIFI_STATUS:
				Lol.i(TAG, "DetailedState.CONNECTED, STAGE_WIFI_STATUS");
				break;
			default:
				break;
			}
		} else if (aState == DetailedState.DISCONNECTING) {
			Lol.i(TAG, "DetailedState.DISCONNECTING");
		} else if (aState == DetailedState.DISCONNECTED) {
			Lol.i(TAG, "DetailedState.DISCONNECTTED");
			textViewStatus.setText(R.string.settings_wifi_tips_disconnected);
			switch (stage) {
			case STAGE_SOURCE:
				Lol.i(TAG, "DetailedState.DISCONNECTTED, STAGE_SOURCE");
				break;
			case STAGE_DESTINATION:
				Lol.i(TAG, "DetailedState.DISCONNECTTED, STAGE_DESTINATION");
				textViewStatus
						.setText(R.string.settings_wifi_tips_disconnected_dst);
				if (mTask4MonDelay != null) {
					mTask4MonDelay.cancel();
				}
				// Losing the device network re-arms the timeout, so the handler will return to the
				// original network if the link does not come back.
				mTask4MonDelay = new Task4MonDelay();
				timer.schedule(mTask4MonDelay, 10 * 1000);
				udpHasRetryTimes = retryTimesLimit; // 强制关闭UDP发送数据线程
				// Re-enables the device profile without disabling other networks, so the system
				// may reconnect to it.
				wifiAdmin.getWifiManager().enableNetwork(
						wifiAdmin.getLiveNetIdBySSID(destinationSSID), false);
				break;
			default:
				break;
			}
		} else if (aState == DetailedState.FAILED) {
			Lol.i(TAG, "DetailedState.FAILED");
			textViewStatus.setText(R.string.settings_wifi_tips_failed);
			// A failure unlocks both buttons in every stage, even before the stage-specific
			// handling.
			buttonSetting.setEnabled(true);
			buttonCancel.setEnabled(true);
			switch (stage) {
			case STAGE_SOURCE:
				Lol.i(TAG, "DetailedState.FAILED, STAGE_SOURCE");
				break;
			case STAGE_DESTINATION:
				Lol.i(TAG, "DetailedState.FAILED, STAGE_DESTINATION");
				textViewStatus.setText(R.string.settings_wifi_tips_failed_dst);
				if (mTask4MonDelay != null) {
					mTask4MonDelay.cancel();
				}
				mTask4MonDelay = new Task4MonDelay();
				timer.schedule(mTask4MonDelay, 10 * 1000);
				udpHasRetryTimes = retryTimesLimit; // 强制关闭UDP发送数据线程
				wifiAdmin.getWifiManager().enableNetwork(
						wifiAdmin.getLiveNetIdBySSID(destinationSSID), false);
				break;
			default:
				break;
			}
		}
	}

	// 监听WiFi状态改变，操作连接等相关动作
	private void changeWifiState(int wifiState) {
		// 和WifiManager的具体常量值对照查看 WifiManager.WIFI_STATE_XXX
		switch (wifiState) {
		// The literals match the public WifiManager constants, from WIFI_STATE_DISABLING as 0 to
		// WIFI_STATE_UNKNOWN as 4.
		case 0:
			// WifiManager.WIFI_STATE_DISABLING
			Lol.i(TAG, "WifiManager.WIFI_STATE_DISABLING");
			break;
		case 1:
			// WifiManager.WIFI_STATE_DISABLED
			Lol.i(TAG, "WifiManager.WIFI_STATE_DISABLED, Trying to Enbable it!");
			textViewStatus.setText(R.string.settings_wifi_tips_state_disabled);
			wifiAdmin.openWifi(); // 强制开启WiFi连接，尝试重新连接
			stage = STAGE_WIFI_STATUS;
			break;
		case 2:
			// WifiManager.WIFI_STATE_ENABLING
			Lol.i(TAG, "WifiManager.WIFI_STATE_ENABLING");
			break;
		case 3:
			// WifiManager.WIFI_STATE_ENABLED
			Lol.i(TAG, "WifiManager.WIFI_STATE_ENABLED");
			textViewStatus.setText(R.string.settings_wifi_tips_state_enabled);
			// Enabled Wi-Fi is the only place where STAGE_WIFI_STATUS moves to STAGE_SOURCE; it
			// also starts the first scan.
			stage = STAGE_SOURCE;
			isSearchPressed = true;
			wifiAdmin.startScan();
			break;
		case 4:
			// WifiManager.WIFI_STATE_UNKNOWN
			Lol.i(TAG,
					"WifiManager.WIFI_STATE_UNKNOWN, Trying to disable it!");
			textViewStatus.setText(R.string.settings_wifi_tips_state_unknow);
			stage = STAGE_WIFI_STATUS;
			// Turning Wi-Fi off leads to a DISABLED broadcast, whose case turns it back on.
			wifiAdmin.closeWifi(); // 强制关闭WiFi连接，尝试重新连接
			break;
		default:
			break;
		}
	}

	// 监听WiFi状态，返回网络连接信息
	public class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 判断广播接收到WifiManager.SCAN_RESULTS_AVAILABLE_ACTION事件
			if (action
					.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				// Ignores scans started elsewhere; the flag is cleared so one request fills the
				// lists once.
				if (!isSearchPressed)
					return;
				isSearchPressed = false;
				// makeScanResults runs first so both list builders read the same fresh scan.
				wifiAdmin.makeScanResults();
				makeListViewContent();
				makeDestinationApView();
			}
			if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				DetailedState state = info.getDetailedState();
				changeNetState(state);
			}
			if (action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				changeWifiState(wifiState);
			}
		}
	}

	// 用于监控UDP操作其执行效率的计时器，超过了若干秒，报告用户执行超时
	class Task4MonDelay extends TimerTask{
		// 超时执行的操作
		@Override
		public void run(){
			// Runs on the timer thread and only posts to the handler, which decides what the
			// timeout means from the stage.
			Message msg = new Message();
			// handler 将 obj 作为字符串资源ID使用
			msg.obj = R.string.settings_wifi_tips_dst_connecting;
			msg.what = TASK_TIMEOUT;
			handler.sendMessage(msg);
		}
	};

	// 处理配置设备结果返回信息的函数
	private int getDevConfCmdResult(byte[] buff) {
		// Any command code other than 1 leaves this empty message as the result.
		int msg = R.string.opt_empty;
		Lol.i(TAG, "Activity 收到数据字节长度:" + buff.length);
		DevConfProtocal devProtocal = DevConfProtocal.decomposeProto(buff);
		if (devProtocal == null) {
			msg = R.string.settings_wifi_tips_conf_res_exp;
		} else {
			int cmdCode = devProtocal.getCmdCodeInt();
			// Code 1 is the device's configuration result; a result of 1 is success and any other
			// value is failure.
			if (cmdCode == 1) {
				Lol.i(TAG, "Activity 收到配置结果指令DevConfCmdNo01!");
				int result = ((DevConfCmdNo01)devProtocal).getResultInt();
				if(result == 1){
					msg = R.string.settings_wifi_tips_conf_success;
				}else{
					msg = R.string.settings_wifi_tips_conf_failed;
				}
			}
		}
		return msg;
	}
	
	// UDP发送数据的服务函数
	public class RunUDP implements Runnable {
		int udpInterval = 1000;
		@Override
		public void run() {
			// The counter is shared by the whole retry chain: with a limit of 4, runs 1 to 3 send
			// and run 4 reports failure, so there are three attempts.
			udpHasRetryTimes++;
			if (udpHasRetryTimes >= retryTimesLimit) {
				sendHandleMsg(handler, TASK_FAILURE,
						R.string.settings_wifi_tips_udp_conf_failed);
				return;
			}
			
			UdpWiFiClient uc = new UdpWiFiClient();
			// Without a socket this run waits one interval and starts a new thread, which counts
			// as another attempt.
			if (uc.getDs() == null) {
				sendHandleMsg(handler, TASK_GENERAL,
						R.string.settings_wifi_tips_udp_conn_failed);
				SystemClock.sleep(udpInterval);
				new Thread(new RunUDP()).start();
				return;
			}
			
			DevConfCmdNo00 devCmd00 = new DevConfCmdNo00();
			// Sends the selected source SSID together with the password saved in sourcePass when
			// the setting started.
			ItemApInfo apInfo = (ItemApInfo) spinnerWifiDevicesAps.getSelectedItem();
			devCmd00.setParams(apInfo.getSsid(), sourcePass);
			// 执行数据发送操作
			sendHandleMsg(handler, TASK_GENERAL,
					R.string.settings_wifi_tips_udp_sending);
			boolean result = uc.settingDev(devCmd00.composeProto());
			if (!result) {
				// Each failure kind shows its own status text, then waits one interval and starts
				// a new attempt.
				if (uc.getE() instanceof SocketTimeoutException) {
					sendHandleMsg(handler, TASK_GENERAL,
							R.string.settings_wifi_tips_udp_read_timeout);
					SystemClock.sleep(udpInterval);
					new Thread(new RunUDP()).start();
				} else if (uc.getE() instanceof IOException) {
					sendHandleMsg(handler, TASK_GENERAL,
							R.string.settings_wifi_tips_udp_read_except);
					SystemClock.sleep(udpInterval);
					new Thread(new RunUDP()).start();
				} else {
					SystemClock.sleep(udpInterval);
					Lol.e(TAG, "向设备发送数据发生其他UDP Socket异常: " + uc.getE().toString());
					new Thread(new RunUDP()).start();
				}
			} else {
				// The device reply decides which message is shown; the TASK_SUCCESS path in the
				// handler then reconnects the original network.
				sendHandleMsg(handler, TASK_SUCCESS,
						getDevConfCmdResult(uc.getResult()));
				if(uc.getDs() != null) {
					uc.getDs().close();
				}
			}
		}
	}
	
	private void sendHandleMsg(Handler h, int what, int amsg) {
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}
	
	/**
	 * Orders entries by level, highest first, e.g. levels 80, 40 and 60 sort as 80, 60, 40; equal
	 * levels compare as 0.
	 */
	public static Comparator compByLevel = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			ItemApInfo d1 = (ItemApInfo) o1;
			ItemApInfo d2 = (ItemApInfo) o2;
			return (d1.getLelvel() > d2.getLelvel() ? -1 : (d1.getLelvel() == d2.getLelvel() ? 0 : 1));
		}
	};
	
	@Override
	public void handleAppCmd(AppProtocal appProtocal){
		switch (appProtocal.getCmdCodeInt()) {
		// Command 13 is the server reply to the device registration sent with AppCmd0C during
		// setting.
		case 13:
			Lol.i(TAG, "Activity 收到AppCmd0D!");
			AppCmd0D appCmd0D = (AppCmd0D) appProtocal;
			boolean result = appCmd0D.getAppCmdJson0D().isResult();
			if(result){
				Devices dev = appCmd0D.getAppCmdJson0D().getInfo();
				// Devices of types excluded from favorites, or arriving when the favorites list
				// already has 10 entries, are not added.
				if(CvMapping.ShoudNotInFavor(dev.getType())
						|| SynListFavor.getListSize() >= 10){
					
				}else{
					// Adds the device after the last favorite, e.g. a highest order of 5 gives the
					// new device order 6.
					new AppCmd26().send(dev.getId(),
							SynListFavor.getMaxOrderInFavors() + 1);
				}
			}
			break;
		default:
			break;
		}
	}
}
