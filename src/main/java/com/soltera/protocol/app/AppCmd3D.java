/*
 * Handles command 0x3D as a JSON array of ItemSceneDevices. decomposeOptContent decodes OptContent
 * into sceneDevList, reading Devices through JsonParseAdapter, and converts each entry's ctrlinfo
 * data into attributes. handleCmd then publishes this command to Params.observableAppCmd.
 * composeOptContent can write sceneDevList back as JSON bytes, but send does nothing.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.params.Params;

import java.util.ArrayList;

public class AppCmd3D extends AppProtocal{
	public static final byte CommandCode = (byte)(0x3d&0xff);	
	private static String TAG = "AppCmd3D";
	private ArrayList<ItemSceneDevices> sceneDevList = new ArrayList<ItemSceneDevices>();
	public AppCmd3D(){
		super.CmdCode[0] = CommandCode;
	}
	
	
	public ArrayList<ItemSceneDevices> getSceneDevList() {
		return sceneDevList;
	}


	public void setSceneDevList(ArrayList<ItemSceneDevices> sceneDevList) {
		this.sceneDevList = sceneDevList;
	}


	public void send() {
		//do nothing
	}

	/**
	 * 解析过程
	 * 	1：将OptContent转成JsonCString
	 *  2：将Json String反序列化成Java对象
	 */
	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder()						
						.registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>())
						.excludeFieldsWithoutExposeAnnotation()
						.setPrettyPrinting()
						.create();
		
		// The TypeToken keeps the element type, so each array item becomes an ItemSceneDevices
		// instead of a generic map.
		java.lang.reflect.Type type = new TypeToken<ArrayList<ItemSceneDevices>>(){}.getType();
		
		String jsonStr = ByteUtils.getString(super.OptContent);
		
		Lol.i(TAG, "反序列化前：" + jsonStr);

		sceneDevList = gson.fromJson(jsonStr, type);
		
		//convert data to object
		for(ItemSceneDevices isd : sceneDevList){
			if(isd.getCtrlinfo() != null)
				isd.getCtrlinfo().convertDataToAttr();
		}
		
		
	}
	
	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	/**
	 * 处理过程
	 * 	1：将Java对象转成JsonString
	 *  2: Json String 字符串转成字节数组
	 */
	@Override
	public byte[] composeOptContent() {
		// No adapter is registered when encoding, and the list is written as currently held
		// without converting attributes first.
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting()
				.create();
		
		// The same list type is given to toJson so that elements are written as ItemSceneDevices.
		java.lang.reflect.Type type = new TypeToken<ArrayList<ItemSceneDevices>>(){}.getType();
		String jsonStr = gson.toJson(sceneDevList, type);
		
		
		Lol.i(TAG, "序列化前：" + jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}
	
	
}
