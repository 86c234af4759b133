/*
 * Carries command 0x43 in both directions as a JSON array of DevExtraInfo. send replaces
 * wifiExtraInfoList and passes composeProto()'s result to Params.netServices, and
 * composeOptContent writes that list as JSON bytes. For incoming data, decomposeOptContent
 * rebuilds the list from OptContent and handleCmd publishes this command to
 * Params.observableAppCmd.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.DevExtraInfo;
import com.soltera.params.Params;

import java.util.ArrayList;

public class AppCmd43 extends AppProtocal{
	public static final byte CommandCode = (byte)(0x43&0xff);	
	private static String TAG = "AppCmd43"; 
	public ArrayList<DevExtraInfo> wifiExtraInfoList = new ArrayList<DevExtraInfo>();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd43(){
		super.CmdCode[0] = CommandCode;
	}
	
	
	public ArrayList<DevExtraInfo> getWifiExtraInfoList() {
		return wifiExtraInfoList;
	}


	public void setWifiExtraInfoList(ArrayList<DevExtraInfo> wifiExtraInfoList) {
		this.wifiExtraInfoList = wifiExtraInfoList;
	}

	@Override
	public void decomposeOptContent() {
		// The TypeToken keeps the element type, so each item is built as a DevExtraInfo rather
		// than a map.
		java.lang.reflect.Type type = new TypeToken<ArrayList<DevExtraInfo>>(){}.getType();
		String jsonStr = ByteUtils.getString(super.OptContent);
		Lol.i(TAG, jsonStr);
		wifiExtraInfoList = gson.fromJson(jsonStr, type);
	}

	@Override
	public byte[] composeOptContent() {
		
		// The same list type is passed to toJson so that elements are written as DevExtraInfo.
		java.lang.reflect.Type type = new TypeToken<ArrayList<DevExtraInfo>>(){}.getType();
		String jsonStr = gson.toJson(wifiExtraInfoList, type);
		
		Lol.i(TAG, jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	public void send(ArrayList<DevExtraInfo> wifiExtraInfoList){
		// The caller's list is stored by reference, so that exact list is what gets serialized.
		this.wifiExtraInfoList = wifiExtraInfoList;
		
		//打包发送
		Params.netServices.sendMsgToServer(composeProto());
	}
	
}
