/*
 * Handles a server push that updates the status of one device. decomposeOptContent deserializes
 * the device with the adapter, converts its data to attributes and logs both a status summary and
 * its JSON form. handleCmd passes the device to SynListDevs.updateStatsByDev and then notifies
 * observers with this command. composeOptContent can serialize dev in the reverse direction, but
 * send only stores the device and blanks its name and place without transmitting anything.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

/**
 * 命令号:09 命令名:服务器命令App刷新指定设备的状态
 */
public class AppCmd09 extends AppProtocal {
	public final static byte CommandCode = 0x09;
	private static String TAG = "AppCmd09";
	protected Devices dev;

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	
	public AppCmd09() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		String str = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + str);
		dev = gson.fromJson(str, Devices.class);
		if (dev != null) {
			dev.convertDataToAttr();
			// Both log lines run only when parsing produced a device.
			Lol.i(TAG, dev.toStatusString());
			Lol.i(TAG, dev.toJSON());
		}
	}

	@Override
	public byte[] composeOptContent() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		dev.convertAttrToData();
		String jsonStr = gson.toJson(dev);
		
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		// Runs whether or not parsing produced a device, and observers are notified afterwards in
		// either case.
		SynListDevs.updateStatsByDev(dev);

		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	public void send(Devices device) {
		setDev(device);
		// This changes the caller's object, so the device passed in keeps an empty name and place.
		device.setName("");
		device.setPlace("");
	}

}
