/*
 * Receives command 0xFC, a list of devices and their status. decomposeOptContent parses the body
 * as a JSON array of Devices through JsonParseAdapter and calls convertDataToAttr on each non-null
 * entry. handleCmd passes a non-empty list to SynListDevs.updateStatsByList first and only then
 * publishes this object on Params.observableAppCmd. Decoding must run first, because handleCmd
 * reads devList.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 指令号：FC
  * 函数作用：服务器返回的设备列表及其状态
  * 发送函数：default
  * 回应指令解析: default:用返回的列表更新内存中的设备状态，然后存入observable
 *
 */
public class AppCmdFC extends AppProtocal{
	public static final byte CommandCode = (byte) 0xFC;
	
	/**
	 * 设备列表
	 */
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	
	private static String TAG = AppCmdFC.class.getSimpleName();
	
	public AppCmdFC()
	{
		CmdCode[0] = CommandCode;
	}
	
	
	public ArrayList<Devices> getDevList() {
		return devList;
	}


	public void setDevList(ArrayList<Devices> devList) {
		this.devList = devList;
	}


	@Override
	public void decomposeOptContent()
	{
		Gson gson = new GsonBuilder()
  	    .registerTypeAdapter(Devices.class,new JsonParseAdapter<Devices>())
  	    .excludeFieldsWithoutExposeAnnotation()
  	    .setPrettyPrinting()
  	    .create();
		// The TypeToken keeps the ArrayList<Devices> element type that erasure would drop, so the
		// entries become Devices objects and not generic maps.
		Type listType = new TypeToken<ArrayList<Devices>>() {}.getType();
		String cmdbodystr = ByteUtils.getString(OptContent);
		Lol.i(TAG,"反序列化前："+cmdbodystr);
		devList = gson.fromJson(cmdbodystr, listType);
		// Gson returns null for empty input, which leaves devList null and skips the conversion
		// loop.
		if (devList == null) return;
		Iterator<Devices> it = devList.iterator();
		while(it.hasNext()){
			Devices dev = it.next();
			if(dev == null) continue;
			dev.convertDataToAttr();
		}
	}
	@Override
	public int handleCmd() {
		// A null or empty list neither updates the in-memory state nor notifies observers.
		if (devList==null || devList.size()<1) return 0;
		SynListDevs.updateStatsByList(devList); //更新内存列表中状态。
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		return null;
	}
	
	public void send(){
		
	}

}
