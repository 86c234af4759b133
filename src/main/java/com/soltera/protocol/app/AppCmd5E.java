/*
 * Sends command 0x5E to the server with an id, start and end time strings, a group and an integer
 * time zone. send copies these arguments into appJson5E and then passes the bytes from
 * composeProto() to Params.netServices.sendMsgToServer. composeOptContent renders appJson5E as
 * pretty-printed JSON of its @Expose fields. Replies with this code are neither parsed nor
 * handled.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson5E;

/**
 * 指令号：5E
  * 发送函数：send
  * 回应指令解析: 无
 *
 */
public class AppCmd5E extends AppProtocal{
	public static final byte CommandCode = 0x5E;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson5E appJson5E = new AppCmdJson5E();
	
	Gson gson;
	private static String TAG = AppCmd5E.class.getSimpleName();
	
	public AppCmd5E()
	{
		CmdCode[0] = CommandCode;
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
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
		String jsontmpstr;		
		jsontmpstr = gson.toJson(appJson5E,AppCmdJson5E.class);
		Lol.i(TAG,jsontmpstr);
		return ByteUtils.putString(jsontmpstr);
	}
	
	/**
	 * stime and etime go to setStart and setEnd unchanged; their format is not checked here.
	 */
	public void send(String id,String stime,String etime,String group,int tzone)
	{
		appJson5E.setId(id);
		appJson5E.setStart(stime);
		appJson5E.setEnd(etime);
		appJson5E.setGroup(group);
		appJson5E.setTzone(tzone);
		Lol.i(TAG,"向服务器发送的指令号："+Integer.toHexString(CommandCode));
	    Params.netServices.sendMsgToServer(composeProto()); 
	}

}
