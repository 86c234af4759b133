/*
 * Client-sent request command 0x16 that carries no content. send logs the code and passes the
 * composed frame to the network service.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 不带内容的请求指令。客户端发出。
 *
 */
public class AppCmd16 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x16;
	private static String TAG = "AppCmd16";
	
	public AppCmd16(){
		CmdCode[0] = CommandCode;
	}
	
	public void send(){
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(this.composeProto());
	}

	@Override
	public void decomposeOptContent() {
		
	}

	@Override
	public byte[] composeOptContent() {
		// Returns a zero-length array rather than null, so the payload is empty.
		byte[] infoBuf = new byte[0];
		return infoBuf;
	}

	@Override
	public int handleCmd() {
		return 0;
	}
}
