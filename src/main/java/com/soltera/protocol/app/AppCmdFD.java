/*
 * Sends command 0xFD with an empty body. composeOptContent returns a zero-length array, and send
 * passes the bytes from composeProto() to Params.netServices.sendMsgToServer. Incoming 0xFD
 * messages are ignored.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 指令号：FD
  * 函数作用：发送不带内容的指令
  * 发送函数：send
  * 回应指令解析: 无
 *
 */
public class AppCmdFD extends AppProtocal{
	public static final byte CommandCode = (byte) 0xFD;
	
	private static String TAG = AppCmdFD.class.getSimpleName();
	
	public AppCmdFD()
	{
		CmdCode[0] = CommandCode;
	}
	
	
	@Override
	public void decomposeOptContent()
	{
	}
	
	
	@Override
	public int handleCmd() {
		return 0;
	}	
	
	@Override
	public byte[] composeOptContent() {
		return new byte[0];
	}	
	
	public void send(){
		// CommandCode is a negative byte, so toHexString sign-extends it and the text shows
		// fffffffd.
		Lol.i(TAG,"向服务器发送的指令号："+Integer.toHexString(CommandCode));
	     Params.netServices.sendMsgToServer(composeProto());
	}

}
