/*
 * Server-sent batch of scheduled tasks, command 0x25. decomposeOptContent parses the OptContent
 * JSON array into a list of ItemScheduleTask, decoding Devices through JsonParseAdapter. It then
 * converts each task's control device from data to attributes. handleCmd publishes this command to
 * the observable, and listeners take the tasks from getSchedTaskList.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 服务器发往客户端的批量定时任务。服务器发出。
 *
 */
public class AppCmd25 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x25;
	private static String TAG = "AppCmd25";
	private ArrayList<ItemScheduleTask> schedTaskList = new ArrayList<ItemScheduleTask>();
	
	public AppCmd25(){
		CmdCode[0] = CommandCode;
	}

	public ArrayList<ItemScheduleTask> getSchedTaskList() {
		return schedTaskList;
	}

	public void setSchedTaskList(ArrayList<ItemScheduleTask> schedTaskList) {
		this.schedTaskList = schedTaskList;
	}

	@Override
	public void decomposeOptContent() {
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class,  
				new JsonParseAdapter<Devices>())
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		// TypeToken keeps the ArrayList<ItemScheduleTask> element type that erasure would drop, so
		// Gson builds ItemScheduleTask objects.
		Type type = new TypeToken<ArrayList<ItemScheduleTask>>(){}.getType(); 		
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前："+jsonStr);
		// The parsed list replaces the field, discarding the initial empty list. An empty JSON
		// array yields an empty list and no conversions.
		schedTaskList = gson.fromJson(jsonStr, type);
		// Every task is converted in list order; a list of three tasks converts three control
		// devices.
		Iterator<ItemScheduleTask> it = schedTaskList.iterator();
		while(it.hasNext()){
			ItemScheduleTask ist = it.next();
			ist.getCtrlinfo().convertDataToAttr();		// 数据转为属性。
		}
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	public void send(){
	}
}
