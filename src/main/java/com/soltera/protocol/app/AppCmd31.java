/*
 * Handles a scene-removal reply. The JSON is parsed into appCmdJson31. When the result flag is
 * true and a scene is present, the scene with that ID is removed from SynListScene and the command
 * is handed to Params.observableAppCmd.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListScene;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson31;

/***
 * 删除情景。
 */
public class AppCmd31 extends AppProtocal {
    public static final byte CommandCode = 0x31;
    private static String TAG = "AppCmd31";
    private AppCmdJson31 appCmdJson31 = new AppCmdJson31();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd31(){
        CmdCode[0] = CommandCode;
    }

    public AppCmdJson31 getAppCmdJson31() {
        return appCmdJson31;
    }

    public void setAppCmdJson31(AppCmdJson31 appCmdJson31) {
        this.appCmdJson31 = appCmdJson31;
    }

    @Override
    public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        appCmdJson31 = gson.fromJson(jsonStr, AppCmdJson31.class);
    }

    @Override
    public int handleCmd() {
        if(appCmdJson31.isResult()) {
            SceneMode nSm = appCmdJson31.getScene();
            // Both checks must pass. A true result without a scene object skips both removal and
            // hand-off instead of calling getId() on null.
            if(nSm != null) {
                SynListScene.removeDevById(nSm.getId());
                Params.observableAppCmd.setAppCmd(this);
            }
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
