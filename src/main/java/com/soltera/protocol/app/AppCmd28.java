/*
 * Sends a device or scene ID to the server for deletion. send sets devId on appCmdJson28 and
 * passes the composeProto() frame to Params.netServices. No reply content is parsed, and handleCmd
 * returns 0 without side effects.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson28;

/***
 * 用户删除设备|情景。
 */
public class AppCmd28 extends AppProtocal {
    public static final byte CommandCode = 0x28;
    private static String TAG = "AppCmd28";
    private AppCmdJson28 appCmdJson28 = new AppCmdJson28();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd28(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {}

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson28, AppCmdJson28.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() { return 0; }

    public void send(String devid){
        // Only devId is set here. Other fields keep their values from construction or from an
        // earlier send on this instance.
        appCmdJson28.setDevId(devid);

        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
