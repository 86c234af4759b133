/*
 * Keeps the camera library's registered set in step with the type-255 devices in SynListDevs and
 * copies each camera's connection state back into that list. run() must execute on a dedicated
 * thread: it prepares a Looper, creates the static handler, initializes Net and posts task, which
 * reposts itself every second. On every fifth count a tick reconciles the registered set. When the
 * shared camServices reports the server reachable, it pushes pending credential edits. It then
 * polls each camera's status.
 */
package com.soltera.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soltera.app.App;
import com.soltera.appvars.SynListCamara;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.objects.UnSyncCam;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd12;
import com.soltera.protocol.app.AppCmd43;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import www.glinkwin.com.netcamera.Net;

public class CameraServices implements Runnable {
	private Net net;

	private String TAG = "CameraServices";
	private boolean isSrvReachable;
	private Runnable task;
	private static Handler handler;
	private int refreshCnt;

	ArrayList<DevTypeFF> oList;

	public CameraServices() {
		super();
		this.isSrvReachable = false;
		task = new Runnable() {
			int unitTime = 1000;

			@Override
			public void run() {
				// refreshCnt starts at 0, so reconciliation runs on ticks 0, 5, 10 and so on.
				if (refreshCnt % 5 == 0) {
					updateCameraStates();
				}
				if (Params.camServices.isSrvReachable())
					syncForUnSyncCamList();
				refreshCamStates();
				refreshCnt++;
				handler.postDelayed(task, unitTime);
			}
		};
		oList = new ArrayList<DevTypeFF>();
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int msgId = msg.what;
			}
		};
		// Net must exist before the first tick, since every step of task calls into it.
		initVideoParam();
		handler.post(task);
		Looper.loop();
	}

	public boolean isSrvReachable() {
		return isSrvReachable;
	}

	public void setSrvReachable(boolean isSrvReachable) {
		this.isSrvReachable = isSrvReachable;
	}

	private void initVideoParam() {
		Lol.i("camera_list", "getInstance");
		net = Net.getInstance();
		net.netInit(App.mContext);
	}

	/**
	 * Diffs the device list against oList. Example: oList {A, B} and devices {A, C}: A is matched
	 * and re-registered only if its password changed, C is added, the leftover B is deleted, and
	 * oList becomes {A, C}.
	 */
	private void updateCameraStates() {
		ArrayList<DevTypeFF> nList = new ArrayList<DevTypeFF>();
		ArrayList<Devices> devList = SynListDevs.getClone();
		if (devList != null && devList.size() >= 1) {
			Iterator<Devices> it = devList.iterator();
			while (it.hasNext()) {
				Devices fde = it.next();
				if (fde.getType() == 255) {
					DevTypeFF tff = (DevTypeFF) fde;
					if (tff.getSn() != null && tff.getSn().length() >= 1) {
						tff.setStates(" ");
						nList.add(tff);
					}
				}
			}

			Iterator<DevTypeFF> oIt;
			Iterator<DevTypeFF> nIt = nList.iterator();
			while (nIt.hasNext()) {
				DevTypeFF nFF = nIt.next();
				String nSn = nFF.getSn();
				String nPwd = nFF.getPwd();
				
				boolean isFound = false;
				// search the whole old list for each new camera
				oIt = oList.iterator();
				while (oIt.hasNext()) {
					DevTypeFF oFF = oIt.next();
					String oSn = oFF.getSn();
					String oPwd = oFF.getPwd();
					// Serials match ignoring case but passwords must match exactly; a changed
					// password is applied by deleting and re-adding the camera.
					if (nSn.equalsIgnoreCase(oSn)) {
						if (!nPwd.equals(oPwd)) {
							net.delCam(nSn);
							net.addCam(nSn, nPwd, null, null);
							Lol.w(
									TAG,
									"摄像头参数：tff.getSn():" + nSn
											+ ", tff.getPwd(): ***");
						}
						isFound = true;
						// Removing each match leaves only vanished cameras in oList for the
						// deletion pass below.
						oIt.remove();
						break;
					}
				}
				if (!isFound) {
					net.addCam(nSn, nPwd, null, null);
					Lol.w(TAG, "摄像头参数：tff.getSn():" + nSn + ", tff.getPwd(): ***");
				}
			}

			// cameras left in the old list are no longer present
			oIt = oList.iterator();
			while (oIt.hasNext()) {
				DevTypeFF oFF = oIt.next();
				String oSn = oFF.getSn();
				net.delCam(oSn);
				oIt.remove();
			}

			oList = nList;

		} else {
			// A null or empty device list unregisters every tracked camera.
			for (DevTypeFF oFF : oList) {
				net.delCam(oFF.getSn());
			}
			oList.clear();
		}
	}

	/**
	 * Entries whose device is missing or not type 255 stay queued. A matched entry has its new
	 * serial and password set on the device clone and sent with AppCmd12. It is then dequeued, and
	 * that serial is removed from Net.
	 */
	private void syncForUnSyncCamList() {
		if (SynListCamara.iscamListNullOrEmpty() == false) {
			List<UnSyncCam> clist = SynListCamara.getClone();
			Iterator<UnSyncCam> it = clist.iterator();
			while (it.hasNext()) {
				UnSyncCam fde = it.next();
				Devices dev = SynListDevs.getDevCloneById(fde.getId());
				if (dev != null && dev.getType() == 255) {
					DevTypeFF tff = (DevTypeFF) dev;
					tff.setSn(fde.getSn());
					tff.setPwd(fde.getPwd());
					new AppCmd12().send(tff);
					SynListCamara.removeDevById(fde.getId());
					net.delCam(fde.getSn());
				}
			}
		}
	}

	/**
	 * Writes back and broadcasts AppCmd43 only when the polled state differs from the device
	 * list's online flag.
	 */
	private void refreshCamStates() {
		boolean isListEmpty = (oList == null) | (oList.size() < 1);
		if (!isListEmpty) {
			Iterator<DevTypeFF> it = oList.iterator();
			while (it.hasNext()) {
				DevTypeFF tff = it.next();
				if (tff != null && tff.getSn() != null) {
					int camSts = net.getCamStatus(tff.getSn());
					boolean isOnl = false;
					// the low 16 bits of the status carry the connection state
					if ((camSts & 0xffff) == 4) {
						isOnl = true;
					} else {
						// Codes 3, 5, 7 and 8 also mean online and 0, 1, 2 and 6 offline; any
						// other value leaves isOnl false.
						switch (camSts & 0xffff) {
						case 3:
						case 4:
						case 5:
						case 7:
						case 8:
							isOnl = true;
							break;
						case 0:
						case 1:
						case 2:
						case 6:
							isOnl = false;
							break;
						default:
							break;
						}
					}

					if (tff.getSn() != null && tff.getId() != null) {
						String devId = tff.getId();
						Devices clone = SynListDevs.getDevCloneById(devId);
						if (clone != null) {
							boolean onlineInList = clone.isOnline();
							if (isOnl != onlineInList) {
								clone.setOnline(isOnl);
								SynListDevs.updateStatsByDev(clone);
								Params.observableAppCmd.setAppCmd(new AppCmd43());
							}
						} else {
							continue;
						}
					}
				}
			}
		}
	}
}
