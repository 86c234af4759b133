/*
 * Models device type 0x09 as a device without attribute bytes or per-way control. composeRealAttr
 * passes an empty list to ByteUtils.toArray, decomposeRealAttr returns the same object untouched,
 * and the conversion and way-update hooks do nothing. The constructor fixes the type code, the
 * localized description, the icon and the setting, info and schedule screens. A list row shows
 * only the online icon, and drawing an offline row calls reset, which clears the online flag and
 * switches every stored way off.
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

public class DevType09 extends Devices {
    /**
     * Type code copied into the inherited type field by the constructor.
     */
    public static final byte devType = 0x09;
    
    private static final long serialVersionUID = 1L;
    
    public DevType09() {
        super();
        type = devType;
        typeDes = App.mContext.getString(R.string.devices_type_str_t09);
        iconID = R.drawable.device_ctrl_center;
        
        ctrlClass = DevT09SettingActivity.class;
        infoClass = DevShowInfoActivity.class;
        scheClass = DevNoScheduleActivity.class;
    }
    
    @Override
    public boolean getPowerByWay(int way) {
        // Every way reads as off, whatever the power array holds.
        return false;
    }

    @Override
    public void reset() {
        // The power array and its way numbers are kept and only each on flag is cleared; a null
        // array stays null.
        online = false;
        if(power != null) {
            for(int i = 0; i < power.length; i++) {
                power[i].setOn(false);
            }
        }
    }
    
    @Override
    public Devices clone() {
        DevType09 dt = new DevType09();
        cloneBasicInfo(this, dt);
        
        // New Power objects are built, so switching a way on the copy leaves this device
        // unchanged.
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
            // Drawing an offline row changes the model through reset, so its stored ways read off
            // afterwards.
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
            // Ways are shown one-based and only the first entry carries the unit label. For
            // example, way 0 on and way 1 off give "[unit 1:on] [2:off] " with the localized
            // strings and a trailing space.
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
        // No parts are added, so this type contributes no attribute fields.
        return ByteUtils.toArray(l);
    }

    @Override
    public Devices decomposeRealAttr(byte[] devInfo) {
        // devInfo is ignored, because this type keeps no attribute state to fill.
        return this;
    }

    @Override
    public void updateByWayNo(int way) {
    }
}
