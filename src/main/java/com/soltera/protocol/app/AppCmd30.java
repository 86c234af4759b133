/*
 * Sends a scene ID to the server. send sets sceneid on appCmdJson30, logs the command code, and
 * passes the composeProto() frame to Params.netServices. composeOptContent produces the JSON
 * bytes, and incoming content is ignored.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson30;

/***
 * 删除情景模式。
 */
public class AppCmd30 extends AppProtocal {
    public static final byte CommandCode = 0x30;
    private static String TAG = "AppCmd30";
    private AppCmdJson30 appCmdJson30 = new AppCmdJson30();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd30(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {}

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson30, AppCmdJson30.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() { return 0; }

    // sceneid：情景ID
    public void send(String sceneid){
        // The instance keeps its payload object between calls, so repeated sends reuse
        // appCmdJson30 with only sceneid changed.
        appCmdJson30.setSceneid(sceneid);

        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
