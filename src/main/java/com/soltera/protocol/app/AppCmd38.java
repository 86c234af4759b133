/*
 * Sends command 0x38 naming a scene and a device. send stores both ids in appCmdJson38, logs the
 * command code and passes composeProto()'s result to Params.netServices. composeOptContent
 * serializes appCmdJson38's @Expose fields to JSON bytes. Incoming content is not decoded.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson38;

public class AppCmd38 extends AppProtocal{
	
	public static final byte CommandCode = (byte)(0x38&0xff);	
	private static String TAG = "AppCmd38"; 
	
	private AppCmdJson38 appCmdJson38  = new AppCmdJson38();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd38(){
		super.CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson38, AppCmdJson38.class);
		
		Lol.i(TAG, jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}
	
	public void send(String sceneid,String devid){
		
		appCmdJson38.setSceneid(sceneid);
		appCmdJson38.setDevid(devid);
		
		// Integer.toHexString widens the byte to int, so code 0x38 is logged as "38".
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		//打包发送
		Params.netServices.sendMsgToServer(composeProto());
	}

}
