/*
 * Receives a server push that describes one device's current configuration. decomposeOptContent
 * deserializes the JSON payload into dev through the device adapter and converts its data into
 * attributes. handleCmd passes the whole command to the observable, so listeners read the result
 * through getDev. Nothing goes out: send only stores the device, and composeOptContent returns
 * null.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

/**
 * 命令号:07
 * 命令名:服务器命令App告知当前设备的配置
 */
public class AppCmd07 extends AppProtocal {
	public final static byte CommandCode = 0x07;
	private static String TAG = "AppCmd07";
	protected Devices dev;

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	
	public AppCmd07() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		String str = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + str);
		// A null parse result leaves dev null, yet handleCmd still notifies observers, so
		// listeners must check getDev for null.
		dev = gson.fromJson(str, Devices.class);
		if (dev != null) {
			dev.convertDataToAttr();
		}
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);

		return 0;
	}

	public void send(Devices device) {
		setDev(device);
	}

}
