/*
 * Uses one JSON holder in both directions. decomposeOptContent replaces appCmdJson0B with the
 * parsed payload, and handleCmd then notifies observers with this command. composeOptContent
 * serializes whatever the holder contains at that moment. send does nothing, so this class never
 * transmits on its own.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson0B;

/**
 * 命令号:0B
 */
public class AppCmd0B extends AppProtocal {
	public final static byte CommandCode = 0x0B;
	private static String TAG = "AppCmd0B";
	private AppCmdJson0B appCmdJson0B = new AppCmdJson0B();

	public AppCmdJson0B getAppCmdJson0B() {
		return appCmdJson0B;
	}

	public void setAppCmdJson0B(AppCmdJson0B appCmdJson0b) {
		this.appCmdJson0B = appCmdJson0b;
	}

	
	public AppCmd0B() {
		super();
		CmdCode[0] = CommandCode;
	}
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	@Override
	public void decomposeOptContent() {

		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		// The holder is replaced outright, so values set earlier are lost; for empty input Gson
		// returns null, and getAppCmdJson0B then yields null.
		appCmdJson0B = gson.fromJson(jsonStr, AppCmdJson0B.class);

	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson0B, AppCmdJson0B.class);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		// Observers are notified unconditionally, including when parsing produced null.
		Params.observableAppCmd.setAppCmd(this);

		return 0;
	}

	public void send() {
	}

}
