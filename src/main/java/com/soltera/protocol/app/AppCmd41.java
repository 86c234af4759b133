/*
 * Receives command 0x41. decomposeOptContent turns the OptContent bytes into a new AppCmdJson41
 * through the shared Gson instance. handleCmd then hands this command to Params.observableAppCmd,
 * so the decoded object can be read with getAppCmdJson41. composeOptContent returns null and send
 * is empty.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson41;

public class AppCmd41 extends AppProtocal{

	public static final byte CommandCode = (byte)(0x41&0xff);	
	private static String TAG = "AppCmd41"; 
	
	private AppCmdJson41 appCmdJson41 = new AppCmdJson41();
	
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting()
			.create();
	
	public AppCmd41(){
		super.CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson41 getAppCmdJson41() {
		return appCmdJson41;
	}


	public void setAppCmdJson41(AppCmdJson41 appCmdJson41) {
		this.appCmdJson41 = appCmdJson41;
	}

	public void send() {
		//do nothing
	}

	@Override
	public void decomposeOptContent() {
		String jsonStr = ByteUtils.getString(super.OptContent);
		Lol.i(TAG, jsonStr);
		// No adapter is registered, so Gson fills only the @Expose fields by reflection, and the
		// previous appCmdJson41 is replaced.
		appCmdJson41 = gson.fromJson(jsonStr, AppCmdJson41.class);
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

}
