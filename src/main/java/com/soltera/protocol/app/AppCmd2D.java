/*
 * Rebuilds the shared favorite device list from a server reply. decomposeOptContent parses a JSON
 * array into favorList. handleCmd then clears SynListFavor, sorts favorList by order, and passes
 * it to SynListFavor.replaceByListClone before handing the command to Params.observableAppCmd. A
 * null or empty reply leaves the shared list cleared.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.FavorateDevices;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/***
 * 设备序号排列info。
 */
public class AppCmd2D extends AppProtocal {
    public static final byte CommandCode = 0x2D;
    private static String TAG = "AppCmd2D";
    public ArrayList<FavorateDevices> favorList = new ArrayList<FavorateDevices>();
    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

    public  AppCmd2D(){
        CmdCode[0] = CommandCode;
    }

    public ArrayList<FavorateDevices> getFavorList() {
        return favorList;
    }

    public void setFavorList(ArrayList<FavorateDevices> favorList) {
        this.favorList = favorList;
    }

    @Override
    public void decomposeOptContent() {
        Type type = new TypeToken < ArrayList < FavorateDevices >> () {}.getType();
        String jsonStr = ByteUtils.getString(OptContent);
        Lol.i(TAG, jsonStr);
        // Gson returns null for an empty string, so favorList can be null after this step;
        // handleCmd checks for that.
        favorList = gson.fromJson(jsonStr, type);
    }

    @Override
    public byte[] composeOptContent() {
        Type type = new TypeToken < ArrayList < FavorateDevices >> () {}.getType();
        String jsonStr = gson.toJson(favorList, type);
        Lol.i(TAG, jsonStr);
        return ByteUtils.putString(jsonStr);
    }

    @Override
    public int handleCmd() {
        // The clear comes before the check, so an empty reply still wipes the shared list.
        SynListFavor.clearFavorList();
        if(favorList != null && favorList.size() > 0) {
            // The sort works in place, so the list returned by getFavorList is reordered as well.
            Collections.sort(favorList, compByOrder);
            SynListFavor.replaceByListClone(favorList);
        }

        Params.observableAppCmd.setAppCmd(this);
        return 0;
    }

    public void send(ArrayList<FavorateDevices> favorList){
        this.favorList = favorList;
    }

    /**
     * Sorts in ascending order of getOrder(). For orders 3 and 1 it returns 1, so the device with
     * order 1 comes first. Equal orders return 0, and since Collections.sort is stable, those
     * devices keep their received order.
     */
    public static Comparator compByOrder = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            FavorateDevices d1 = (FavorateDevices)o1;
            FavorateDevices d2 = (FavorateDevices)o2;
            return ( d1.getOrder() < d2.getOrder() ? -1 :
                    ( d1.getOrder() == d2.getOrder() ? 0 : 1 ) );
        }
    };
}
