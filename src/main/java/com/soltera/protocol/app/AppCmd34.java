/*
 * Sends the bare command code 0x34 with an empty payload. send logs the code and passes the
 * composeProto() frame to Params.netServices, while decomposeOptContent and handleCmd do nothing
 * with replies.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.params.Params;

/***
 * 同步情景列表。
 */
public class AppCmd34 extends AppProtocal {
    public static final byte CommandCode = 0x34;
    private static String TAG = "AppCmd34";

    public  AppCmd34(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {}

    @Override
    public byte[] composeOptContent() { return new byte[0];}

    @Override
    public int handleCmd() { return 0; }

    public void send(){
        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
