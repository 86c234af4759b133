/*
 * Client-sent command 0x18 that sets a scheduled task together with device control information.
 * send stores the task and device in AppCmdJson18 and sends the composed frame. composeOptContent
 * converts the device's attributes to data, then serializes the whole object as JSON bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson18;

/**
 * 由用户向服务器发送设置定时任务的指令，带有设备控制信息。
 *
 */
public class AppCmd18 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x18;
	private static String TAG = "AppCmd18";
	private AppCmdJson18 appCmdJson18 = new AppCmdJson18();
	
	public AppCmd18(){
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
	
	}

	@Override
	public byte[] composeOptContent() {
		Gson gson =  new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		// Conversion has to run before toJson so the device's converted data is written. When
		// there is no control device, the task is serialized alone.
		if(appCmdJson18.getCtrlinfo()!=null){
			appCmdJson18.getCtrlinfo().convertAttrToData();		// 属性转为数据。
		}
		String jsonStr = gson.toJson(appCmdJson18,AppCmdJson18.class); 
		Lol.i(TAG, "序列化前："+jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}
	
	/**
	 * Task and device must be set here before composeProto, because composeOptContent reads them
	 * from appCmdJson18.
	 */
	public void send(ScheduleTask task,Devices devInfo){
		appCmdJson18.setSchedinfo(task);
		appCmdJson18.setCtrlinfo(devInfo);
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(this.composeProto());
	}
}
