/*
 * Client-sent device command 0x12 that reuses the AppCmd08 payload handling. send converts the
 * device's attributes to data, stores the device with setDev, logs the code
 * (Integer.toHexString(0x12) gives "12") and hands the composed frame to the network service.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

/**
 * 向服务器发送的设备指令。客户端发出。
 *
 */
public class AppCmd12 extends AppCmd08 {
	public static final byte CommandCode = (byte) 0x12;
	private static String TAG = "AppCmd12";
	
	public AppCmd12(){
		CmdCode[0] = CommandCode;
	}
	
	@Override
	public void send(Devices dev){
		// A null device skips the conversion but is still passed to setDev and sent.
		if(dev!=null){
			dev.convertAttrToData();
		}
		this.setDev(dev);
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(this.composeProto());
	}
}
