/*
 * Holds the latest received AppProtocal command and pushes each new one to registered observers,
 * which read it back through getAppCmd.
 */
package com.soltera.business;

import com.soltera.protocol.app.AppProtocal;

import java.util.Observable;

/**
 * 监听消息的被观察者
 */
public class ObservableAppCmd extends Observable {
    private static final String TAG = "ObservableAppCmd";
    private AppProtocal appCmd;

    public AppProtocal getAppCmd() {
        return appCmd;
    }


    public void setAppCmd(AppProtocal appCmd) {
        Lol.e(TAG, "setAppCmd 收到一指令" + appCmd.getCmdCodeInt());
        this.appCmd = appCmd;
        makeChangedNotice();

    }

    public void makeChangedNotice() {
        // notifyObservers does nothing unless setChanged was called first; observers then run on
        // the calling thread.
        setChanged();
        notifyObservers();
    }
}
