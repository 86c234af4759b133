/*
 * Sends a device ID and an order number to the server. send stores both values in appCmdJson26 and
 * passes the frame from the inherited composeProto() to Params.netServices. composeOptContent
 * turns the object into JSON and then bytes, and incoming content is ignored.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson26;

/***
 * 用户查看指定设备|场景。
 */
public class AppCmd26 extends AppProtocal {
    public static final byte CommandCode = 0x26;
    private static String TAG = "AppCmd26";
    private AppCmdJson26 appCmdJson26 = new AppCmdJson26();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd26(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {}

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson26, AppCmdJson26.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() { return 0; }

    // devid：设备的ID；order：序号
    public void send(String devid, int order){
        appCmdJson26.setDevId(devid);
        appCmdJson26.setOrder(order);

        // Integer.toHexString(0x26) gives "26", so the log shows the command code in hex.
        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
