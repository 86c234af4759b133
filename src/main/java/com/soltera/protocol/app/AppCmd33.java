/*
 * Handles a scene-edit reply. decomposeOptContent parses the JSON into appCmdJson33. When the
 * result flag is true, handleCmd passes the returned scene to SynListScene.updateByScene and then
 * hands the command to Params.observableAppCmd.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListScene;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson33;

/***
 * 编辑情景
 */
public class AppCmd33 extends AppProtocal {
    public static final byte CommandCode = 0x33;
    private static String TAG = "AppCmd33";
    private AppCmdJson33 appCmdJson33 = new AppCmdJson33();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd33(){
        CmdCode[0] = CommandCode;
    }

    public AppCmdJson33 getAppCmdJson33() {
        return appCmdJson33;
    }

    public void setAppCmdJson33(AppCmdJson33 appCmdJson33) {
        this.appCmdJson33 = appCmdJson33;
    }

    @Override
    public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        appCmdJson33 = gson.fromJson(jsonStr, AppCmdJson33.class);
    }

    @Override
    public int handleCmd() {
        // 更新本地情景库
        if(appCmdJson33.isResult()) {
            SceneMode nSm = appCmdJson33.getScene();
            // The update runs before the hand-off, so the local scene store has already changed
            // when the command reaches Params.observableAppCmd.
            SynListScene.updateByScene(nSm);
            Params.observableAppCmd.setAppCmd(this);
        }
        return 0;
    }

    @Override
    public byte[] composeOptContent() {
        // Returns null rather than a payload byte array.
        return null;
    }

    public void send(){
    }
}
