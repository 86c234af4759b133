/*
 * Heartbeat command 0x00 that keeps the link to the server alive. Its body is empty, so composing
 * and decoding do nothing and handleCmd returns 0; only send does any work.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.params.Params;

public class AppCmd00 extends AppProtocal {
	public static final byte CommandCode=0x00;
	private static String TAG="AppCmd00";
	
	/**
	 * 设置命令0x00 P2P连接保持
	 */
	public AppCmd00(){
		super();
		CmdCode[0]=CommandCode;
	}
	
	/*
	 * 构造命令消息体 
	 */
	@Override
	public byte[] composeOptContent() {
		byte[] content={};// content为空
		return content;
	}
	
	/*
	 * 解析命令消息体
	 */
	@Override
	public void decomposeOptContent() {
		return;// content为空
	}
	
	/*
	 * 处理本协议消息
	 */
	@Override
	public int handleCmd() {
		return 0;
	}
	
	/**
	 *  向服务器发送心跳保持
	 */
	public void send() {
		// The logged code is the literal 0, which matches CommandCode.
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString((int)0));
		Params.netServices.sendMsgToServer(composeProto());
	}	

}
