/*
 * Handles a scene reply from the server. decomposeOptContent parses the JSON into appCmdJson2F.
 * Only when the result flag is true does handleCmd append the returned scene to SynListScene and
 * hand the command to Params.observableAppCmd. composeOptContent returns null rather than a
 * payload.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListScene;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson2F;

/***
 * 增加编辑情景信息。
 */
public class AppCmd2F extends AppProtocal {
    public static final byte CommandCode = 0x2F;
    private static String TAG = "AppCmd2F";
    private AppCmdJson2F appCmdJson2F = new AppCmdJson2F();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd2F(){
        CmdCode[0] = CommandCode;
    }

    public AppCmdJson2F getAppCmdJson2F() {
        return appCmdJson2F;
    }

    public void setAppCmdJson2F(AppCmdJson2F appCmdJson2F) {
        this.appCmdJson2F = appCmdJson2F;
    }

    @Override
    public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        appCmdJson2F = gson.fromJson(jsonStr, AppCmdJson2F.class);
    }

    @Override
    public int handleCmd() {
        // On a false result nothing changes locally and the command is not handed on, unlike the
        // AppCmd27 reply, which is handed on in both cases.
        if(appCmdJson2F.isResult()) {
            SynListScene.appendDev(appCmdJson2F.getScene());
            Params.observableAppCmd.setAppCmd(this);
        }
        return 0;
    }

    @Override
    public byte[] composeOptContent() {
        return null;
    }

    public void send(){
    }

}
