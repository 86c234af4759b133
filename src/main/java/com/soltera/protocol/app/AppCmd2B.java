/*
 * Carries a normal-mode setting. The reply's JSON is parsed into appCmdJson2B, and handleCmd hands
 * the command to Params.observableAppCmd without checking a result flag or touching any local
 * list. composeOptContent serializes the same object into JSON bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson2B;

/***
 * 用户修改常规模式info并应用。
 */
public class AppCmd2B extends AppProtocal {
    public static final byte CommandCode = 0x2B;
    private static String TAG = "AppCmd2B";
    private AppCmdJson2B appCmdJson2B = new AppCmdJson2B();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd2B(){
        CmdCode[0] = CommandCode;
    }

    public AppCmdJson2B getAppCmdJson2B() {
        return appCmdJson2B;
    }

    public void setAppCmdJson2B(AppCmdJson2B appCmdJson2B) {
        this.appCmdJson2B = appCmdJson2B;
    }

    @Override
    public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        // After this runs, getAppCmdJson2B returns the newly parsed object, not one set earlier
        // with setAppCmdJson2B.
        appCmdJson2B = gson.fromJson(jsonStr, AppCmdJson2B.class);
    }

    @Override
    public int handleCmd() {
        // There is no isResult check here, so every parsed reply is handed on.
        Params.observableAppCmd.setAppCmd(this);
        return 0;
    }

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson2B, AppCmdJson2B.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    public void send(){
    }
}
