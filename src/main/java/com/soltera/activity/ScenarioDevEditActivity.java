/*
 * Shows the devices of one scene and lets the user add, open, enable, disable or delete them, and
 * run the scene by commanding each device. onResume asks the server for the scene's device list
 * with AppCmd3C. The 0x3d reply reaches handleAppCmd, goes through the handler to
 * makeListViewContent, and fills finalSceList, which the adapter displays. Running the scene goes
 * through markSceneDevType, the MyRun task and then taskClose. Replies routed into handleAppCmd
 * update the per-row status that the adapter shows.
 */
package com.soltera.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.soltera.adapters.SceneDevicesAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.devscenes.DevScenarioActivity;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd09;
import com.soltera.protocol.app.AppCmd38;
import com.soltera.protocol.app.AppCmd39;
import com.soltera.protocol.app.AppCmd3A;
import com.soltera.protocol.app.AppCmd3B;
import com.soltera.protocol.app.AppCmd3C;
import com.soltera.protocol.app.AppCmd3D;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives row clicks, toggles and deletes from SceneDevicesAdapter, and server protocol messages
 * from ObserverAppCmd.
 */
public class ScenarioDevEditActivity extends ListActivity implements SceneDevicesAdapter.OnWidgetItemClicked,
		ObserverAppCmd.OnAppCmdRecieved {
	
	private String TAG = "ScenarioEditActivity";
	private SceneDevicesAdapter adapter;
	private Context mContext;
	private ObserverAppCmd observerAppCmd;
	/**
	 * Holds the last list from an AppCmd3D reply. It is also passed as the unused payload of one
	 * TASK_SHOW_CMD message.
	 */
	private ArrayList<ItemSceneDevices> tmpSceList = new ArrayList<ItemSceneDevices>();
	/**
	 * This is the same instance given to the adapter, so it is changed in place with clear, add
	 * and remove rather than replaced. Its rows are the ones that get executed.
	 */
	private ArrayList<ItemSceneDevices> finalSceList = new ArrayList<ItemSceneDevices>();
	/**
	 * Set once execution starts and never cleared in this class. It sends 0xFF error replies to
	 * per-row failure marking instead of a toast.
	 */
	private boolean isExecStage = false;
	private String sceneid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_scenario_dev_edit);

		mContext = this;
		App.addActivity(this);
		// The observer only receives commands between onResume and onPause.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

		Bundle mBundle = this.getIntent().getExtras();
		// The starting intent must carry a SceneMode under "scene"; without it this line throws.
		SceneMode sm = (SceneMode) mBundle.getSerializable("scene");
		this.sceneid = sm.getId();

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(sm.getName());

		final Button buttonSceneEditBack = (Button) findViewById(R.id.buttonSceneEditBack);
		final Button buttonSceneEditAdd = (Button) findViewById(R.id.buttonSceneEditAdd);
		final Button buttonSceneExec = (Button) findViewById(R.id.buttonSceneExec);
		
		buttonSceneExec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(finalSceList.size()<1){
					Utils.showToast(mContext, R.string.scenario_dev_edit_tips_no_devices);
				}else{
					// Disabling the button and hiding Add keeps execution to a single run per
					// screen.
					buttonSceneExec.setEnabled(false);
					buttonSceneEditAdd.setVisibility(View.GONE);
					isExecStage = true;
					adapter.setExecStage(isExecStage);
					// TASK_SHOW_CMD only calls notifyDataSetChanged; the resource id payload is
					// ignored.
					sendHandleMsg(handler, TASK_SHOW_CMD, R.string.opt_empty);
					markSceneDevType(finalSceList);
				}
			}
		});
		
		buttonSceneEditBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pending task and taskClose runnables are cancelled so they do not send commands
				// or call finish after the screen closes.
				handler.removeCallbacks(task);
				handler.removeCallbacks(taskClose);
				ScenarioDevEditActivity.this.finish();
			}
		});

		buttonSceneEditAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds an enabled entry for this scene with no device chosen yet, for the next
				// screen to fill in.
				ItemSceneDevices sceneDev = new ItemSceneDevices();
				SceneDevices scene = new SceneDevices();
				scene.setEnabled(true);
				scene.setSceneid(sceneid);
				sceneDev.setScenedev(scene);
				sceneDev.setCtrlinfo(null);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isAddSceneDev", true);
				mBundle.putSerializable("sceneDev", sceneDev);
				mBundle.putSerializable("currentList", finalSceList);
				Intent it = new Intent();
				it.putExtras(mBundle);
				it.setClass(mContext, DevScenarioActivity.class);
				startActivity(it);
			}
		});

		adapter = new SceneDevicesAdapter(this, finalSceList);
		ListView lv = getListView();
		lv.setCacheColorHint(0);
		lv.setDivider(null);
		adapter.setListener(this);
		setListAdapter(adapter);

	}
	
	/**
	 * Buckets the runnable rows by gateway key so each MyRun tick sends at most one command per
	 * gateway. A row qualifies if it is online (itself for WiFi devices, its parent otherwise) and
	 * enabled. In pass 1 it must also not already be at status 4. Example: A (no pid, id G1), B
	 * (pid G1), C (pid G2) gives groups G1:[A,B] and G2:[C]. Every row needs a non-null ctrlinfo.
	 */
	private ArrayList<Group> makeGroups(int taskType) {
		ArrayList<Group> result = new ArrayList<Group>();
		ArrayList<ItemSceneDevices> tmpList = finalSceList;

		for (int l = 0; l < tmpList.size(); l++) {
			ItemSceneDevices ie = tmpList.get(l);
			Lol.i(TAG, "makeGroups device id:" + ie.getCtrlinfo().getId()+", status:"+ie.getStatus());
			boolean isWifiOnline = false;
			if (ie.getCtrlinfo().isWiFiDev()) {
				if (ie.getCtrlinfo().isOnline()) {
					isWifiOnline = true;
				}
			} else {
				Devices pDev = ie.getCtrlinfo().getParent();
				if (pDev != null && pDev.isOnline()) {
					isWifiOnline = true;
				}
			}
			if (isWifiOnline && ie.getScenedev().isEnabled() 
					&& (taskType == 0 || ie.getStatus()!=4)) {
				boolean isFound = false;
				for (int i = 0; i < result.size(); i++) {
					Group group = result.get(i);
					// A row with a null or blank pid is keyed by its own id, so a gateway lands in
					// the same group as its children.
					if (ie.getCtrlinfo().getPid() == null || ie.getCtrlinfo().getPid().trim().length() < 1) {
						if (ie.getCtrlinfo().getId().equalsIgnoreCase(group.getPid())) {
							group.getList().add(ie);
							isFound = true;
							break;
						}
					} else {
						if (ie.getCtrlinfo().getPid().equalsIgnoreCase(group.getPid())) {
							group.getList().add(ie);
							isFound = true;
							break;
						}
					}
				}
				if (!isFound) {
					Group nGroup = new Group();
					if (ie.getCtrlinfo().getPid() == null || ie.getCtrlinfo().getPid().trim().length() < 1) {
						nGroup.setPid(ie.getCtrlinfo().getId());
					} else {
						nGroup.setPid(ie.getCtrlinfo().getPid());
					}
					nGroup.getList().add(ie);
					result.add(nGroup);
				}
			}
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		// The reply to AppCmd3C arrives as cmd 0x3d and rebuilds the list.
		if (Params.netServices.isServerReachable()) {
			new AppCmd3C().send(this.sceneid);
		}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for repeat count 0 stops a held Back key from handling the close more than
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handler.removeCallbacks(task);
			handler.removeCallbacks(taskClose);
			ScenarioDevEditActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClicked(View v, int position) {
		ItemSceneDevices sceneDev = finalSceList.get(position);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isAddSceneDev", false);
		mBundle.putSerializable("sceneDev", sceneDev);
		Intent it = new Intent();
		it.putExtras(mBundle);
		it.setClass(mContext, DevScenarioActivity.class);
		startActivity(it);
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked,
			int position) {
		// The checkbox only sends AppCmd3A. The row's enabled flag changes only when a successful
		// 0x3b reply arrives.
		String sceneid = finalSceList.get(position).getScenedev().getSceneid();
		Devices dev = finalSceList.get(position).getCtrlinfo();
		boolean enabled = false;
		if (isChecked) {
			enabled = true;
		}
		if (!Params.netServices.isServerReachable()) {
			Utils.showToast(mContext, R.string.net_server_unreachable);
		} else {
			new AppCmd3A().send(sceneid, enabled, dev);
		}
	}

	@Override
	public void onDeleteClicked(View v, int position) {
		ItemSceneDevices sceneDev = finalSceList.get(position);
		// Nothing is sent when the server is unreachable. The row is removed only after a
		// successful 0x39 reply.
		if (Params.netServices.isServerReachable()) {
			new AppCmd38().send(sceneDev.getScenedev().getSceneid(), sceneDev
					.getCtrlinfo().getId());
		}
	}

	/**
	 * Prepares every row before execution and starts the sending task. Each row starts at status
	 * 2. An offline row is set to 0 and a disabled row to 1. makeGroups skips both, so they are
	 * never sent. Does nothing for a null or empty list.
	 */
	public void markSceneDevType(ArrayList<ItemSceneDevices> nItemList) {
		if (nItemList == null || nItemList.size() < 1) {
			return;
		}
		Iterator<ItemSceneDevices> it = nItemList.iterator();
		while (it.hasNext()) {
			ItemSceneDevices itemScene = it.next();
			SceneDevices scene = itemScene.getScenedev();
			Devices dev = itemScene.getCtrlinfo();
			itemScene.setStatus(2);
			boolean isWifiOnline = false;
			if (dev.isWiFiDev()) {
				if (dev.isOnline()) {
					isWifiOnline = true;
				}
			} else {
				Devices pDev = dev.getParent();
				if (pDev != null && pDev.isOnline()) {
					isWifiOnline = true;
				}
			}

			if (!isWifiOnline) {
				itemScene.setStatus(0);
				adapter.notifyDataSetChanged();
				continue;
			}

			if (!scene.isEnabled()) {
				itemScene.setStatus(1);
				adapter.notifyDataSetChanged();
				continue;
			}
			
			adapter.notifyDataSetChanged();
		}
		// The groups must be rebuilt from the current rows, because the task may hold groups from
		// an earlier run.
		task.setRebuildGroup(true);
		handler.post(task);		
	}
	
	/**
	 * This handler is bound to the thread that created the activity. All adapter refreshes and
	 * toasts are posted through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_SHOW_CMD:
				adapter.notifyDataSetChanged();
				break;
			case TASK_REFRESH_LIST:
				// The payload must be an ArrayList<ItemSceneDevices>; the cast is unchecked.
				makeListViewContent((ArrayList<ItemSceneDevices>) msg.obj);
				break;
			case TASK_SHOW_MSG:
				// The payload must be an Integer string resource id.
				Utils.showToast(mContext, (Integer) msg.obj);
				break;
			}
		}
	};	
	
	private static final int TASK_SHOW_CMD = 0;
	private static final int TASK_REFRESH_LIST = 1;
	private static final int TASK_SHOW_MSG = 2;
	
	/**
	 * Stateful sender that reposts itself. Its fields persist across runs, so groupList is drained
	 * over successive ticks.
	 */
	class MyRun implements Runnable {
		boolean rebuildGroup = false;
		/**
		 * delayClose is the wait in ms before the second pass or the final check. sendInterval is
		 * the gap between ticks.
		 */
		int delayClose = 3000;
		int sendInterval = 200;
		/**
		 * 0 for the first pass over all runnable rows, 1 for the retry pass.
		 */
		int taskType = 0;
		int itemNO = 0;
		ArrayList<Group> groupList = new ArrayList<Group>();
		
		public void setRebuildGroup(boolean rebuildGroup) {
			this.rebuildGroup = rebuildGroup;
		}

		public void setTaskType(int taskType) {
			this.taskType = taskType;
		}

		@Override
		public void run() {
			if(!Params.netServices.isServerReachable()) {
				Utils.showToast(mContext, R.string.net_server_unreachable);
			}else{
					if(rebuildGroup) {
						rebuildGroup = false;
						groupList = makeGroups(this.taskType);
					}
					
					Iterator<Group> itGrpList = groupList.iterator();
					while(itGrpList.hasNext()){
						Lol.i(TAG, "=====================执行了一批设备=======================");
						Group group = itGrpList.next();
						
						// Groups are removed as soon as they empty, so each group here still has
						// at least one row and next() cannot fail.
						Iterator<ItemSceneDevices> itItemList = group.getList().iterator();
						ItemSceneDevices ie = itItemList.next();
						itItemList.remove();
						
						// Status 3 marks a row as sent and waiting. An AppCmd09 reply moves it to
						// 4; an error or taskClose moves it to -1.
						ie.setStatus(3);
						// A clone of the device info is sent, so the row's own ctrlinfo is not
						// handed to the send calls.
						Devices clone = ie.getCtrlinfo().clone();
						Lol.i(TAG, "++++++++++++++++Pid:"+clone.getPid()+",  ID:"+clone.getId());
						// A device reachable on the LAN gets DevCmdNo09 directly. Otherwise
						// AppCmd08 goes through the server, and its serial is stored so an 0xFF
						// error with that serial can be matched to this row.
						if (clone.isLanReachable()) {
							new DevCmdNo09().send(clone);
						} else {
							AppCmd08 appCmd08 = new AppCmd08();
							appCmd08.send(clone);
							ie.setSerial(appCmd08.getSerial());
						}
						sendHandleMsg(handler, TASK_SHOW_CMD, R.string.opt_empty);
						
						// Example: groups of sizes 3 and 1 send 2 commands on tick 1 and 1 each on
						// ticks 2 and 3, with 200 ms between ticks.
						if(group.list.size()==0)
							itGrpList.remove();
					}
									
					// Timeline: pass 1 drains, then after 3000 ms pass 2 rebuilds its groups
					// without the rows already at status 4. When pass 2 drains, taskClose runs
					// 3000 ms later.
					if(groupList.size()==0) {
						if(taskType==0) {
							// second pass: retry devices that have not answered yet
							this.taskType = 1;
							this.rebuildGroup = true;
							handler.postDelayed(task, delayClose);
							return;
						}
						
						handler.postDelayed(taskClose, delayClose);
					}else {
						handler.postDelayed(task, sendInterval);
					}
			}
		}		
    }
		
	private MyRun task = new MyRun();
	
	/**
	 * Final check: every row still at 3 (no reply) or -1 (error) is marked -1 and redrawn. If none
	 * are left, the screen closes; otherwise a failure toast is shown.
	 */
	private Runnable taskClose = new Runnable() {
		boolean isAllDone = true;

		@Override
		public void run() {
			Iterator<ItemSceneDevices> it = finalSceList.iterator();
			while (it.hasNext()) {
				ItemSceneDevices sceExec = it.next();
				if (sceExec.getStatus() == 3 || sceExec.getStatus() == -1) {
					isAllDone = false;
					sceExec.setStatus(-1);
					sendHandleMsg(handler, TASK_SHOW_CMD, R.string.opt_empty);
				}
			}
			if (isAllDone) {
				ScenarioDevEditActivity.this.finish();
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG,
								R.string.scenario_dev_edit_tips_fail_left);
			}
		}
	};	
	
	/**
	 * A gateway key and its queue of rows. MyRun removes rows from the queue as they are sent.
	 */
	private class Group {
		String pid;
		ArrayList<ItemSceneDevices> list = new ArrayList<ItemSceneDevices>();

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public ArrayList<ItemSceneDevices> getList() {
			return list;
		}

		public void setList(ArrayList<ItemSceneDevices> list) {
			this.list = list;
		}
	}	
	
	/**
	 * Joins the server's scene rows with the cached device list by case-insensitive id. It copies
	 * pid, name, place and online state into each row's device. Rows with no matching device are
	 * dropped. If either list is null or empty, it returns early and the current rows stay as they
	 * are.
	 */
	public void makeListViewContent(ArrayList<ItemSceneDevices> nItemList) {
		ArrayList<Devices> devList = SynListDevs.getClone();
		if (devList == null || devList.size() < 1 || nItemList == null
				|| nItemList.size() < 1) {
			return;
		}
		// Clearing in place keeps the adapter attached to the same list.
		finalSceList.clear();

		Iterator<ItemSceneDevices> it = nItemList.iterator();
		while (it.hasNext()) {
			ItemSceneDevices itemScene = it.next();
			Devices sceDev = itemScene.getCtrlinfo();

			Iterator<Devices> itDev = devList.iterator();
			while (itDev.hasNext()) {
				Devices listDev = itDev.next();
				if (sceDev.getId().equalsIgnoreCase(listDev.getId())) {
					sceDev.setPid(listDev.getPid());
					sceDev.setName(listDev.getName());
					sceDev.setPlace(listDev.getPlace());
					sceDev.setOnline(listDev.isOnline());
					finalSceList.add(itemScene);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		Devices nDev;
		int cmdCode = appProtocal.getCmdCodeInt();

		// Cmd 9 reports a device's state. The matching row takes the new device object with the
		// old name, place and pid kept, has its LAN info cleared, and is set to status 4, which is
		// how MyRun's retry pass skips it.
		if (cmdCode == 9) {
			Lol.i(TAG, "Activity 收到 AppCmd09");
			nDev = ((AppCmd09) appProtocal).getDev();
			for(int j = 0; j<finalSceList.size(); j++) {
				ItemSceneDevices oSceneExec = finalSceList.get(j);
				Devices oDev = oSceneExec.getCtrlinfo();
				if (oDev.getId().equalsIgnoreCase(nDev.getId())) {
					nDev.setName(oDev.getName());
					nDev.setPlace(oDev.getPlace());
					nDev.setPid(oDev.getPid());
					oSceneExec.setStatus(4);
					nDev.setLaninfo(null);
					oSceneExec.setCtrlinfo(nDev);
					sendHandleMsg(handler, TASK_SHOW_CMD, R.string.opt_empty);
					break;
				}
			}
			
		}

		// 删除场景设备消息
		if (cmdCode == 0x39) {
			Lol.i(TAG, "Activity 收到AppCmd39!");
			boolean result = ((AppCmd39) appProtocal).getAppCmdJson39()
					.isResult();
			Devices resD = ((AppCmd39) appProtocal).getAppCmdJson39().getCtrlinfo();
			if (result) {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_dev_edit_tips_del_success);
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_dev_edit_tips_del_fail);
			}
			// On success, rows whose device id matches the deleted device are removed from the list.
			Iterator<ItemSceneDevices> it = finalSceList.iterator();
			while(it.hasNext()){
				ItemSceneDevices itemD = it.next();
				if(result && itemD.getCtrlinfo().getId().equalsIgnoreCase(resD.getId())){
					it.remove();
					sendHandleMsg(handler, TASK_SHOW_CMD, R.string.opt_empty);
				}
			}
		}

		// 更新场景设备状态
		if (cmdCode == 0x3b) {
			Lol.i(TAG, "Activity 收到AppCmd3B!");
			boolean result = ((AppCmd3B) appProtocal).getAppCmdJson3B()
					.isResult();
			SceneDevices resScene = ((AppCmd3B) appProtocal).getAppCmdJson3B()
					.getScenedev();
			Devices resD = ((AppCmd3B) appProtocal).getAppCmdJson3B()
					.getCtrlinfo();
			if (result) {
				if (resScene.isEnabled()) {
					sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_dev_edit_tips_update_success);
				} else {
					sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_dev_edit_tips_update_success);
				}
				// On success every row whose device id matches gets the server's enabled flag.
				Iterator<ItemSceneDevices> it = finalSceList.iterator();
				while(it.hasNext()){
					ItemSceneDevices itemD = it.next();
					if(itemD.getCtrlinfo().getId().equalsIgnoreCase(resD.getId())){
						itemD.getScenedev().setEnabled(resScene.isEnabled());
						sendHandleMsg(handler, TASK_SHOW_CMD, tmpSceList);
					}
				}
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_dev_edit_tips_update_fail);
			}
		}

		if (cmdCode == 0x3d) {
			Lol.i(TAG, "Activity 收到AppCmd3D!");
			// The list is passed to makeListViewContent through the handler rather than being
			// applied here.
			tmpSceList = ((AppCmd3D) appProtocal).getSceneDevList();
			sendHandleMsg(handler, TASK_REFRESH_LIST, tmpSceList);
		}
		
		//错误信息
		int code = 255;
		if (cmdCode == code && !isExecStage) {
			code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			// Outside execution, the error code is mapped to a string resource and shown as a
			// toast.
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
		
		if (cmdCode == code && isExecStage) {
			AppCmdFF appCmdFF = (AppCmdFF)appProtocal;
			// During execution the error is tied to a row by serial. Only rows sent with AppCmd08
			// have a serial set.
			for(int j=0; j<finalSceList.size(); j++) {
				ItemSceneDevices itemSceScheD = finalSceList.get(j);
				if(itemSceScheD.getSerial() == appCmdFF.getSerial()) {
					itemSceScheD.setStatus(-1);
					sendHandleMsg(handler, TASK_SHOW_CMD, R.string.opt_empty);
					break;
				}
			}
			Lol.e(TAG, appCmdFF.getAppCmdJsonFF().getInfo());
		}
	}
	
	/**
	 * Wraps a what code and payload into a Message and sends it to the given handler, which
	 * handles it on the handler's thread.
	 */
	private void sendHandleMsg(Handler h, int what, Object amsg) {
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}	
}
