/*
 * Sends the server a request for one device's information. send stores the given id in the JSON
 * holder, then builds and sends the frame. composeOptContent supplies the payload by serializing
 * that holder, keeping only exposed fields. Nothing is decoded on receipt, and handleCmd does
 * nothing.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson06;

/**
 * 命令号:06
 * 命令名:App向服务器请求指定设备的信息
 */
public class AppCmd06 extends AppProtocal {
	public final static byte CommandCode = 0x06;
	private static String TAG = "AppCmd06";

	private AppCmdJson06 appCmdJson06 = new AppCmdJson06();
	
	
	

	public AppCmd06() {
		super();
		CmdCode[0] = CommandCode;
	}
	/**
	 * Instance field initializers run before the constructor body, so gson is ready before any
	 * compose call.
	 */
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson06);
		Lol.i(TAG, jsonStr);

		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(String gwMAC) {
		appCmdJson06.setDevid(gwMAC);
		// toHexString does not pad, so the code 0x06 is logged as "6".
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
