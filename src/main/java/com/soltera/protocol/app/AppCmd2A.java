/*
 * Sends a device list to the server. send stores the list in favorList and passes the
 * composeProto() frame to Params.netServices, while composeOptContent serializes favorList as a
 * JSON array. Replies are not parsed.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.FavorateDevices;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * 设备序号排列info。
 */
public class AppCmd2A extends AppProtocal {
    public static final byte CommandCode = 0x2A;
    private static String TAG = "AppCmd2A";
    /**
     * This field is public and is replaced on each send, so it holds the last list sent. It starts
     * empty, which serializes to [].
     */
    public List<FavorateDevices> favorList = new ArrayList<FavorateDevices>();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd2A(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {    }

    @Override
    public byte[] composeOptContent() {
        // The TypeToken keeps the generic type List<FavorateDevices>, so Gson knows the element
        // type despite type erasure.
        Type type = new TypeToken < List < FavorateDevices >> () {}.getType();
        String jsonStr = gson.toJson(favorList, type);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() { return 0; }

    public void send(List<FavorateDevices> favorList){
        this.favorList = favorList;
        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
