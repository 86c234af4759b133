/*
 * Sends command 0x3C identifying one scene. send sets the scene id on appCmdJson3C and passes
 * composeProto()'s result to Params.netServices, while composeOptContent writes appCmdJson3C's
 * @Expose fields as JSON bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson3C;

public class AppCmd3C extends AppProtocal{

	public static final byte CommandCode = (byte)(0x3c&0xff);	
	private static String TAG = "AppCmd3C"; 
	
	private AppCmdJson3C appCmdJson3C= new AppCmdJson3C();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd3C(){
		super.CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {

	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson3C, AppCmdJson3C.class);
		
		Lol.i(TAG, jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(String sceneid){
		
		// Only the scene id is set here. Any other @Expose fields of appCmdJson3C keep their
		// earlier values, because the same object is reused on every send.
		appCmdJson3C.setSceneid(sceneid);
		
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		//打包发送
		Params.netServices.sendMsgToServer(composeProto());
	}
	
}
