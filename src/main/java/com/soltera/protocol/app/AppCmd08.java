/*
 * Sends one device's information to the server. send stores the device, blanks its name and place,
 * then composes and sends the frame. composeOptContent first converts the device's attributes back
 * into raw data and then serializes only its exposed fields. Nothing is decoded on receipt.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

/**
 * 命令号:08
 * 命令名:App向服务器发送设备信息
 */
public class AppCmd08 extends AppProtocal {
	public final static byte CommandCode = 0x08;
	private static String TAG = "AppCmd08";
	protected Devices dev;

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	
	public AppCmd08() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {

	}

	@Override
	public byte[] composeOptContent() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

		if (dev != null) {
			// Converting attributes to data before serializing is what puts the current attribute
			// values into the JSON.
			dev.convertAttrToData();
		}
		String jsonStr = gson.toJson(dev);
		Lol.i(TAG, "序列化前：" + jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(Devices device) {
		setDev(device);
		// These setters change the caller's own object, so its name and place stay empty after
		// sending.
		device.setName("");
		device.setPlace("");
		
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());

	}

}
