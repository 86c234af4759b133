/*
 * Handles a moved-device reply. decomposeOptContent parses the JSON into appCmdJson29. handleCmd
 * then removes the device with the reported ID from SynListFavor and hands the command to
 * Params.observableAppCmd. Both steps happen only when the payload carries an info object;
 * otherwise the local list is unchanged and the command is not handed on.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.FavorateDevices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson29;

/***
 * 设备移动
 */
public class AppCmd29 extends AppProtocal {
    public static final byte CommandCode = 0x29;
    private static String TAG = "AppCmd29";
    private AppCmdJson29 appCmdJson29 = new AppCmdJson29();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd29(){
        CmdCode[0] = CommandCode;
    }

    public AppCmdJson29 getAppCmdJson29() {
        return appCmdJson29;
    }

    public void setAppCmdJson29(AppCmdJson29 appCmdJson29) {
        this.appCmdJson29 = appCmdJson29;
    }

    @Override
    public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        appCmdJson29 = gson.fromJson(jsonStr, AppCmdJson29.class);
    }

    @Override
    public int handleCmd() {
        FavorateDevices fd = appCmdJson29.getInfo();
        // A null info means there is no device ID to remove, so both steps are skipped instead of
        // calling getDevId() on null.
        if(fd != null) {
            SynListFavor.removeDevById(fd.getDevId());
            Params.observableAppCmd.setAppCmd(this);
        }
        return 0;
    }

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson29, AppCmdJson29.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    public void send(){
    }
}
