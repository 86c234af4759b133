/*
 * Sends command 0x40 carrying a domain name and a port. send stores both values in appCmdJson40,
 * logs the command code and passes composeProto()'s result to Params.netServices.
 * composeOptContent writes appCmdJson40's @Expose fields as JSON bytes. Incoming content is not
 * decoded.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson40;

public class AppCmd40 extends AppProtocal{
	
	public static final byte CommandCode = (byte)(0x40&0xff);	
	private static String TAG = "AppCmd40"; 
	
	private AppCmdJson40 appCmdJson40  = new AppCmdJson40();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd40(){
		super.CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson40, AppCmdJson40.class);
		
		Lol.i(TAG, jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	
	public void send(String dn,int port){
		
		// Both values go straight into the reused appCmdJson40 without any range or null check
		// here.
		appCmdJson40.setDn(dn);
		appCmdJson40.setPort(port);
		
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		//打包发送
		Params.netServices.sendMsgToServer(composeProto());
	}
	
}
