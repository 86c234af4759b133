/*
 * Client-sent command 0x14 that changes the user's password or contact details. send merges its
 * two string arguments with the default user saved in preferences into an AppCmdJson14, then sends
 * the composed frame. The protocol base calls composeOptContent, which serializes that object with
 * the shared Gson into the payload bytes. What the arguments mean depends on chpass.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson14;

/**
 * 向服务器发送的 修改用户属性指令。
 * 客户端发出。
 *
 */
public class AppCmd14 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x14;
	private static String TAG = "AppCmd14";
	private AppCmdJson14 appCmdJson14 = new AppCmdJson14();
	Gson gson =  new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting().create();		
	
	public AppCmd14(){
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson14 getAppCmdJson14() {
		return appCmdJson14;
	}

	public void setAppCmdJson14(AppCmdJson14 appCmdJson14) {
		this.appCmdJson14 = appCmdJson14;
	}

	public void send(boolean chpass,String oldPassOrEmail,
			String newPassOrPhone){	
		// The flag is stored before the default-user check, so it stays on appCmdJson14 even when
		// nothing is sent.
		appCmdJson14.setChangepass(chpass);
		ItemUserDropDown udd = MyPreference.getDefUser(App.mContext);	
		// Without a saved default user, nothing is sent.
		if(udd!=null){
			// Password change: the first argument becomes oldpass outside info and the second
			// becomes the new password. Userid, email and phone come from the default user.
			if(chpass){
				appCmdJson14.setOldpass(oldPassOrEmail);
				appCmdJson14.getInfo().setPass(newPassOrPhone);
				appCmdJson14.getInfo().setUserid(udd.getUserid());
				appCmdJson14.getInfo().setEmail(udd.getEmail());
				appCmdJson14.getInfo().setPhone(udd.getPhone());	
				appCmdJson14.getInfo().setOffset(udd.getOffset());		// 保留默认用户的offset。
			}
			else{
				appCmdJson14.getInfo().setPass(udd.getPass());
				appCmdJson14.getInfo().setUserid(udd.getUserid());
				appCmdJson14.getInfo().setEmail(oldPassOrEmail);
				appCmdJson14.getInfo().setPhone(newPassOrPhone);
				appCmdJson14.getInfo().setOffset(udd.getOffset());		// 保留默认用户的offset。
			}
			Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
			Params.netServices.sendMsgToServer(this.composeProto());
		}
	}

	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson14,AppCmdJson14.class); 
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}
}
