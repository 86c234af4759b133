/*
 * Handles the server's confirmation that a device was deleted. decomposeOptContent parses the
 * reply with the device adapter and converts the nested device's data into attributes. handleCmd
 * removes that device by id from the favorites list and then from the device list, and notifies
 * observers. Nothing happens when the reply reports failure or carries no device. This class sends
 * nothing.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson11;

/**
 * 命令号:11 命令名:服务器回复App确认删除设备
 */
public class AppCmd11 extends AppProtocal {
	public final static byte CommandCode = 0x11;
	private static String TAG = "AppCmd11";
	private AppCmdJson11 appCmdJson11 = new AppCmdJson11();

	public AppCmdJson11 getAppCmdJson11() {
		return appCmdJson11;
	}

	public void setAppCmdJson11(AppCmdJson11 appCmdJson11) {
		this.appCmdJson11 = appCmdJson11;
	}

	

	public AppCmd11() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		String str = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + str);
		appCmdJson11 = gson.fromJson(str, AppCmdJson11.class);
		// Conversion runs only when the reply includes a device.
		if (appCmdJson11.getInfo() != null) {
			appCmdJson11.getInfo().convertDataToAttr();
		}
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		if (appCmdJson11.isResult()) {
			Devices delDev = appCmdJson11.getInfo();

			// Both the success flag and a present device are needed, since removal uses the
			// device's id.
			if (delDev != null) {
				// 从收藏列表和设备列表中移除该设备
				SynListFavor.removeDevById(delDev.getId());
				// The device is removed from the favorites list first and from the device list
				// second; both removals use the same id.
				SynListDevs.removeDevById(delDev.getId());

				// Observers are notified only after both lists have been updated.
				Params.observableAppCmd.setAppCmd(this);
			}
		}

		return 0;
	}

	public void send() {
	}
}
