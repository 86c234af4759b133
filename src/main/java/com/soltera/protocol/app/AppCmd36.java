/*
 * Sends command 0x36 carrying one scene-device entry. send builds a SceneDevices from the scene id
 * and enabled flag, then stores it and the controlled device in itemSceneDev. It passes
 * composeProto()'s result to Params.netServices. composeOptContent serializes itemSceneDev to JSON
 * bytes using only @Expose fields. Incoming content is not decoded, and handleCmd just returns 0.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;

public class AppCmd36 extends AppProtocal{
	public static final byte CommandCode = (byte)(0x36&0xff);	
	private static String TAG = "AppCmd36"; 
	protected ItemSceneDevices itemSceneDev = new ItemSceneDevices();;
	public AppCmd36(){
		super.CmdCode[0] = CommandCode;
	}
	
	public ItemSceneDevices getItemSceneDev() {
		return itemSceneDev;
	}

	public void setItemSceneDev(ItemSceneDevices itemSceneDev) {
		this.itemSceneDev = itemSceneDev;
	}

	@Override
	public void decomposeOptContent() {
		
	}

	@Override
	public int handleCmd() {
		return 0;
	}
	
	/**
	 * 处理过程
	 * 	1：将Java对象转成JsonString
	 *  2: Json String 字符串转成字节数组
	 */
	@Override
	public byte[] composeOptContent() {
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting()
				.create();
		
		//convert 属性 to data before send
		if(itemSceneDev.getCtrlinfo() != null)
			itemSceneDev.getCtrlinfo().convertAttrToData();
		
		
		String jsonStr = gson.toJson(itemSceneDev, ItemSceneDevices.class);
		
		Lol.i(TAG, "序列化前：" + jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}
	
	
	public void send(String sceneid,boolean eanbled,Devices ctrlnfo){
		SceneDevices sceneDev = new SceneDevices();
		sceneDev.setSceneid(sceneid);
		sceneDev.setEnabled(eanbled);
		//赋值
		itemSceneDev.setScenedev(sceneDev);
        itemSceneDev.setCtrlinfo(ctrlnfo);
		
		// The byte is widened to int before formatting, so code 0x36 is logged as "36".
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		//打包发送
		Params.netServices.sendMsgToServer(composeProto());
	}
	
}
