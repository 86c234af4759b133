/*
 * User information command 0x17 holding name, password, phone and email in an AppCmdJson17.
 * composeOptContent serializes that object with the shared Gson (only @Expose fields) into payload
 * bytes. handleCmd publishes this command to the observable.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson17;

/**
 * 用户信息指令，包含用户名、密码、电话和邮箱。
 *
 */
public class AppCmd17 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x17;
	private static String TAG = "AppCmd17";
	private AppCmdJson17 appCmdJson17 = new AppCmdJson17();
	Gson gson =  new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting().create();
	
	
	public AppCmd17(){
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson17 getAppCmdJson17() {
		return appCmdJson17;
	}

	public void setAppCmdJson17(AppCmdJson17 appCmdJson17) {
		this.appCmdJson17 = appCmdJson17;
	}

	/**
	 * Copies username, password, phone and email onto appCmdJson17, which composeOptContent later
	 * serializes. Values are stored as given, including null.
	 */
	public void send(String castAction,String username,String password,String phone,String email){
		appCmdJson17.setName(username);
		appCmdJson17.setPass(password);
		appCmdJson17.setPhone(phone);
		appCmdJson17.setEmail(email);
	}

	@Override
	public void decomposeOptContent() {
	
	}

	@Override
	public byte[] composeOptContent() {
		// Each call serializes the object's current field values.
		String jsonStr = gson.toJson(appCmdJson17,AppCmdJson17.class); 
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);	
		return 0;
	}
}
