/*
 * Reacts to connectivity-change broadcasts by recording the connected Wi-Fi access point's BSSID
 * in Params.apMAC and, when the app is logged in, sending the default user's stored credentials
 * with AppCmd02. It reads that user through MyPreference and uses the context given to its
 * constructor, not the broadcast's context.
 */
package com.soltera.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.soltera.app.App;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd02;

public class NetConnStateReceiver extends BroadcastReceiver {
    private String TAG = "NetConnStateReceiver";
    private Context mContext;

    public NetConnStateReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Cleared first so that mobile data, no network or a missing BSSID all leave apMAC
            // empty instead of holding the previous access point.
            Params.apMAC = "";
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                Lol.e(TAG, "当前网络名称：" + info.getTypeName());
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiMan = (WifiManager) mContext
                            .getApplicationContext().getSystemService(
                                    Context.WIFI_SERVICE);
                    if (wifiMan != null) {
                        if (wifiMan.getConnectionInfo() != null) {
                            if (wifiMan.getConnectionInfo().getBSSID() != null) {
                                // Strips colons and uppercases, e.g. aa:bb:cc:01:02:03 becomes
                                // AABBCC010203.
                                Params.apMAC = wifiMan.getConnectionInfo()
                                        .getBSSID()
                                        .replace(":", "").toUpperCase();
                            }
                        }
                    }
                }
                // Runs on every connected change, Wi-Fi or not; the name sent is the stored user
                // name with App.oemNo appended, and nothing is sent if the user, name or password
                // is null.
                ItemUserDropDown iu = MyPreference.getDefUser(mContext);
                if (Params.isLogin) {
                    if (iu != null && iu.getUser() != null
                            && iu.getPass() != null) {
                        new AppCmd02().send(
                                iu.getUser() + App.oemNo,
                                iu.getPass());
                    }
                }
            } else {
                Lol.e(TAG, "当前网络名称：没有可用网络");
            }
            Lol.i(TAG, "当前ApMAC：" + Params.apMAC);

        }
    }

}
