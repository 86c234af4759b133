/*
 * Shows the favourite devices as a drag-sortable list and lets the user switch, inspect, reorder
 * or remove them. makeListViewContent builds finalList, the list the adapter displays, from two
 * shared lists: all devices and the favourites. Between onResume and onPause, a one-second timer
 * asks the server for both lists every Params.RefreshCnt ticks. Received commands reach
 * handleAppCmd, which turns them into handler messages, and the handler shows tips and rebuilds
 * the list. Power taps send a state command over the LAN when the device is reachable there and
 * through the server otherwise, and a drop saves the new order and submits it three seconds later.
 */
package com.soltera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.soltera.adapters.FavorListAdapter;
import com.soltera.app.App;
import com.soltera.appvars.SynListCamara;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CallBackSet;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd04;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd13;
import com.soltera.protocol.app.AppCmd28;
import com.soltera.protocol.app.AppCmd29;
import com.soltera.protocol.app.AppCmd2A;
import com.soltera.protocol.app.AppCmd2B;
import com.soltera.protocol.app.AppCmd2C;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;
import com.soltera.widget.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 常用设备界面
 */
public class FavorateActivity extends Activity implements CallBackSet.OnWidgetItemClicked, ObserverAppCmd.OnAppCmdRecieved
{
	/** 调试使用的标记 */
	private String								TAG					= "FavorateActivity";
	/** App上下文 */
	private Context								mContext;
	/** 界面适配器 */
	private FavorListAdapter					adapter;
	// 观察者
	private ObserverAppCmd						observerAppCmd;
	/** 拖动排序控件 */
	private DragSortListView					lv;
	/** 标签位：刷新列表界面 */
	private static final int					TASK_REFRESH_LIST0	= 0;
	/** 标签位：显示提示信息后刷新列表界面 */
	private static final int					TASK_REFRESH_LIST	= 1;
	/** 标签位：显示提示信息 */
	private static final int					TASK_SHOW_MSG		= 2;
	/** 标签位：通知适配器进行相关变更 */
	private static final int					TASK_NOTIFICATION	= 3;
	/** 刷新按钮 */
	private Button								buttonFavorRefresh;
	/** 最终设备列表 */
	private ArrayList<Devices>					finalList			= new ArrayList<Devices>();
	/** 长按的列表位置 */
	private int									finalPosition;
	/** 刷新计数器 */
	private int									refreshCnt			= 0;

	private boolean								isFirstTime			= true;

	/** 界面消息处理 */
	private Handler								handler				= new Handler()
																		{
																			// Runs on the looper of the thread that built the
																			// activity, so list and toast work requested from
																			// handleAppCmd ends up here; msg.obj is the Integer
																			// resource id boxed by sendHandleMsg.
																			public void handleMessage(android.os.Message msg)
																			{
																				super.handleMessage(msg);
																				switch (msg.what)
																				{
																					case TASK_REFRESH_LIST:
																						int mText = (Integer) msg.obj;
																						Utils.showToast(mContext, mText);
																						// 显示提示后继续刷新列表
																					case TASK_REFRESH_LIST0:
																						// Callers of TASK_REFRESH_LIST0 pass
																						// R.string.opt_empty, which this case never reads.
																						makeListViewContent();
																						break;
																					case TASK_SHOW_MSG:
																						Utils.showToast(mContext, (Integer) msg.obj);
																						break;
																					case TASK_NOTIFICATION:
																						adapter.notifyDataSetChanged();
																						break;
																				}
																			}
																		};

	/** 定时任务 */
	private Runnable							task				= new Runnable()
																		{
																			// Timer period in milliseconds; the server is only
																			// asked when the tick counter reaches a multiple of
																			// Params.RefreshCnt.
																			int	unitTime	= 1000;

																			@Override
																			public void run()
																			{
																				// Example: if Params.RefreshCnt were 5 and
																				// refreshCnt had just been set to 1, runs 1 to 4
																				// only count and the refresh fires on the fifth run,
																				// about four seconds later, so resetting refreshCnt
																				// to 1 elsewhere pushes the next refresh back.
																				if (refreshCnt % Params.RefreshCnt == 0)
																					refreshDevList();
																				refreshCnt++;
																				// Each post starts its own self-repeating chain,
																				// which is why drag and onPause remove it before
																				// drop and onResume post it again.
																				handler.postDelayed(task, unitTime);
																			}
																		};

	/** 刷新当前所有设备，并获取常用设备列表 */
	private void refreshDevList()
	{
		// When the server is unreachable the tick sends nothing, but the counter still advances,
		// so the next attempt waits a full cycle.
		if (Params.netServices.isServerReachable())
		{
			new AppCmd04().send();// 刷新当前所有设备
			new AppCmd2C().send();// 刷新自定义常用设备
			Lol.i(TAG, "执行了刷新设备列表和常用设备列表任务！！");
		}
	}

	/** 按位置排序 */
	Comparator	compByLocation	= new Comparator()
								{
									public int compare(Object d1Object, Object d2Object)
									{
										// Both places must be non-null. Both tests are
										// case-sensitive, so the order is the same either way round.
										Devices d1 = (Devices) d1Object;
										Devices d2 = (Devices) d2Object;
										int result = 0;
										// Maps the place comparison to 1, 0 or -1, and result
										// stays 0 if no branch matches.
										if (d1.getPlace().compareTo(d2.getPlace()) > 0)
										{
											result = 1;
										}
										else if (d1.getPlace().equals(d2.getPlace()))
										{
											result = 0;
										}
										else if (d1.getPlace().compareTo(d2.getPlace()) < 0)
										{
											result = -1;
										}
										return result;
									}
								};

	/** 延时提交常用设备排序列表 */
	private Handler				handler4Sort	= new Handler();
	private Runnable			task4Sort		= new Runnable()
												{
													@Override
													public void run()
													{
														// Sends a copy of the favourite order that onDrop
														// saved; if the server is unreachable it is skipped
														// with no retry, and the verdict on a sent order
														// arrives as command 43.
														if (Params.netServices.isServerReachable())
														{
															new AppCmd2A().send(SynListFavor.getClone());
															Lol.i(TAG, "执行了排序任务！！");
														}
													}
												};

	/** 拖动排序监听器；拖放完成后保存顺序并计划提交排序 */
	private DragSortListView.DragListener	onDrag			= new DragSortListView.DragListener()
												{
													@Override
													public void drag(int from, int to)
													{
														Lol.e(TAG, "drag");
														// 拖动时停止定时刷新和排序提交任务
														handler.removeCallbacks(task);
														// Cancelling a pending submission means several
														// drags within three seconds of each other end in
														// one submission.
														handler4Sort.removeCallbacks(task4Sort);
													}
												};

	private DragSortListView.DropListener	onDrop			= new DragSortListView.DropListener()
												{
													@Override
													public void drop(int from, int to)
													{
														// A drop on the same slot leaves the adapter alone
														// but still goes through the save and the timer
														// restart below, which are needed because drag
														// stopped the timer.
														if (from != to)
														{
															Devices item = adapter.getItem(from);
															adapter.remove(from);
															adapter.insert(item, to);
															Lol.e(TAG, "drop");
														}
														// Writes finalList's order into the shared favourite
														// list that task4Sort later sends.
														SynListFavor.write2FavorListByOrder(finalList);
														refreshCnt = 1;
														handler.post(task);
														// The order goes out 3000 ms after the last drop,
														// and a new drag in that window cancels it.
														handler4Sort.postDelayed(task4Sort, 3000);
													}
												};

	/** 长按弹出操作对话框：从常用设备删除、查看设备信息或取消 */
	public void doSomethingWithOnLongClick(final int position)
	{
		finalPosition = position;
		// Positions at or beyond finalList's size open no dialog.
		if (finalPosition < finalList.size())
		{
			// The device is captured now, so the buttons act on it even if finalList is rebuilt
			// while the dialog is open.
			final Devices selectedDev = finalList.get(finalPosition);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.layout_favorate_dialog, (ViewGroup) findViewById(R.id.linearLayoutFavorDialog));
			final Dialog dialog = new AlertDialog.Builder(mContext).setCancelable(true).setTitle(R.string.utils_tips_select_operations).setView(layout).create();
			dialog.show();
			final Button buttonFavorDialogDelFromFavor = (Button) layout.findViewById(R.id.buttonFavorDialogDelFromFavor);
			final Button buttonFavorDialogInfo = (Button) layout.findViewById(R.id.buttonFavorDialogInfo);
			final Button buttonFavorDialogCancel = (Button) layout.findViewById(R.id.buttonFavorDialogCancel);
			buttonFavorDialogDelFromFavor.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (!Params.netServices.isServerReachable())
					{
						Utils.showToast(mContext, R.string.net_server_unreachable);
						return;
					}
					// The row is the one captured when the dialog opened. The success reply,
					// command 41, shows a toast and rebuilds the list.
					new AppCmd28().send(selectedDev.getId());
					dialog.dismiss();
				}
			});
			buttonFavorDialogInfo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent();
					// The info screen class comes from the device itself and gets its id under the
					// devId key, the same key onMoreClicked uses.
					i.setClass(mContext, selectedDev.getInfoClass());
					Bundle mBundle = new Bundle();
					mBundle.putString("devId", selectedDev.getId());
					i.putExtras(mBundle);
					startActivity(i);
					dialog.dismiss();
				}
			});
			buttonFavorDialogCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		}
	}

	/** 列表项长按监听 */
	private AdapterView.OnItemLongClickListener	onItemLongClick	= new AdapterView.OnItemLongClickListener()
													{
														public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id)
														{
															Lol.i(TAG, "Item Long Click!");
															doSomethingWithOnLongClick(position);
															return false;
														}
													};

	/** 列表项单击监听 */
	private AdapterView.OnItemClickListener		onItemClick		= new AdapterView.OnItemClickListener()
													{
														public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
														{
															Lol.i(TAG, "Item Click!");
															doSomethingWithOnClick(position);
														}
													};

	/** 单击列表项，暂无操作 */
	public void doSomethingWithOnClick(final int po)
	{
	}

	/** 更多按钮响应 */
	@Override
	public void onMoreClicked(View v, int position)
	{
		Intent i = new Intent();
		String deviceId = finalList.get(position).getId();
		// The control screen comes from getCtrlClass, while the dialog's info button uses
		// getInfoClass.
		i.setClass(mContext, finalList.get(position).getCtrlClass());
		Bundle mBundle = new Bundle();
		mBundle.putString("devId", deviceId);
		i.putExtras(mBundle);
		startActivity(i);
	}

	/** 此处统一监听界面滚动事件 */
	private AbsListView.OnScrollListener	onScroll	= new AbsListView.OnScrollListener()
											{
												public void onScrollStateChanged(AbsListView arg0, int scrollState)
												{
													// Any change of scroll state hides the expanded
													// row's extra bar and redraws, so an open panel
													// closes once scrolling begins.
													adapter.setLastVisibility(View.GONE);
													adapter.notifyDataSetChanged();
													Lol.e(TAG, "ListView onScrollStateChanged");
												}

												public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
												{
												}
											};

	/** 若当前位置的列表的扩展栏可见，则进行向上一页面的滑动，使用用户体验更自然 */
	@Override
	public void scrollListView(final int position)
	{
		// Example: with rows 3 to 8 visible and row 7 expanded, lastpos 8 equals 7 + 1, so the top
		// moves to row 4; if row 8 were expanded, lastpos equals position and the top moves two
		// rows, to 5.
		int lastpos = lv.getLastVisiblePosition();
		if (lastpos == position + 1)
		{
			lv.setSelection(lv.getFirstVisiblePosition() + 1);
		}
		if (lastpos == position)
		{
			lv.setSelection(lv.getFirstVisiblePosition() + 2);
		}
	}

	/** 多路开关按钮响应 */
	@Override
	public void onMulPowerClicked(View v, int position, int way)
	{
		Devices clone = finalList.get(position).clone();

		// A non-blank pid marks a child device that depends on its parent being online; a blank or
		// whitespace pid falls back to the device's own online flag.
		if (clone.getPid() != null && clone.getPid().trim().length() >= 1)
		{
			Devices pDev = clone.getParent();
			if (pDev == null || !pDev.isOnline())
			{
				Utils.showToast(mContext, R.string.net_offline);
				return;
			}
		}
		else if (!clone.isOnline())
		{
			Utils.showToast(mContext, R.string.net_offline);
			return;
		}
		// The way number is applied to the clone, and the clone is what gets sent.
		clone.updateByWayNo(way);
		if (clone.getNetinfo() != null)
		{
			Lol.i(TAG, "Devices's ApMac: " + clone.getNetinfo().getApmac() + ", App.apMAC: " + Params.apMAC);
		}
		// Resetting the counter postpones the periodic refresh after a command is sent.
		refreshCnt = 1;
		// Devices reachable over the LAN get DevCmdNo09 directly; the rest are reached through the
		// server with AppCmd08.
		if (clone.isLanReachable())
		{
			new DevCmdNo09().send(clone);
		}// 发送状态，局域网
		else
		{
			new AppCmd08().send(clone);
		}
	}

	/** 电源按钮响应：状态不可用或不在线时提示，否则发送开关命令 */
	@Override
	public void onPowerClicked(View v, int position)
	{
		Devices dev24G = finalList.get(position);
		// Only types below 18 need a non-empty power array; for them a null or zero-length array
		// shows the unavailable tip, and other types skip this check.
		if (dev24G.getType() < 18 && (dev24G.getPower() == null || dev24G.getPower().length < 1))
		{
			Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
			return;
		}
		if (dev24G.getPid() != null && dev24G.getPid().trim().length() >= 1)
		{
			Devices pDev = dev24G.getParent();
			if (pDev == null || !pDev.isOnline())
			{
				Utils.showToast(mContext, R.string.net_offline);
				return;
			}
		}
		else if (!dev24G.isOnline())
		{
			Utils.showToast(mContext, R.string.net_offline);
			return;
		}

		// The checks above read the list entry; the switch is computed on its clone, as in
		// onMulPowerClicked.
		Devices clone = dev24G.clone();
		clone.updateByPowerClick();
		refreshCnt = 1;
		if (clone.isLanReachable())
		{
			new DevCmdNo09().send(clone);
		}// 发送状态，局域网
		else
		{
			new AppCmd08().send(clone);
		}
	}

	/**
	 * 根据常用设备列表，从设备列表中筛选出常用设备并刷新界面
	 */
	public void makeListViewContent()
	{
		// Works on a snapshot of the shared device list; finalList is cleared in place rather than
		// replaced because the adapter holds that same list object.
		ArrayList<Devices> devList = SynListDevs.getClone();
		finalList.clear();
		// A null or empty device list or an empty favourite list leaves finalList empty, and the
		// adapter is still notified so the old rows disappear.
		if (null != devList && devList.size() >= 1 && !SynListFavor.isFavorListNullOrEmpty())
		{
			ArrayList<Devices> fl = SynListFavor.getFavorDevsByFavorList(devList);
			finalList.addAll(fl);
		}
		adapter.notifyDataSetChanged();
	}

	/** 把摄像头同步列表里未同步的摄像头去掉 */
	private void removeUnSyncCamFromList(Devices dev)
	{
		// Acts only when the camera list has entries and the device has an id.
		if (!SynListCamara.iscamListNullOrEmpty() && dev.getId() != null)
		{
			SynListCamara.removeDevById(dev.getId());
		}
	}

	private void sendHandleMsg(Handler h, int what, int amsg)
	{
		// The int is boxed into msg.obj, and handleMessage casts it back to Integer.
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal)
	{
		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd No. " + Integer.toHexString(cmdCode));

		// 设备列表、常用设备列表相关命令，刷新界面
		if (Utils.isInIntArray(cmdCode, new int[] { 5, 9, 45, 67, 252 }))
			sendHandleMsg(handler, TASK_REFRESH_LIST0, R.string.opt_empty);
		// Codes are compared in decimal: 19 is 0x13, matching the cast to AppCmd13, and 41, 43 and
		// 255 match AppCmd29, AppCmd2B and AppCmdFF in the same way.
		if (cmdCode == 19)
		{
			AppCmd13 appCmd13 = (AppCmd13) appProtocal;
			boolean result = appCmd13.getAppCmdJson13().isResult();
			if (result)
			{
				// On success the updated device's id is removed from the camera sync list before
				// the tip is shown.
				Devices tempD = appCmd13.getAppCmdJson13().getInfo();
				removeUnSyncCamFromList(tempD);
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_t0_tips_update_dev_success);
			}
			else
			{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_t0_tips_update_dev_fail);
			}
		}
		if (41 == cmdCode)
		{
			AppCmd29 appCmd29 = (AppCmd29) appProtocal;
			boolean result = appCmd29.getAppCmdJson29().isResult();
			if (result)
			{
				// TASK_REFRESH_LIST shows the tip and then rebuilds finalList from the shared
				// lists.
				sendHandleMsg(handler, TASK_REFRESH_LIST, R.string.favorate_tips_del_favor_success);
			}
			else
			{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.favorate_tips_del_favor_fail);
			}
		}
		if (43 == cmdCode)
		{
			AppCmd2B appCmd2B = (AppCmd2B) appProtocal;
			boolean result = appCmd2B.getAppCmdJson2B().isResult();
			if (result)
			{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.favorate_tips_reorder_success);
				Lol.i(TAG, "更改常用设备排序成功！");
			}
			else
			{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.favorate_tips_reorder_fail);
			}
		}
		if (255 == cmdCode)
		{
			AppCmdFF appCmdFF = (AppCmdFF) appProtocal;
			int code = appCmdFF.getAppCmdJsonFF().getCode();
			// CvMapping turns the error code into a string resource that is shown as a tip.
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
		// Every received command resets the counter, whether or not a branch above handled it, so
		// incoming traffic postpones the periodic refresh.
		refreshCnt = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		setContentView(R.layout.layout_main_favorate);
		mContext = this;
		App.addActivity(this);
		// The observer is only built here; onResume registers it and onPause removes it, so
		// commands are handled only while the screen is in front.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		buttonFavorRefresh = (Button) findViewById(R.id.buttonFavorRefresh);
		buttonFavorRefresh.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!Params.netServices.isServerReachable())
				{
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				// Sends the same pair of requests as the timer, but reports an unreachable server
				// instead of staying silent.
				new AppCmd04("780525").send();
				new AppCmd2C().send();
			}
		});
		// The adapter wraps finalList itself, which is why later code changes that list in place.
		adapter = new FavorListAdapter(this, finalList);

		lv = (DragSortListView) findViewById(R.id.dslvList);
		lv.setCacheColorHint(0);
		lv.setDivider(null);
		// The activity receives the row callbacks, such as the power, multi-way and more buttons.
		adapter.setListener(this);
		lv.setAdapter(adapter);
		lv.setDragListener(onDrag);
		lv.setDropListener(onDrop);
		lv.setOnItemLongClickListener(onItemLongClick);
		lv.setOnScrollListener(onScroll);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Lol.i(TAG, "onResume");
		// Registering before the timer is posted lets the first replies reach handleAppCmd.
		observerAppCmd.addToObservable();
		// 先显示缓存的列表，再启动定时刷新
		makeListViewContent();
		// Starting at 1 rather than 0 means the first run shows the cached list without fetching,
		// unless Params.RefreshCnt is 1.
		refreshCnt = 1;
		handler.post(task);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		observerAppCmd.delFromObservable();
		handler.removeCallbacks(task);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Lol.i(TAG, TAG + ".onDestroy");
		App.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// Only the first back key event is consumed and turned into a quit confirmation; repeats
		// from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Utils.showTipsWithFinish(this,R.string.utils_tips_confirm_quit);
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
