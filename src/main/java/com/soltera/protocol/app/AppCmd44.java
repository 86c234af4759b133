/*
 * Sends command 0x44 with a JSON array of SceneMode. send replaces sceneList with the given list,
 * logs the command code and passes composeProto()'s result to Params.netServices.
 * composeOptContent writes sceneList's @Expose fields as JSON bytes. Incoming content is not
 * decoded, and handleCmd returns 0.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;

import java.util.ArrayList;

public class AppCmd44 extends AppProtocal{
	public static final byte CommandCode = (byte)(0x44&0xff);	
	private static String TAG = "AppCmd44"; 
	public ArrayList<SceneMode> sceneList = new ArrayList<SceneMode>();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd44(){
		super.CmdCode[0] = CommandCode;
	}
	
	
	public ArrayList<SceneMode> getSceneList() {
		return sceneList;
	}


	public void setSceneList(ArrayList<SceneMode> sceneList) {
		this.sceneList = sceneList;
	}

	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {
		
		// The TypeToken gives Gson the element type, so each element is written as a SceneMode.
		java.lang.reflect.Type type = new TypeToken<ArrayList<SceneMode>>(){}.getType();
		String jsonStr = gson.toJson(sceneList, type);
		
		Lol.i(TAG, jsonStr);
		
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}
	
	public void send(ArrayList<SceneMode> favorList){
		// The given list is kept by reference rather than copied.
		this.sceneList = favorList;
		
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		//打包发送
		Params.netServices.sendMsgToServer(composeProto());
	}
	
}
