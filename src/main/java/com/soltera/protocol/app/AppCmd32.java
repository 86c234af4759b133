/*
 * Sends a scene's ID, image number, name and order to the server. send sets all four on
 * appCmdJson32 and passes the composeProto() frame to Params.netServices. composeOptContent turns
 * the object into JSON bytes, and no reply content is parsed.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson32;

/***
 * 增加情景模式
 */
public class AppCmd32 extends AppProtocal {
    public static final byte CommandCode = 0x32;
    private static String TAG = "AppCmd32";
    private AppCmdJson32 appCmdJson32 = new AppCmdJson32();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd32(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {}

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson32, AppCmdJson32.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() { return 0; }

    // sceneId：情景id；imageNo：图标序号；name：情景名称；order：用户自定义的顺序号
    public void send(String sceneId, int imageNo, String name, int order){
        // All four fields are set on every call, so no value from an earlier send on this instance
        // is carried into the new request.
        appCmdJson32.setId(sceneId);
        appCmdJson32.setImageno(imageNo);
        appCmdJson32.setName(name);
        appCmdJson32.setOrder(order);

        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
