/*
 * Client-sent command 0x22 that identifies a scheduled task by its id. send stores the id in
 * AppCmdJson22 and sends the composed frame. composeOptContent serializes the object with the
 * shared Gson, logs the JSON and returns it as payload bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson22;

/**
 * 向服务器发送带定时任务编号的指令。
 *
 */
public class AppCmd22 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x22;
	private static String TAG = "AppCmd22";
	private AppCmdJson22 appCmdJson22 = new AppCmdJson22();
	Gson gson = new GsonBuilder()
	.excludeFieldsWithoutExposeAnnotation()
	.setPrettyPrinting().create();
	
	public AppCmd22(){
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
	
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson22, AppCmdJson22.class);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);		
	}

	@Override
	public int handleCmd() {
		return 0;
	}
	
	public void send(String schedid){
		// The id is kept on the instance, so a later send without a new id would reuse it.
		appCmdJson22.setSchedid(schedid);
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(this.composeProto());
	}
}
