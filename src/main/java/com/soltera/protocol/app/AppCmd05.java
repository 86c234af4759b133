/*
 * Parses a server push that carries the device list for every gateway as a JSON array, and applies
 * it to the shared device list. decomposeOptContent decodes the payload, records its MD5 in a
 * class-wide field, deserializes the array and converts each device's raw data into attributes.
 * handleCmd then merges the list into SynListDevs, using the WAN flag, and notifies observers with
 * this command. composeOptContent returns null and send does nothing, so this class only handles
 * incoming data.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.business.ToastRunnable;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 命令号:05
 * 命令名:服务器命令App刷新所有网关下的设备信息
 */
public class AppCmd05 extends AppProtocal {
	public final static byte CommandCode = 0x05;
	private static String TAG = "AppCmd05";
	/**
	 * Static, so the hash of the most recently received list is shared by every instance; it keeps
	 * its previous value if hashing throws.
	 */
	private static String md5 = "";

	private ArrayList<Devices> devList = new ArrayList<Devices>();// 返回结果，设备列表

	/**
	 * Passed to SynListDevs together with the list; it stays true unless setWanData(false) is
	 * called before handleCmd.
	 */
	private boolean isWanData = true;// 是否为WAN口数据

	public ArrayList<Devices> getDevList() {
		return devList;
	}

	public void setDevList(ArrayList<Devices> devList) {
		this.devList = devList;
	}
	
	public static String getMd5() {
		return md5;
	}

	public static void setMd5(String md5) {
		AppCmd05.md5 = md5;
	}

	public boolean isWanData() {
		return isWanData;
	}

	public void setWanData(boolean isWanData) {
		this.isWanData = isWanData;
	}

	
	public AppCmd05() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		Type calltype = new TypeToken<ArrayList<Devices>>() {
		}.getType();
		String str = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + str);
		
		// 反序列化前计算Json的MD5
		try {
			// The hash is taken over the raw JSON text before parsing, so it reflects exactly what
			// the server sent rather than the parsed objects.
			md5 = ByteUtils.getMD5HexStr(str);
			Lol.i(TAG,"反序列化前Json的MD5：" + md5);
		} catch (Exception e) {
			e.printStackTrace();
			// The toast runs on a separate thread, and parsing continues after the hashing
			// failure.
			new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_md5))
					.start();
		}
		// Gson returns null for empty input, which the null checks below and in handleCmd guard
		// against.
		devList = gson.fromJson(str, calltype);
		if (devList != null)
		for (Iterator iterator = devList.iterator(); iterator.hasNext();) {
			Devices dv = (Devices) iterator.next();
			// Null array elements are left in the list but skipped for conversion.
			if (dv != null) {
				dv.convertDataToAttr();
			}
		}
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		// 更新全局设备列表并通知观察者
		if (devList != null) {
			// Skipped entirely when parsing produced null, so observers are not notified in that
			// case.
			SynListDevs.updateAllInfoByList(devList, isWanData);
			Params.observableAppCmd.setAppCmd(this);
		}

		return 0;
	}

	public void send() {
	}

}
