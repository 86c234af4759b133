/*
 * Sends the bare command code 0x2C. composeOptContent returns an empty byte array, so the command
 * carries no payload. send logs the code and passes the composeProto() frame to
 * Params.netServices.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.params.Params;

/***
 * 增加情景模式。
 */
public class AppCmd2C extends AppProtocal {
    public static final byte CommandCode = 0x2C;
    private static String TAG = "AppCmd2C";

    public  AppCmd2C(){
        CmdCode[0] = CommandCode;
    }

    @Override
    public void decomposeOptContent() {}

    @Override
    public int handleCmd() { return 0; }

    @Override
    public byte[] composeOptContent() { return new byte[0]; }

    public void send(){
        Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
        Params.netServices.sendMsgToServer(composeProto());
    }
}
