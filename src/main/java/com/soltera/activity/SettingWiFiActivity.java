/*
 * Guides the user through putting a Wi-Fi device onto a chosen access point. It scans, lists
 * ordinary APs as sources and device hotspots as targets, registers an unknown device with the
 * cloud service, joins the device hotspot, sends it the source SSID and password, then rejoins the
 * phone's earlier network. Progress is held in the stage field, which the button handlers,
 * WifiStateReceiver broadcasts and cloud replies in handleAppCmd move forward. Background work
 * (timer watchdogs, camera and UDP threads) reports only through sendHandleMsg, so the handler
 * makes every UI and stage change on one looper. A camera target is written through the Net
 * singleton; any other target gets a DevConfCmdNo00 packet over UDP.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.adapters.ApListAdapter;
import com.soltera.appvars.SynListCamara;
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
import com.soltera.objects.UnSyncCam;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0C;
import com.soltera.protocol.app.AppCmd0D;
import com.soltera.protocol.app.AppCmd26;
import com.soltera.protocol.app.AppCmdFF;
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

import www.glinkwin.com.netcamera.Net;

/**
 * Implementing OnAppCmdRecieved lets the observer created in onCreate deliver cloud replies to
 * handleAppCmd.
 */
public class SettingWiFiActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved
{
	private String TAG = "WiFiSetup";
	private Button buttonSetting, buttonCancel;
	private EditText editTextSettingWifiPass;
	private EditText editTextSettingDevPass;
	private RelativeLayout rlDevPass;		//修改摄像头配对密码的RelativeLayout
	private Spinner spinnerWifiDevicesAps, spinnerWifiDevicesTargets;
	private CheckBox checkBoxSettingWifiShowPass;
	private TextView textViewStatus;
	private ApListAdapter apAdapter, devAdapter;
	private BroadcastReceiver mWifiStateReceiver;
	private ObserverAppCmd observerAppCmd;
	private Context mContext;

	/**
	 * Values for Message.what. Every message sent through sendHandleMsg also carries a string
	 * resource id in obj, and handleMessage shows that text in the status line before acting on
	 * what.
	 */
	private final static int TASK_TIMEOUT = 0;
	private final static int TASK_SUCCESS = 1;
	private final static int TASK_CANCLE_WR = 2;
	private final static int TASK_SHOW_MSG = 3;
	private final static int TASK_QUIT = 4;
	private final static int TASK_FAILURE = -1;

	/**
	 * Setup stages in their normal order: WIFI_STATUS until Wi-Fi is enabled, SOURCE while idle on
	 * the user's network, WRSRV while waiting for cloud registration, and DESTINATION while
	 * joining or joined to the device hotspot. Success, failure, timeout and server errors all
	 * return to SOURCE.
	 */
	private final static int STAGE_WIFI_STATUS = 0;
	private final static int STAGE_SOURCE = 1;
	private final static int STAGE_DESTINATION = 2;
	private final static int STAGE_WRSRV = 3;
	private int stage = 0;

	/**
	 * Daemon timer that runs only Task4MonDelay watchdogs; it is cancelled in onDestroy and
	 * accepts no tasks after that.
	 */
	private Timer timer = new Timer(true);
	private boolean destroyed = false;
	/**
	 * The single pending watchdog. Every place that schedules one cancels the previous one first,
	 * so at most one timeout is live at a time.
	 */
	private Task4MonDelay mTask4MonDelay;
	private ArrayList<ItemApInfo> apList = new ArrayList<ItemApInfo>();
	private ArrayList<ItemApInfo> devList = new ArrayList<ItemApInfo>();
	/**
	 * SSID the phone was on before it joined the hotspot, stored without quotes. When it is
	 * non-empty, success, failure, timeout and cancel reconnect to it; otherwise Wi-Fi is just
	 * disconnected.
	 */
	private String initSSID = "";
	/**
	 * Source password captured in beReadyToConnDst; the camera and UDP threads read it later.
	 */
	private String sourcePass = "";
	private String destinationSSID = "wifino1"; //wifino1的设备也加到设备列表
	/**
	 * Any SSID containing this text is treated as a camera: it shows the device-password row, is
	 * kept out of the source list, and is configured through RunSetupCamera instead of UDP.
	 */
	private String destCameraSSID = "MT";
	/**
	 * Target hotspot SSID fixed when the connection starts; changeNetState uses it to choose
	 * between the camera path and the UDP path.
	 */
	private String realDestSSID = "";
	/**
	 * Target BSSID with the colons removed, upper-cased; prefixed with "00" it forms the device id
	 * looked up in SynListDevs and stored for the camera.
	 */
	private String destMAC = "";
	/**
	 * Camera serial read by getcamSetInfo and written back by setcamSetInfo.
	 */
	private String cid = "";

	private WifiAdmin wifiAdmin = null;// WifiAdmin相关
	private boolean haveRegisteredWiFiReceiver = false;
	/**
	 * Set just before a scan is requested. WifiStateReceiver ignores scan results while this is
	 * false and clears it after handling one, so only requested scans rebuild the lists.
	 */
	private boolean isSearchPressed = false;
	/**
	 * False from the moment setup starts until a result, timeout or error re-enables the buttons;
	 * onKeyDown will not finish the activity in the meantime.
	 */
	private boolean isSettingFinished = true;

	/**
	 * Binds the views and listeners and builds both spinner adapters over apList and devList,
	 * which later refreshes change in place. The cloud observer is only created here and is
	 * attached in onStart. Saved AP passwords are loaded so that choosing a source AP can prefill
	 * its password.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_ff_setting_wifi);
		mContext = this;
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		net = Net.getInstance();
		checkBoxSettingWifiShowPass = (CheckBox) findViewById(R.id.checkBoxSettingWifiShowPass);
		editTextSettingWifiPass = (EditText) findViewById(R.id.editTextSettingWifiPass);
		editTextSettingDevPass = (EditText) findViewById(R.id.editTextSettingDevPass);
		rlDevPass = (RelativeLayout) findViewById(R.id.rlDevPass);
		spinnerWifiDevicesAps = (Spinner) findViewById(R.id.spinnerWifiDevicesAps);
		spinnerWifiDevicesTargets = (Spinner) findViewById(R.id.spinnerWifiDevicesTargets);
		textViewStatus = (TextView) findViewById(R.id.textViewStatus);
		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		Button buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSetting = (Button) findViewById(R.id.buttonSetting);
		//设备配置密码显示隐藏复选框控制
		checkBoxSettingWifiShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Both password fields switch together between visible and masked input.
				if (checkBoxSettingWifiShowPass.isChecked())
				{
					editTextSettingWifiPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					editTextSettingDevPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					editTextSettingWifiPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editTextSettingDevPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//取消当前设置按钮
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Resets the stage and, if a network was recorded, reconnects to it before
				// closing.
				stage = STAGE_SOURCE;
				if (initSSID != null && !initSSID.equalsIgnoreCase(""))
				{
					int initNetId = wifiAdmin.getLiveNetIdBySSID(initSSID);
					wifiAdmin.connectWifi(initNetId);
				}
				finish();
			}
		});
		//搜索AP列表
		buttonSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Arms the receiver so the next scan results refresh both lists.
				isSearchPressed = true;
				wifiAdmin.startScan();
			}
		});
		//按下设置按钮============================================================================
		buttonSetting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty password is not rejected; it only adds a confirmation dialog before the
				// same handleSettingWiFi call.
				String pass = editTextSettingWifiPass.getText().toString().trim();
				if (pass == null || pass.length() < 1)
				{
					showProceedDlg();
				}
				else
				{
					handleSettingWiFi();
				}
			}
		});
		apAdapter = new ApListAdapter(this, apList);
		spinnerWifiDevicesAps.setAdapter(apAdapter);
		devAdapter = new ApListAdapter(this, devList);
		spinnerWifiDevicesTargets.setAdapter(devAdapter);
		spinnerWifiDevicesAps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long id)
			{
				ItemApInfo apInfo = (ItemApInfo) adapterView.getItemAtPosition(pos);
				if (apInfo != null)
				{
					Lol.i(TAG, "您选择的SSID是：" + apInfo.getSsid());
					String sourceSSID = apInfo.getSsid();
					// Prefills the password last saved for this SSID by beReadyToConnDst.
					editTextSettingWifiPass.setText(MyPreference.getPassBySSID(sourceSSID));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{}
		});
		spinnerWifiDevicesTargets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long id)
			{
				ItemApInfo apInfo = (ItemApInfo) adapterView.getItemAtPosition(pos);
				if (apInfo != null)
				{
					Lol.i(TAG, "您选择的Dev SSID是：" + apInfo.getSsid());
					// The device-password row appears only for camera SSIDs. isValidedParam checks
					// this row's visibility to decide whether an 8-character password is required.
					if (apInfo.getSsid().contains(destCameraSSID))
					{
						rlDevPass.setVisibility(View.VISIBLE);
					}
					else
					{
						rlDevPass.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{}
		});
		//加载密码配置文件
		MyPreference.loadApPassPrefer(mContext);
		initWifi();
	}
	//显示密码为空，是否继续对话框
	private void showProceedDlg()
	{
		// Non-cancelable dialog: the positive button continues with handleSettingWiFi, and the
		// negative button only closes the dialog and leaves all state as it was.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.settings_wifi_tips_pass_empty).setCancelable(false)
				.setPositiveButton(R.string.utils_tips_submit, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						handleSettingWiFi();
					}
				}).setNegativeButton(R.string.utils_tips_cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		builder.show();
	}
	//按下设置按钮时，检测输入的参数是否有效
	private boolean isValidedParam()
	{
		// Checks run in order and only the first failure is shown as a toast. The stage must be
		// STAGE_SOURCE, which blocks a new run while one is in progress or while Wi-Fi is not yet
		// enabled. Both lists must be non-empty, and a camera needs a trimmed device password of
		// exactly 8 characters.
		boolean isValided = false;
		if (stage != STAGE_SOURCE)
		{
			Utils.showToastShort(mContext, R.string.settings_wifi_tips_src_notready);
		}
		else if (apList.size() < 1)
		{
			Utils.showToastShort(mContext, R.string.settings_wifi_tips_src_empty);
		}
		else if (devList.size() < 1)
		{
			Utils.showToastShort(mContext, R.string.settings_wifi_tips_dst_empty);
		}
		else if (rlDevPass.getVisibility() == View.VISIBLE
				&& editTextSettingDevPass.getText().toString().trim().length() != 8)
		{
			Utils.showToastShort(mContext, R.string.settings_wifi_tips_dst_pass);
		}
		else
		{
			isValided = true;
		}
		return isValided;
	}
	//准备连接到要配对的设备
	private void beReadyToConnDst()
	{
		//连接目标AP
		realDestSSID = ((ItemApInfo) spinnerWifiDevicesTargets.getSelectedItem()).getSsid();
		// Runs once cloud registration is settled. Saves the source SSID and password pair,
		// records the current network in initSSID, replaces any stored configuration for the
		// target hotspot and connects to it. The flow continues in changeNetState when CONNECTED
		// arrives in STAGE_DESTINATION.
		Lol.w(TAG, "realDestSSID：" + realDestSSID);
		ItemApInfo apInfo = (ItemApInfo) spinnerWifiDevicesAps.getSelectedItem();
		sourcePass = editTextSettingWifiPass.getText().toString().trim();
		MyPreference.setPassAndSSID(apInfo.getSsid(), sourcePass);
		MyPreference.saveApPassPrefer(mContext);
		// Only an active connection is recorded. The reported SSID may be quoted, so the quotes
		// are stripped to let later lookups by SSID match.
		if (wifiAdmin.isWifiContected(mContext) == 1)
		{
			initSSID = wifiAdmin.getWifiInfo().getSSID().replace("\"", "");
		}
		WifiConfiguration wc;
		int netId = wifiAdmin.getLiveNetIdBySSID(realDestSSID);
		// Any existing configuration for the hotspot is removed so the connection uses the one
		// built just below, with an empty password.
		if (netId != -1)
		{
			wifiAdmin.removeNetwork(netId);
			Lol.i(TAG, "删除网络，网络ID：" + netId);
		}
		wc = wifiAdmin.createWifiInfo(realDestSSID, "", 0);
		netId = wifiAdmin.addNetwork(wc);
		Lol.i(TAG, "添加网络，网络ID：" + netId);
		// -1 means the network could not be added; TASK_CANCLE_WR resets the stage and re-enables
		// the buttons.
		if (netId == -1)
		{
			sendHandleMsg(handler, TASK_CANCLE_WR, R.string.settings_wifi_tips_dst_link_fail);
		}
		else
		{
			stage = STAGE_DESTINATION;
			wifiAdmin.connectWifi(netId);
			if (mTask4MonDelay != null)
				mTask4MonDelay.cancel();
			mTask4MonDelay = new Task4MonDelay();
			// If no CONNECTED event for the hotspot arrives within 10 s, TASK_TIMEOUT in stage
			// DESTINATION reconnects to initSSID or disconnects.
			timer.schedule(mTask4MonDelay, 10 * 1000);
		}
	}
	//按下设置按钮时的处理
	private void handleSettingWiFi()
	{
		// Entry point for the Setting button and the empty-password confirmation. On valid input
		// it enters STAGE_WRSRV, derives the device id, and then either asks the cloud to register
		// an unknown device or goes straight to the hotspot connection.
		if (isValidedParam())
		{
			stage = STAGE_WRSRV;
			ItemApInfo targetInfo = (ItemApInfo) spinnerWifiDevicesTargets.getSelectedItem();
			// Example: the BSSID "aa:bb:cc:dd:ee:01" becomes "AABBCCDDEE01", and the id checked
			// next is "00AABBCCDDEE01".
			destMAC = targetInfo.getBssid().replace(":", "").trim().toUpperCase();
			Lol.w(TAG, "destMAC：" + destMAC);
			//设备尚未被加入云服务，则需要向服务器申请
			if (SynListDevs.getDevCloneById("00" + destMAC) == null)
			{
				// With the server unreachable, registration cannot happen, so only the stage is
				// put back to SOURCE.
				if (!Params.netServices.isServerReachable())
				{
					Utils.showToast(mContext, R.string.settings_wifi_tips_server_unreachable);
					stage = STAGE_SOURCE;
				}
				else
				{
					String dName = getString(R.string.settings_wifi_dev_name);
					String dPlace = getString(R.string.settings_wifi_dev_place);
					// The reply reaches handleAppCmd as code 13 with a result or code 255 with an
					// error code, while the stage is still STAGE_WRSRV. The 15 s watchdog below
					// ends the wait if neither arrives.
					new AppCmd0C().send(destMAC, "", dName, dPlace, false);
					buttonSetting.setEnabled(false);
					buttonCancel.setEnabled(false);
					isSettingFinished = false;
					if (mTask4MonDelay != null)
						mTask4MonDelay.cancel();
					mTask4MonDelay = new Task4MonDelay();
					timer.schedule(mTask4MonDelay, 15 * 1000);
				}
			}
			//设备已被加入云服务，可以直接连接设备，进行WiFi配置
			else
			{
				// A device already in the list skips the server round trip but locks the buttons
				// in the same way.
				buttonSetting.setEnabled(false);
				buttonCancel.setEnabled(false);
				isSettingFinished = false;
				beReadyToConnDst();
			}
		}
	}
	/**
	 * The Wi-Fi lock, observer and receiver are taken here and released in onStop, so cloud
	 * replies and Wi-Fi broadcasts are handled only between onStart and onStop.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		wifiAdmin.creatWifiLock();
		wifiAdmin.acquireWifiLock();
		observerAppCmd.addToObservable();
		registerWiFiReceiver();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		wifiAdmin.releaseWifiLock();
		observerAppCmd.delFromObservable();
		unregisterWiFiReceiver();
	}
	@Override
	protected void onDestroy()
	{
		// The destroyed flag makes the handler drop messages from threads still running, and
		// cancelling the timer discards any pending watchdog.
		super.onDestroy();
		destroyed = true;
		timer.cancel();
	}
	private void registerWiFiReceiver()
	{
		// The flag stops a second registration. unregisterWiFiReceiver clears it, so the next
		// onStart registers a fresh receiver.
		Lol.i(TAG, "正在注册WiFi服务...");
		if (!haveRegisteredWiFiReceiver)
		{
			mWifiStateReceiver = new WifiStateReceiver();
			//通过IntentFilter对表示器过滤获得广播信息，只过滤下面指定的类型
			IntentFilter wifiFilter = new IntentFilter();
			wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			registerReceiver(mWifiStateReceiver, wifiFilter);
		}
		haveRegisteredWiFiReceiver = true;
	}
	private void unregisterWiFiReceiver()
	{
		Lol.i(TAG, "正在注销WiFi服务...");
		if (haveRegisteredWiFiReceiver)
		{
			unregisterReceiver(mWifiStateReceiver);
		}
		haveRegisteredWiFiReceiver = false;
	}
	/**
	 * 对按键事件进行简单处理：<br>
	 * 如果设置已经启动，就忽略有意义按键，包括用户按下
	 * 的BACK键，必须要完成当前设置以后，才允许退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Held BACK repeats are ignored. Every key, including a handled BACK, returns false.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0)
				{
					if (isSettingFinished)
						finish();
				}
				break;
			default:
				break;
		}
		return false;
	}
	private void initWifi()
	{
		// WifiAdmin must exist before onStart uses its lock, so it is built from onCreate. The
		// WIFI_STATE_ENABLED broadcast, handled in changeWifiState, starts the first scan.
		wifiAdmin = new WifiAdmin(mContext);
		wifiAdmin.openWifi();// 打开WiFi
	}
	//刷新AP列表
	public void makeListViewContent()
	{
		// Rebuilds apList from the latest scan and keeps the user's choice. The selected BSSID is
		// read before clearing, with the connected AP's BSSID as a fallback, and is selected again
		// by position after device hotspots are filtered out. The index matches because apList is
		// filled from the same filtered newList, in the same order.
		String srcBSSID = null;
		ArrayList<ItemApInfo> newList = wifiAdmin.getScanAp4ListView();

		if (apList.size() > 0)
		{
			Lol.i(TAG, "保存用户已经选择的SSID");
			// Read before clear(), because the spinner's selected item comes from apList.
			ItemApInfo srcAp = (ItemApInfo) spinnerWifiDevicesAps.getSelectedItem();
			srcBSSID = srcAp.getBssid();
		}
		apList.clear();
		if (newList.size() < 1)
		{
			// An empty scan still notifies the adapter, so the spinner shows the cleared list.
			apAdapter.notifyDataSetChanged();
		}
		else
		{
			//尚未获取到选择的BSSID时，使用目前连接着的AP
			if (srcBSSID == null || srcBSSID.length() < 1)
			{
				if (wifiAdmin.getWifiInfo() != null && wifiAdmin.getWifiInfo().getBSSID() != null)
				{
					Lol.i(TAG, "Spinner设置为目前连接着的AP的SSID");
					srcBSSID = wifiAdmin.getWifiInfo().getBSSID().replace("\"", "");
				}
			}
			//开始删除不想要显示的数据
			Iterator<ItemApInfo> it = newList.iterator();
			while (it.hasNext())
			{
				ItemApInfo itemAp = it.next();
				// Device hotspots belong only in the target list built by makeDestinationApView.
				if (itemAp.getSsid().equals(destinationSSID) || itemAp.getSsid().contains(destCameraSSID))
					it.remove();
			}
			apList.addAll(newList);//将最新的数据存入到apList里面
			//在apList中查找指定的SSID，并显示成为Spinner当前显示项
			if (srcBSSID != null && srcBSSID.length() > 1)
			{
				Lol.i(TAG, "开始在apList中寻找SSID" + srcBSSID);
				for (int i = 0; i < newList.size(); i++)
				{
					ItemApInfo itemAp = newList.get(i);//得到扫描出来的AP列表，进行循环
					// The loop does not stop at a match, so if several entries share the BSSID the
					// last one is selected.
					if (itemAp.getBssid().equalsIgnoreCase(srcBSSID))
					{
						Lol.i(TAG, "找到了SSID：" + srcBSSID + ", 并设置为选中项");
						spinnerWifiDevicesAps.setSelection(i);
					}
				}
			}
			apAdapter.notifyDataSetChanged();
		}
	}
	//刷新目标设备列表
	public void makeDestinationApView()
	{
		// Target counterpart of makeListViewContent. It keeps only scan results whose SSID equals
		// destinationSSID or contains destCameraSSID, converts them to ItemApInfo with a level
		// from calculateSignalLevel with 101 levels, and selects the previous choice again by
		// BSSID. Unlike the source list, it has no fallback to the connected AP.
		String devBSSID = null;
		List<ScanResult> scanResult = wifiAdmin.getScanApLists();
		ArrayList<ItemApInfo> newList = new ArrayList<ItemApInfo>();

		if (devList.size() > 0)
		{
			Lol.i(TAG, "保存用户已经选择的SSID");
			ItemApInfo srcAp = (ItemApInfo) spinnerWifiDevicesTargets.getSelectedItem();
			devBSSID = srcAp.getBssid();
		}
		devList.clear();
		if (scanResult.size() < 1)
		{
			devAdapter.notifyDataSetChanged();
		}
		else
		{
			// 只保留目标设备的热点
			Iterator<ScanResult> it = scanResult.iterator();
			while (it.hasNext())
			{
				ScanResult itemAp = it.next();
				if (itemAp.SSID.equals(destinationSSID) || itemAp.SSID.contains(destCameraSSID))
				{
					ItemApInfo itemDev = new ItemApInfo();
					itemDev.setSsid(itemAp.SSID);
					itemDev.setBssid(itemAp.BSSID);
					itemDev.setLelvel(wifiAdmin.calculateSignalLevel(itemAp.level, 101));
					newList.add(itemDev);
				}
			}
			devList.addAll(newList);//将最新的数据存入到devList里面
			//在devList中查找指定的SSID，并显示成为Spinner当前显示项
			if (devBSSID != null && devBSSID.length() > 1)
			{
				Lol.i(TAG, "开始在devList中寻找SSID" + devBSSID);
				for (int i = 0; i < newList.size(); i++)
				{
					ItemApInfo itemAp = newList.get(i);//得到扫描出来的AP列表，进行循环
					if (itemAp.getBssid().equalsIgnoreCase(devBSSID))
					{
						Lol.i(TAG, "找到了SSID：" + devBSSID + ", 并设置为选中项");
						spinnerWifiDevicesTargets.setSelection(i);
					}
				}
			}
			devAdapter.notifyDataSetChanged();
		}
	}
	//更改当前网络状态信息
	private void changeNetState(NetworkInfo.DetailedState aState)
	{
		// Reacts to the phone's connection state. Only CONNECTED, DISCONNECTED and FAILED act on
		// the stage; the other states only log or update the status line.
		if (aState == NetworkInfo.DetailedState.SCANNING)
		{
			Lol.i(TAG, "DetailedState.SCANNING");
		}
		else if (aState == NetworkInfo.DetailedState.CONNECTING)
		{
			Lol.i(TAG, "DetailedState.CONNECTING");
		}
		else if (aState == NetworkInfo.DetailedState.OBTAINING_IPADDR)
		{
			Lol.i(TAG, "DetailedState.OBTAINING_IPADDR");
			textViewStatus.setText(R.string.settings_wifi_tips_obtaining_ip);
		}
		else if (aState == NetworkInfo.DetailedState.CONNECTED)
		{
			textViewStatus.setText(R.string.settings_wifi_tips_connected);
			switch (stage)
			{
				case STAGE_WIFI_STATUS:
					Lol.i(TAG, "DetailedState.CONNECTED, STAGE_WIFI_STATUS");
					break;
				case STAGE_SOURCE:
					Lol.i(TAG, "DetailedState.CONNECTED, STAGE_SOURCE");
					// Back on the user's network, either at start or after setup: task4CheckNet
					// polls server reachability up to 10 times, 1 s apart, and always ends with
					// TASK_QUIT, which re-enables the buttons.
					textViewStatus.setText(R.string.settings_wifi_tips_connected_src);
					runTimes = 10;//设置重试次数
					handler.post(task4CheckNet);
					break;
				case STAGE_DESTINATION:
					Lol.i(TAG, "DetailedState.CONNECTED, STAGE_DESTINATION");
					textViewStatus.setText(R.string.settings_wifi_tips_connected_dst);
					// The hotspot is joined, so the 10 s join watchdog is no longer needed; the
					// device step reports its own result through the handler.
					if (mTask4MonDelay != null)
					{
						mTask4MonDelay.cancel();
					}
					//连接成功后，根据设备不同，执行不同的设置操作
					if (realDestSSID.contains(destCameraSSID))
					{
						// RunSetupCamera runs on its own thread, including its 2 s pause
						// between reading and writing the camera settings.
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
								new Thread(taskCamera).start();
							}
						}, 500);
					}
					else
					{
						// Reset so RunUDP has its full attempt budget for this device.
						udpHasRetryTimes = 0;
						new Thread(new RunUDP()).start();
					}
					break;
			}
		}
		else if (aState == NetworkInfo.DetailedState.DISCONNECTING)
		{
			Lol.i(TAG, "DetailedState.DISCONNECTING");
		}
		else if (aState == NetworkInfo.DetailedState.DISCONNECTED)
		{
			Lol.i(TAG, "DetailedState.DISCONNECTTED");
			textViewStatus.setText(R.string.settings_wifi_tips_disconnected);
			switch (stage)
			{
				case STAGE_SOURCE:
					Lol.i(TAG, "DetailedState.DISCONNECTTED, STAGE_SOURCE");
					break;
				case STAGE_DESTINATION:
					Lol.i(TAG, "DetailedState.DISCONNECTTED, STAGE_DESTINATION");
					textViewStatus.setText(R.string.settings_wifi_tips_disconnected_dst);
					// While on the hotspot, a lost link re-enables the hotspot's network id so the
					// system can rejoin; passing false leaves other networks enabled.
					wifiAdmin.getWifiManager().enableNetwork(wifiAdmin.getLiveNetIdBySSID(realDestSSID), false);
					break;
			}
		}
		else if (aState == NetworkInfo.DetailedState.FAILED)
		{
			Lol.i(TAG, "DetailedState.FAILED");
			textViewStatus.setText(R.string.settings_wifi_tips_failed);
			// A failure in any stage hands control back to the user.
			buttonSetting.setEnabled(true);
			buttonCancel.setEnabled(true);
			switch (stage)
			{
				case STAGE_SOURCE:
					Lol.i(TAG, "DetailedState.FAILED, STAGE_SOURCE");
					break;
				case STAGE_DESTINATION:
					Lol.i(TAG, "DetailedState.FAILED, STAGE_DESTINATION");
					textViewStatus.setText(R.string.settings_wifi_tips_failed_dst);
					wifiAdmin.getWifiManager().enableNetwork(wifiAdmin.getLiveNetIdBySSID(realDestSSID), false);
					break;
			}
		}
	}
	//更改当前WiFi状态信息
	private void changeWifiState(int wifiState)
	{
		// Keeps Wi-Fi on. DISABLED turns it back on; UNKNOWN turns it off so the DISABLED that
		// follows turns it on again; ENABLED moves to STAGE_SOURCE and starts an armed scan.
		// DISABLED and UNKNOWN put the stage back to WIFI_STATUS, so isValidedParam rejects the
		// Setting button until Wi-Fi is enabled.
		switch (wifiState)
		{
			case WifiManager.WIFI_STATE_DISABLING:
				Lol.i(TAG, "WifiManager.WIFI_STATE_DISABLING");
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				Lol.i(TAG, "WifiManager.WIFI_STATE_DISABLED, Trying to Enbable it!");
				textViewStatus.setText(R.string.settings_wifi_tips_state_disabled);
				wifiAdmin.openWifi();
				stage = STAGE_WIFI_STATUS;
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				Lol.i(TAG, "WifiManager.WIFI_STATE_ENABLING");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				Lol.i(TAG, "WifiManager.WIFI_STATE_ENABLED");
				textViewStatus.setText(R.string.settings_wifi_tips_state_enabled);
				stage = STAGE_SOURCE;
				isSearchPressed = true;
				wifiAdmin.startScan();
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				Lol.i(TAG, "WifiManager.WIFI_STATE_UNKNOWN, Trying to disable it!");
				textViewStatus.setText(R.string.settings_wifi_tips_state_unknow);
				stage = STAGE_WIFI_STATUS;
				wifiAdmin.closeWifi();
				break;
		}
	}
	//延迟重试次数
	int runTimes = 0;
	//Handler相关内容
	private final Handler handler = new Handler()
	{
		// Runs on the main looper, because the handler is built with the activity. It is the only
		// place where background results change the UI and the stage. msg.obj must be a string
		// resource id, because it is cast to int for the status line on every message.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The timer is cancelled at destroy; late results are dropped.
			if (destroyed) return;
			textViewStatus.setText((int) (msg.obj));

			switch (msg.what)
			{
				// The meaning of a timeout depends on the stage: in WRSRV the cloud request went
				// unanswered, in SOURCE the return to the home network did not finish, and
				// otherwise the hotspot never connected.
				case TASK_TIMEOUT://定时器计时结束
					if (stage == STAGE_WRSRV)
					{
						stage = STAGE_SOURCE;
						buttonSetting.setEnabled(true);
						buttonCancel.setEnabled(true);
						isSettingFinished = true;
						Utils.showToast(mContext, R.string.settings_wifi_tips_adddev_timeout);
						// Cancels any reachability poll that is still scheduled.
						handler.removeCallbacks(task4CheckNet);
					}
					else if (stage == STAGE_SOURCE)
					{
						buttonSetting.setEnabled(true);
						buttonCancel.setEnabled(true);
						isSettingFinished = true;
						Utils.showToast(mContext, R.string.settings_wifi_tips_src_timeout_conn);
					}
					else
					{
						stage = STAGE_SOURCE;
						// Reconnecting to initSSID leads to CONNECTED in STAGE_SOURCE, whose
						// reachability check sends TASK_QUIT to re-enable the buttons; with no
						// home network, the buttons are re-enabled directly.
						if (initSSID != null && !initSSID.equalsIgnoreCase(""))
						{
							int initNetId = wifiAdmin.getLiveNetIdBySSID(initSSID);
							Lol.i(TAG, "initSSID:" + initSSID);
							Lol.i(TAG, "initNetId:" + initNetId);
							wifiAdmin.connectWifi(initNetId);
						}
						else
						{
							wifiAdmin.getWifiManager().disconnect();
							buttonSetting.setEnabled(true);
							buttonCancel.setEnabled(true);
							isSettingFinished = true;
						}
					}
					break;
				case TASK_QUIT://quit
					if (mTask4MonDelay != null)
					{
						mTask4MonDelay.cancel();
					}
					buttonSetting.setEnabled(true);
					buttonCancel.setEnabled(true);
					isSettingFinished = true;
					break;
				// Both outcomes of the device step end the same way: show the result, go back to
				// the home network and allow it 30 s. That watchdog fires in STAGE_SOURCE and
				// re-enables the buttons unless the check started by CONNECTED sends TASK_QUIT
				// first.
				case TASK_SUCCESS://success
				case TASK_FAILURE://failure
					Utils.showToast(mContext, (Integer) msg.obj);
					stage = STAGE_SOURCE;
					if (initSSID != null && !initSSID.equalsIgnoreCase(""))
					{
						int initNetId = wifiAdmin.getLiveNetIdBySSID(initSSID);
						Lol.i(TAG, "initSSID:" + initSSID);
						Lol.i(TAG, "initNetId:" + initNetId);
						wifiAdmin.connectWifi(initNetId);
						if (mTask4MonDelay != null)
							mTask4MonDelay.cancel();
						mTask4MonDelay = new Task4MonDelay();
						timer.schedule(mTask4MonDelay, 30 * 1000);
					}
					else
					{
						wifiAdmin.getWifiManager().disconnect();
						buttonSetting.setEnabled(true);
						buttonCancel.setEnabled(true);
						isSettingFinished = true;
					}
					break;
				// Progress text only; the stage and buttons stay as they are.
				case TASK_SHOW_MSG://
					Utils.showToast(mContext, (Integer) msg.obj);
					break;
				// A server error or a failure to add the network aborts the run without changing
				// Wi-Fi.
				case TASK_CANCLE_WR://服务器返回错误
					stage = STAGE_SOURCE;
					buttonSetting.setEnabled(true);
					buttonCancel.setEnabled(true);
					isSettingFinished = true;
					Utils.showToast(mContext, (Integer) msg.obj);
					break;
			}
		}
	};

	//----------摄像头-----------------------------------------摄像头---

	private Net net;
	/**
	 * Wraps RunSetupCamera so it can be started on a new Thread, which keeps the Net calls off the
	 * main thread.
	 */
	private Runnable taskCamera = new Runnable()
	{
		public void run()
		{
			SettingWiFiActivity.this.RunSetupCamera();
		}
	};

	/**
	 * Reads the camera's current settings, which supply its cid, waits, then writes the new Wi-Fi
	 * settings. Each path ends in exactly one TASK_SUCCESS or TASK_FAILURE message.
	 */
	private void RunSetupCamera()
	{
		if (!getcamSetInfo())
		{
			sendHandleMsg(handler, TASK_FAILURE, R.string.str_ui_get_param_err);
			return;
		}
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		if (!setcamSetInfo())
		{
			sendHandleMsg(handler, TASK_FAILURE, R.string.str_ui_camera_set_fail);
		}
		else
		{
			sendHandleMsg(handler, TASK_SUCCESS, R.string.str_ui_camera_set_ok);
		}
	}

	private boolean getcamSetInfo()
	{
		// Fills a 768-byte buffer from the camera; a positive return means data arrived, and the
		// data is then parsed into net.camInfo. Success requires a good parse and stores the
		// camera's cid. A parse exception is printed and counts as failure.
		byte[] param = new byte[768];
		boolean ret = false;

		if (net.getCamInfo(param) > 0)
		{
			try
			{
				if (!net.camInfo.byteArrayToClassMember(param))
				{
					Lol.w(TAG, "getcamSetInfo获取失败，cid：？？？");
				}
				else
				{
					cid = net.camInfo.cid;
					Lol.e(TAG, "getcamSetInfo获取成功，cid：" + cid);
					ret = true;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return ret;
	}

	private String getPwd()
	{
		// Always returns exactly 8 characters: shorter text is padded with spaces before cutting,
		// and longer text is cut. Example: "abc" becomes "abc" plus five spaces, and "abcdefghij"
		// becomes "abcdefgh".
		String rstStr = editTextSettingDevPass.getText().toString();
		if (rstStr.length() < 8)
		{
			rstStr += "         ";
		}
		return rstStr.substring(0, 8);
	}

	private boolean setcamSetInfo()
	{
		// Overwrites net.camInfo, which still holds what getcamSetInfo read, with the source AP's
		// SSID, the password saved in beReadyToConnDst, the stored cid, the 8-character device
		// password and fixed address fields, then serializes it and sends it.
		byte[] param = new byte[768];
		ItemApInfo apInfo = (ItemApInfo) spinnerWifiDevicesAps.getSelectedItem();
		boolean ret = false;

		net.camInfo.dhcp = "0";
		net.camInfo.ssid = apInfo.getSsid();
		net.camInfo.keyFromat = "1";
		net.camInfo.keyIdx = "0";
		net.camInfo.key = sourcePass;
		net.camInfo.cid = cid;
		net.camInfo.pwd = getPwd();
		net.camInfo.ip = "192.168.2.1";
		net.camInfo.mask = "255.255.255.0";
		net.camInfo.gateway = "192.168.2.1";
		net.camInfo.dns = "192.168.2.1";

		// Key types 1 and 2 are chosen again from the key length: more than 10 characters gives 2,
		// otherwise 1. Example: a 13-character key gives 2 and an 8-character key gives 1. Other
		// key types pass through unchanged.
		byte select = (byte)apInfo.getKeytype();
		if (select == 1 || select == 2)
		{
			if (net.camInfo.key.length() > 10)
				select = 2; // 密钥长度大于10
			else
				select = 1; // 密钥长度小于等于10
		}
		net.camInfo.encry = "" + select;

		net.camInfo.srvURL = "www.glinkwin.com";
		Lol.e(TAG,
			"ssid:" + net.camInfo.ssid + ",net.camInfo.encry:" + net.camInfo.encry
				+ ",cid:" + net.camInfo.cid);

		// If serialization fails, a message is shown and false is returned, so RunSetupCamera then
		// reports TASK_FAILURE.
		if (!net.camInfo.classMemberToByteArray(param))
		{
			sendHandleMsg(handler, TASK_SHOW_MSG, R.string.str_ui_input_err);
		}
		else
		{
			if (net.setCamInfo(param) == 1)
			{
				Lol.w(TAG, "设置摄像机参数执行成功！");
				ret = true;
			}
			else
			{
				Lol.e(TAG, "设置摄像机参数执行失败！");
				ret = false;
			}
			// The camera is recorded whenever serialization succeeded, whether or not setCamInfo
			// returned 1, under the same "00"+MAC id used for the cloud lookup.
			UnSyncCam usc = new UnSyncCam();
			usc.setId("00" + destMAC);
			usc.setSn(cid);
			usc.setPwd(getPwd());
			SynListCamara.appendDev(usc);
		}
		return ret;
	}

	//----------摄像头-----------------------------------------摄像头---

	//----------N003、N006等-----------------------------网络配置---
	int udpHasRetryTimes = 0;
	/**
	 * udpHasRetryTimes counts RunUDP runs and is incremented first, so with a limit of 4 at most
	 * three sends are made; the fourth run only reports failure.
	 */
	int retryTimesLimit = 4;

	/**
	 * Makes one attempt per thread: on failure it sleeps udpInterval ms and starts a new RunUDP
	 * thread, so attempts are chained rather than looped. Each attempt opens a UdpWiFiClient,
	 * sends the source SSID and password as DevConfCmdNo00 and, when a reply arrives, posts
	 * TASK_SUCCESS with the decoded result.
	 */
	public class RunUDP implements Runnable
	{
		int udpInterval = 1000;

		@Override
		public void run()
		{
			udpHasRetryTimes++;
			if (udpHasRetryTimes >= retryTimesLimit)
			{//达到重试上限
				sendHandleMsg(handler, TASK_FAILURE, R.string.settings_wifi_tips_udp_conf_failed);
			}
			else
			{
				UdpWiFiClient uc = new UdpWiFiClient();
				if (uc.getDs() == null)
				{
					sendHandleMsg(handler, TASK_SHOW_MSG, R.string.settings_wifi_tips_udp_conn_failed);
					SystemClock.sleep(udpInterval);
					new Thread(new RunUDP()).start();
				}
				else
				{
					DevConfCmdNo00 devCmd00 = new DevConfCmdNo00();
					ItemApInfo apInfo = (ItemApInfo) spinnerWifiDevicesAps.getSelectedItem();
					devCmd00.setParams(apInfo.getSsid(), sourcePass);
					sendHandleMsg(handler, TASK_SHOW_MSG, R.string.settings_wifi_tips_udp_sending);
					if (!uc.settingDev(devCmd00.composeProto()))
					{
						// A timeout, another I/O error and any other error are all retried the
						// same way; only the status text differs.
						if (uc.getE() instanceof SocketTimeoutException)
						{
							sendHandleMsg(handler, TASK_SHOW_MSG, R.string.settings_wifi_tips_udp_read_timeout);
							SystemClock.sleep(udpInterval);
							new Thread(new RunUDP()).start();
						}
						else if (uc.getE() instanceof IOException)
						{
							sendHandleMsg(handler, TASK_SHOW_MSG, R.string.settings_wifi_tips_udp_read_except);
							SystemClock.sleep(udpInterval);
							new Thread(new RunUDP()).start();
						}
						else
						{
							SystemClock.sleep(udpInterval);
							Lol.e(TAG, "向设备发送数据发生其他UDP Socket异常: " + uc.getE().toString());
							new Thread(new RunUDP()).start();
						}
					}
					else
					{//收到设备回复，显示配置结果
						// Posted as TASK_SUCCESS even when the device reports failure; the text
						// from getDevConfCmdResult tells the user which it was.
						sendHandleMsg(handler, TASK_SUCCESS, getDevConfCmdResult(uc.getResult()));
						if (uc.getDs() != null)
						{
							uc.getDs().close();
						}
					}
				}
			}
		}
	}

	/**
	 * Runs on the handler's thread and reposts itself every 1 s. Both outcomes send TASK_QUIT;
	 * only the log differs. Example: with runTimes at 10 and the server never reachable, the tenth
	 * failed check drops runTimes to 0 and quits.
	 */
	public class Task4CheckNet implements Runnable
	{
		@Override
		public void run()
		{
			if (Params.netServices.isServerReachable())
			{
				sendHandleMsg(handler, TASK_QUIT, R.string.opt_empty);
				Lol.i(TAG, "到服务器的连接：成功！");
			}
			else
			{
				Lol.w(TAG, "到服务器的连接：未连接！");
				runTimes--;
				if (runTimes > 0)
				{
					handler.postDelayed(task4CheckNet, 1000);
				}
				else
				{
					sendHandleMsg(handler, TASK_QUIT, R.string.opt_empty);
				}
			}
		}
	}
	/**
	 * A single shared instance, so handler.removeCallbacks(task4CheckNet) can cancel its pending
	 * reposts.
	 */
	Task4CheckNet task4CheckNet = new Task4CheckNet();

	/**
	 * Maps a device reply to the string shown to the user. Data that cannot be decoded gives the
	 * exception text; command code 1 gives success when its result is 1 and failure otherwise; any
	 * other code leaves the empty string.
	 */
	private int getDevConfCmdResult(byte[] buff)
	{
		int msg = R.string.opt_empty;
		Lol.i(TAG, "Activity 收到数据字节长度:" + buff.length);
		DevConfProtocal devProtocal = DevConfProtocal.decomposeProto(buff);

		if (devProtocal == null)
		{
			msg = R.string.settings_wifi_tips_conf_res_exp;
		}
		else
		{
			int cmdCode = devProtocal.getCmdCodeInt();
			if (cmdCode == 1)
			{
				Lol.i(TAG, "Activity 收到配置结果指令DevConfCmdNo01!");
				int result = ((DevConfCmdNo01) devProtocal).getResultInt();
				if (result == 1)
				{
					msg = R.string.settings_wifi_tips_conf_success;
				}
				else
				{
					msg = R.string.settings_wifi_tips_conf_failed;
				}
			}
		}
		return msg;
	}
	//----------N003、N006等-----------------------------网络配置---

	class Task4MonDelay extends TimerTask
	{
		/**
		 * Fires on the timer thread, so it only posts TASK_TIMEOUT; the handler decides from the
		 * stage what the timeout means.
		 */
		@Override
		public void run()
		{
			sendHandleMsg(handler, TASK_TIMEOUT, R.string.opt_empty);
		}
	};

	/**
	 * Orders by level, highest first. Example: levels 80 and 40 compare as -1, so 80 comes first;
	 * equal levels give 0.
	 */
	public static Comparator compByLevel = new Comparator()
	{
		public int compare(Object arg0, Object arg1)
		{
			ItemApInfo d1 = (ItemApInfo) arg0;
			ItemApInfo d2 = (ItemApInfo) arg1;
			return d1.getLelvel() > d2.getLelvel() ? -1 : (d1.getLelvel() == d2.getLelvel() ? 0 : 1);
		}
	};

	/**
	 * Inner class so it can reach the activity's state. One receiver handles all three registered
	 * actions, and each action is checked on its own.
	 */
	public class WifiStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			//搜索Wi-Fi结果有结果，并在ListVeww中显示
			if (action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
			{
				// Scans this screen did not request leave the lists untouched.
				if (!isSearchPressed)
				{
					return;
				}
				isSearchPressed = false;
				// Refreshes WifiAdmin's stored results before both lists read them.
				wifiAdmin.makeScanResults();
				makeListViewContent();
				makeDestinationApView();
			}
			//WiFi状态更改，并相应地处理
			if (action.equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				changeWifiState(wifiState);
			}
			//网络状态更改，并相应地处理
			if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);// 获取网络连接状态信息
				NetworkInfo.DetailedState state = info.getDetailedState();
				changeNetState(state);
			}
		}
	}

	/**
	 * Called for each cloud reply while the observer is attached. Code 13 counts only in
	 * STAGE_WRSRV: the device is added to favourites when its type allows it and there are fewer
	 * than 10, and the hotspot connection goes ahead whatever result was reported. Code 255
	 * carries an error code that is mapped to a string resource and aborts the run via
	 * TASK_CANCLE_WR.
	 */
	@Override
	public void handleAppCmd(AppProtocal appProtocal)
	{
		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd " + cmdCode);

		if (cmdCode == 13 && stage == STAGE_WRSRV)
		{
			AppCmd0D appCmd0D = (AppCmd0D) appProtocal;
			boolean result = appCmd0D.getAppCmdJson0D().isResult();
			if (mTask4MonDelay != null)
				mTask4MonDelay.cancel();
			if (result)
			{
				Devices dev = appCmd0D.getAppCmdJson0D().getInfo();
				if (!CvMapping.ShoudNotInFavor(dev.getType()))
				{
					if (SynListFavor.getListSize() < 10)
					{
						new AppCmd26().send(dev.getId(), SynListFavor.getMaxOrderInFavors() + 1);
					}
				}
			}
			beReadyToConnDst();
		}
		if (cmdCode == 255)
		{
			int errCode = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			if (mTask4MonDelay != null)
				mTask4MonDelay.cancel();
			sendHandleMsg(handler, TASK_CANCLE_WR, CvMapping.getResIdByIdx(errCode));
		}
	}

	private void sendHandleMsg(Handler h, int what, int amsg)
	{
		// Called from the timer, worker and main threads; the handler processes each message on
		// its own looper, which puts all stage and UI changes in a single order.
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}
}
