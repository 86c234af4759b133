/*
 * Sends the user's registration details to the server. send fills the JSON holder with the name,
 * password, phone, e-mail, a zero offset and the lowercased default locale, then composes and
 * sends the frame. composeOptContent serializes that holder with the class's Gson instance,
 * keeping exposed fields only. The holder can also be read or replaced through its accessors
 * before sending.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson0A;

import java.util.Locale;

/**
 * 命令号:0A
 * 命令名:App向服务器发送用户注册信息
 */
public class AppCmd0A extends AppProtocal {
	public final static byte CommandCode = 0x0A;
	private static String TAG = "AppCmd0A";
	private AppCmdJson0A appCmdJson0A = new AppCmdJson0A();
	
	

	public AppCmdJson0A getAppCmdJson0A() {
		return appCmdJson0A;
	}

	public void setAppCmdJson0A(AppCmdJson0A appCmdJson0a) {
		this.appCmdJson0A = appCmdJson0a;
	}

	
	public AppCmd0A() {
		super();
		CmdCode[0] = CommandCode;
	}
	/**
	 * Field initializers run before the constructor body, so gson exists before composeOptContent
	 * can be called.
	 */
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	@Override
	public void decomposeOptContent() {

	}

	@Override
	public byte[] composeOptContent() {

		String jsonStr = gson.toJson(appCmdJson0A, AppCmdJson0A.class);

		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(String username, String password,String phone,String email) {
		appCmdJson0A.setName(username);
		appCmdJson0A.setPass(password);
		appCmdJson0A.setPhone(phone);
		appCmdJson0A.setEmail(email);
		// The offset is always sent as 0, whatever was stored before.
		appCmdJson0A.setOffset(0);
		// The locale string is lowercased, so a default locale of zh_CN is sent as "zh_cn".
		appCmdJson0A.setLocale(Locale.getDefault().toString().toLowerCase());
		
		// The code 0x0A is logged without padding, as "a".
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}

}
