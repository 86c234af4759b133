/*
 * Receives device info from the server. decomposeOptContent parses the JSON payload into
 * appCmdJson27. handleCmd then appends its info to SynListFavor when the result flag is true, and
 * hands the command to Params.observableAppCmd even when the flag is false. decomposeOptContent
 * must run before handleCmd, or handleCmd reads the object created at construction.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson27;

/***
 * 设备信息。
 */
public class AppCmd27 extends AppProtocal {
    public static final byte CommandCode = 0x27;
    private static String TAG = "AppCmd27";
    private AppCmdJson27 appCmdJson27 = new AppCmdJson27();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd27(){
        CmdCode[0] = CommandCode;
    }

    public AppCmdJson27 getAppCmdJson27() {
        return appCmdJson27;
    }

    public void setAppCmdJson27(AppCmdJson27 appCmdJson27) {
        this.appCmdJson27 = appCmdJson27;
    }

    @Override
    public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        // This replaces the whole object, so anything set earlier through setAppCmdJson27 is
        // discarded.
        appCmdJson27 = gson.fromJson(jsonStr, AppCmdJson27.class);
    }

    @Override
    public int handleCmd() {
        boolean result = appCmdJson27.isResult();
        if(result){
            SynListFavor.appendDev(appCmdJson27.getInfo());
        }

        Params.observableAppCmd.setAppCmd(this);
        return 0;
    }

    @Override
    public byte[] composeOptContent() {
        // Serializes whatever object is current, with the same Gson settings used for parsing.
        String jsonStr = gson.toJson(appCmdJson27, AppCmdJson27.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    public void send(){
    }
}
