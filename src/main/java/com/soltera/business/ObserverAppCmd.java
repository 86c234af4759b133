/*
 * Links an ObservableAppCmd to an OnAppCmdRecieved callback: addToObservable starts delivery,
 * delFromObservable stops it, and update forwards the observable's current command.
 */
package com.soltera.business;

import com.soltera.protocol.app.AppProtocal;

import java.util.Observable;
import java.util.Observer;

/**
 * 监听消息的观察者
 */
public class ObserverAppCmd implements Observer {
    public String TAG = "ObserverAppCmd";
    private ObservableAppCmd ob;
    private OnAppCmdRecieved receiver;

    public interface OnAppCmdRecieved {
        public void handleAppCmd(AppProtocal appCmd);
    }

    public ObserverAppCmd(ObservableAppCmd ob, OnAppCmdRecieved receiver) {
        this.ob = ob;
        this.receiver = receiver;
    }

    public void addToObservable() {
        ob.addObserver(this);
    }

    public void delFromObservable() {
        ob.deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        Lol.e(TAG, "update指令已发送到观察者！!");
        // Ignores arg and casts the source, so this only works when it is registered on an
        // ObservableAppCmd.
        receiver.handleAppCmd(((ObservableAppCmd) o).getAppCmd());
    }
}
