/*
 * Shows the user's scenes in a draggable grid and lets the user open, add, edit, delete and
 * reorder them, sending each change to the service as an AppCmd. onResume registers for incoming
 * commands, reloads the list from SynListScene and sends AppCmd34; onPause unregisters, so replies
 * are only handled while the screen is in front. handleAppCmd may run off the UI thread, so it
 * only posts a message to the handler, which shows the toast and refreshes the grid. sceneList is
 * shared by the adapter, the click handlers and the refresh code.
 */
package com.soltera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;

import com.soltera.adapters.GridViewSceneAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListScene;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.ObserverAppCmd.OnAppCmdRecieved;
import com.soltera.business.Utils;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd30;
import com.soltera.protocol.app.AppCmd31;
import com.soltera.protocol.app.AppCmd34;
import com.soltera.protocol.app.AppCmd44;
import com.soltera.protocol.app.AppCmd45;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.widget.draggrid.DragGridView;

import java.util.ArrayList;
import java.util.Iterator;

public class ScenarioActivity extends Activity implements OnAppCmdRecieved {
	private String TAG = "ScenarioActivity";
	/**
	 * Message codes for the handler; TASK_REFRESH_LIST shows a toast and then also reloads, while
	 * TASK_REFRESH_LIST0 only reloads.
	 */
	private static final int TASK_REFRESH_LIST0 = 0;
	private static final int TASK_REFRESH_LIST = 1;
	private static final int TASK_SHOW_MSG = 2;
	/**
	 * This one list object is handed to the adapter, so it is refilled in place and never
	 * replaced.
	 */
	private ArrayList<SceneMode> sceneList = new ArrayList<SceneMode>();
	private GridViewSceneAdapter adapter;
	private Context mContext;
	private DragGridView gridView;
	//** Dialog弹出框垂直方向列表记录位置*//
	private int finalPosition;
	private ObserverAppCmd observerAppCmd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_scenario);
		mContext = this;
		App.addActivity(this);
		// The observer is only registered in onResume, so commands that arrive before then are not
		// seen here.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		final Button buttonScenarioAdd = (Button) findViewById(R.id.buttonScenarioAdd);
		final Button buttonScenarioReorder = (Button) findViewById(R.id.buttonScenarioReorder);
		gridView = (DragGridView) findViewById(R.id.gridViewScenario);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridViewSceneAdapter(this, sceneList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				doSomethingWithOnClick(position);
			}
		});
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				doSomethingWithOnLongClick(position);
				return true;
			}
		});
		
		buttonScenarioReorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read before toggling, so reorder being true means the user is
				// finishing a reorder and the new order must be sent.
				boolean reorder = gridView.isReordering();
				gridView.setReordering(!reorder);
				adapter.setReordering(!reorder); 
				adapter.notifyDataSetChanged();
				if(reorder){
					buttonScenarioReorder.setText(R.string.scenario_btn_reorder_order);
					buttonScenarioAdd.setVisibility(View.VISIBLE);
					if(Params.netServices.isServerReachable()){
						// Orders are renumbered from the current grid position, so three scenes
						// become 0, 1, 2 whatever their old orders were; this is set on the
						// clones, not on the items in sceneList, and each clone's name is set to
						// empty before sending.
						ArrayList<SceneMode> listClone = new ArrayList<SceneMode>();
						int orderInt = 0;
						for(SceneMode sm: sceneList){
							SceneMode clone = sm.clone();
							clone.setOrder(orderInt);
							clone.setName("");
							listClone.add(clone);
							orderInt++;
						}
						new AppCmd44().send(listClone);  //排序
					}else{
						Utils.showToast(mContext, R.string.net_server_unreachable);
					}
				}else{
					buttonScenarioReorder.setText(R.string.scenario_btn_reorder_ok);
					buttonScenarioAdd.setVisibility(View.GONE);
				}
			}
		});
		
		buttonScenarioAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At most 16 scenes are allowed; at 16 only the limit toast is shown.
				if (sceneList.size() < 16) {
					SceneMode sm = new SceneMode();
					// The new scene's order is one above the largest existing order, e.g. orders
					// 0, 3, 5 give 6. An empty list gives 1, because the search starts from 0.
					int maxOrder = 0;
					Iterator<SceneMode> itr = sceneList.iterator();
					while (itr.hasNext()) {
						SceneMode clone = itr.next();
						if (clone.getOrder() > maxOrder) {
							maxOrder = clone.getOrder();
						}
					}
					sm.setOrder(maxOrder + 1);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("sm", sm);
					Intent it = new Intent();
					it.putExtras(mBundle);
					it.setClass(mContext, ScenarioUpdateActivity.class);
					startActivity(it);
				} else {
					Utils.showToast(mContext, R.string.scenario_tips_reach_max);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
		refreshListViewContent();
		// The service is expected to answer with command 0x35, which handleAppCmd turns into a
		// list reload.
		new AppCmd34().send();
		Lol.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
		Lol.i(TAG, "onPause");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so holding the key doesn't open the
		// prompt twice. The method returns false in every case and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Utils.showTipsWithFinish(this, R.string.utils_tips_confirm_quit);
		}
		return false;
	}

	private void doSomethingWithOnClick(int position) {
		Bundle mBundle = new Bundle();
		// The position comes straight from the grid, which is backed by this same sceneList.
		mBundle.putSerializable("scene", sceneList.get(position));
		Intent it = new Intent();
		it.putExtras(mBundle);
		it.setClass(mContext, ScenarioDevEditActivity.class);
		startActivity(it);
	}

	private void doSomethingWithOnLongClick(int position) {
		finalPosition = position;
		LayoutInflater inflater = getLayoutInflater();
		// The layout is inflated with this activity's own view as the parent argument; the dialog
		// gets its own copy of the buttons.
		View layout = inflater.inflate(R.layout.layout_scenario_dialog,
				(ViewGroup) findViewById(R.id.linearLayoutSceneDialog));
		final Dialog dialog = new AlertDialog.Builder(mContext)
				.setCancelable(true)
				.setTitle(R.string.utils_tips_select_operations)
				.setView(layout).create();
		dialog.show();
		final Button buttonSceneDialogModiScene = (Button) layout
				.findViewById(R.id.buttonSceneDialogModiScene);
		final Button buttonSceneDialogDelScene = (Button) layout
				.findViewById(R.id.buttonSceneDialogDelScene);
		final Button buttonSceneDialogCancel = (Button) layout
				.findViewById(R.id.buttonSceneDialogCancel);

		buttonSceneDialogModiScene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SceneMode sm = sceneList.get(finalPosition);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("sm", sm);
				Intent it = new Intent();
				it.putExtras(mBundle);
				it.setClass(mContext,
						ScenarioUpdateActivity.class);
				startActivity(it);
				dialog.dismiss();
			}
		});
		buttonSceneDialogDelScene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion needs the server; the list is not changed here. It is reloaded when the
				// 0x31 reply arrives.
				if (!Params.netServices.isServerReachable()) {
					Utils.showTips(mContext, R.string.net_server_unreachable);
				} else {
					String sceneID = sceneList.get(finalPosition).getId();
					new AppCmd30().send(sceneID); //删除情景模式指令
					dialog.dismiss();
				}
			}
		});
		buttonSceneDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 刷新情景列表
	 */
	public void refreshListViewContent() {
		// Reloads from SynListScene.getClone() and then tells the adapter to redraw. Called from
		// onResume and from the handler.
		sceneList.clear();
		ArrayList<SceneMode> addList = SynListScene.getClone();
		sceneList.addAll(addList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		// Each code is checked separately and only the known codes act; any other command is just
		// logged.
		int cmdCode = appProtocal.getCmdCodeInt();

		Lol.i(TAG, "Activity 收到AppCmd No. " + Integer.toHexString(cmdCode));

		if(cmdCode==0x35){ //services更新情景列表
			// opt_empty is passed only to fill the message; the TASK_REFRESH_LIST0 case never
			// reads msg.obj.
			sendHandleMsg(handler, TASK_REFRESH_LIST0, R.string.opt_empty);
		}

		if (cmdCode == 0x31) {
			// The cast depends on the service sending an AppCmd31 object for code 0x31; the same
			// holds for 0x45 and 0xff below.
			AppCmd31 appCmd31 = (AppCmd31) appProtocal;
			boolean result = appCmd31.getAppCmdJson31().isResult();
			if (result) {
				sendHandleMsg(handler, TASK_REFRESH_LIST, R.string.scenario_tips_del_sce_success);
			} else {
				sendHandleMsg(handler, TASK_REFRESH_LIST, R.string.scenario_tips_del_sce_fail);
			}
		}
		
		if (cmdCode == 0x45) {
			AppCmd45 appCmd45 = (AppCmd45) appProtocal;
			boolean result = appCmd45.getAppCmdJson45().isResult();
			if (result) {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_tips_update_sce_success);
			} else {
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.scenario_tips_update_sce_fail);
			}
		}

		if (cmdCode == 0xff) {
			AppCmdFF appCmdFF = (AppCmdFF) appProtocal;
			int code = appCmdFF.getAppCmdJsonFF().getCode();
			// The numeric code from the reply is turned into a string resource by CvMapping, and
			// that resource is shown as the toast.
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}

	/**
	 * handler发送消息
	 * 
	 * @param amsg
	 *            参数时R.string.id
	 */
	private void sendHandleMsg(Handler h, int what, int amsg) {
		// The string resource id is boxed into msg.obj; handleMessage unboxes it with an Integer
		// cast.
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it handles
	 * messages on the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_REFRESH_LIST:
				// There is no break after the toast, so control falls into TASK_REFRESH_LIST0 and
				// a delete result both shows its message and reloads the grid.
				int mText = (Integer) msg.obj;
				Utils.showToast(mContext, mText);

			case TASK_REFRESH_LIST0:
				refreshListViewContent();
				break;

			case TASK_SHOW_MSG:
				// Falls into default, which only breaks, so this case never refreshes the list.
				Utils.showToast(mContext, (Integer) msg.obj);

			default:
				break;
			}
		}
	};
}
