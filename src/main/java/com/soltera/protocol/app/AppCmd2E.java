/*
 * Sends a scene mode's order, image number and name. Either the three-argument constructor fills
 * appCmdJson2E and send() transmits it, or send(order, imageNo, name) fills and sends in one call.
 * composeOptContent serializes the object into JSON bytes, and replies are not parsed.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson2E;

/***
 * 设置情景模式的编号.
 * order为情景序号，imageno为模式图像序号，name为模式名称。
 */
public class AppCmd2E extends AppProtocal {
    public static final byte CommandCode = 0x2E;
    private static String TAG = "AppCmd2E";
    private AppCmdJson2E appCmdJson2E = new AppCmdJson2E();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd2E(){
        CmdCode[0] = CommandCode;
    }

    /**
     * Fills the payload at construction, so the no-argument send() can later transmit it
     * unchanged.
     */
    public  AppCmd2E(int order, int imageNo, String name){
        CmdCode[0] = CommandCode;
        appCmdJson2E.setOrder(order);
        appCmdJson2E.setImageno(imageNo);
        appCmdJson2E.setName(name);
     }

    public AppCmdJson2E getAppCmdJson2E() {
        return appCmdJson2E;
    }

    public void setAppCmdJson2E(AppCmdJson2E appCmdJson2E) {
        this.appCmdJson2E = appCmdJson2E;
    }

    @Override
    public void decomposeOptContent() { }

    @Override
    public byte[] composeOptContent() {
        String jsonStr = gson.toJson(appCmdJson2E, AppCmdJson2E.class);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() { return 0; }

    /**
     * All three fields are overwritten, replacing any values given to the constructor or held by
     * an object passed to setAppCmdJson2E.
     */
    public void send(int order, int imageNo, String name){
        appCmdJson2E.setOrder(order);
        appCmdJson2E.setImageno(imageNo);
        appCmdJson2E.setName(name);

        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }

    /**
     * Sends whatever appCmdJson2E currently holds. With the no-argument constructor and no setter
     * call, that is a freshly constructed AppCmdJson2E.
     */
    public void send(){
        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
