/*
 * Models device type 0x0E as a device without attribute bytes. composeRealAttr hands an empty list
 * to ByteUtils.toArray, decomposeRealAttr ignores its input and returns the same object, and the
 * conversion and way-update hooks are empty. Besides the type code, description and icon, the
 * constructor assigns lanPort and reuses the 0x09 setting screen and the no-schedule screen. The
 * list row shows only the online state, and an offline row resets the model so all stored ways
 * read off.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT09SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType0E extends Devices {
    public static final byte devType = 0x0E;
    
    private static final long serialVersionUID = 1L;
    
    public DevType0E() {
        super();
        type = devType;
        // Fixed port number for this type, assigned on every construction.
        lanPort = 50005;
        typeDes = App.mContext.getString(R.string.devices_type_str_t0e);
        iconID = R.drawable.device_tvbox;
        
        ctrlClass = DevT09SettingActivity.class;
        infoClass = DevShowInfoActivity.class;
        scheClass = DevNoScheduleActivity.class;
    }
    
    @Override
    public boolean getPowerByWay(int way) {
        // Always false, so a caller asking about any way never sees this device as on.
        return false;
    }

    @Override
    public void reset() {
        online = false;
        // Only existing ways are switched off; the array length and the way numbers stay as they
        // were.
        if(power != null) {
            for(int i = 0; i < power.length; i++) {
                power[i].setOn(false);
            }
        }
    }
    
    @Override
    public Devices clone() {
        DevType0E dt = new DevType0E();
        cloneBasicInfo(this, dt);
        
        // Each Power is recreated so the clone's way flags are independent of this object's.
        dt.power = new Power[power.length];
        for(int i = 0; i < power.length; i++) {
            Power p = new Power();
            p.setWay(power[i].getWay());
            p.setOn(power[i].isOn());
            dt.power[i] = p;
        }
        return dt;
    }
    
    @Override
    public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener,
            final int pos, CallBackSet.OnViewVisibility listAdapter) {
        ImageView online = (ImageView) v
                .findViewById(R.id.list_item_entry_dev_24g_online);
        if(isOnline()) {
            online.setImageResource(R.drawable.ic_blue_connection);
        } else {
            online.setImageResource(R.drawable.ic_blue_disconnection);
            // Showing the row offline mutates the model, leaving every stored way off.
            reset();
        }
    }
    
    @Override
    public void convertAttrToData() {
    }

    @Override
    public void convertDataToAttr() {
    }

    @Override 
    public String toStatusString() {
        String result = "";
        String unit = App.mContext.getString(R.string.devices_cls_t_unit);
        String on = App.mContext.getString(R.string.devices_cls_t_on);
        String off = App.mContext.getString(R.string.devices_cls_t_off);

        for(int i = 0; i < power.length; i++) {
            // getWay is zero-based and one is added for display. For example, ways 0 and 1 both on
            // render as "[unit 1:on] [2:on] ".
            int wayNo = power[i].getWay() + 1;
            if(power[i].isOn()) {
                result += "[" + ((i == 0) ? (unit + " ") : "") + wayNo + ":" + on + "] ";
            } else {
                result += "[" + ((i == 0) ? (unit + " ") : "") + wayNo + ":" + off + "] ";
            }
        }
        return result;
    }

    @Override
    public byte[] composeRealAttr() {
        ArrayList<byte[]> l = new ArrayList<byte[]>();
        return ByteUtils.toArray(l);
    }

    @Override
    public Devices decomposeRealAttr(byte[] devInfo) {
        // devInfo is not read, because this type holds no attribute values.
        return this;
    }

    @Override
    public void updateByWayNo(int way) {
    }
}
