/*
 * Receives command 0x35, whose content is a JSON array of scenes. decomposeOptContent turns the
 * OptContent bytes into sceneList. handleCmd then copies that list into SynListScene and publishes
 * this command to Params.observableAppCmd, so decoding has to come first. composeOptContent
 * returns null and send does nothing, so the class is only used for incoming data.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.appvars.SynListScene;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;

import java.util.ArrayList;

public class AppCmd35 extends AppProtocal{
	public static final byte CommandCode = (byte)(0x35&0xff);	
	private static String TAG = "AppCmd35"; 
	public ArrayList<SceneMode> sceneList = new ArrayList<SceneMode>();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd35(){
		super.CmdCode[0] = CommandCode;
	}
	
	public ArrayList<SceneMode> getSceneList() {
		return sceneList;
	}

	public void setSceneList(ArrayList<SceneMode> sceneList) {
		this.sceneList = sceneList;
	}

	public void send() {
		//do nothing
	}

	@Override
	public void decomposeOptContent() {
		// The anonymous TypeToken keeps the generic element type, so Gson builds SceneMode objects
		// rather than plain maps.
		java.lang.reflect.Type type = new TypeToken<ArrayList<SceneMode>>(){}.getType();
		String jsonStr = ByteUtils.getString(super.OptContent);
		Lol.i(TAG, jsonStr);
		sceneList = gson.fromJson(jsonStr, type);
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		SynListScene.replaceByListClone(sceneList);
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
}
