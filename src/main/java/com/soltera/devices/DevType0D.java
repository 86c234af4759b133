/*
 * Models device type 0x0D as a single-way device with brightness, colortemp and mode values marked
 * @Expose for Gson. Its attribute payload is four bytes in order: an on-state byte for the ways,
 * then brightness, colortemp and mode, one byte each. composeRealAttr writes that layout and
 * decomposeRealAttr reads it back into fresh Power objects. updateStatsByDev copies values from
 * another device, and reset returns the values to zero. setupItemIcons draws the online icon and a
 * single power button that forwards clicks to the listener.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT0DSettingActivity;
import com.soltera.devschedule.Dev0DScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType0D extends Devices {
public static final byte devType = 0x0D;
    
    private static final long serialVersionUID = 1L;
    
    @Expose
    protected int brightness = 0;
    @Expose
    protected int colortemp = 0;
    @Expose
    protected int mode = 0;

    public DevType0D() {
        super();
        type = devType;
        powerways = 1;
        typeDes = App.mContext.getString(R.string.devices_type_str_t0d);
        iconID = R.drawable.device_light;
        
        ctrlClass = DevT0DSettingActivity.class;
        infoClass = DevShowInfoActivity.class;
        scheClass = Dev0DScheduleActivity.class;
    }
    
    /**
     * Builds powerways ways numbered from 0, all off; composeRealAttr relies on this when no array
     * exists yet.
     */
    private void initPowers() {
        power = new Power[powerways];
        for(int i = 0; i < powerways; i++) {
            Power p = new Power();
            p.setWay(i);
            p.setOn(false);
            power[i] = p;
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getColortemp() {
        return colortemp;
    }

    public void setColortemp(int colortemp) {
        this.colortemp = colortemp;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    
    @Override
    public boolean getPowerByWay(int way) {
        // Always false, independent of the stored power array.
        return false;
    }

    @Override
    public void reset() {
        online = false;
        brightness = 0;
        colortemp = 0;
        mode = 0;
        // An array of the right length is kept as it is, on flags included; only a missing or
        // wrongly sized one is rebuilt with every way off.
        if(power == null || power.length != powerways) {
            power = new Power[powerways];
            for(int i = 0; i < powerways; i++) {
                Power p = new Power();
                p.setWay(i);
                p.setOn(false);
                power[i] = p;
            }
        }
    }
    
    @Override
    public void updateStatsByDev(Devices dev) {
        try {
            // If dev is not a DevType0D the cast throws, the exception is swallowed and the three
            // values keep their old contents, yet the power copy below still runs.
            DevType0D t0d = (DevType0D) dev;
            brightness = t0d.getBrightness();
            colortemp = t0d.getColortemp();
            mode = t0d.getMode();
        } catch(Exception e) {
            ;
        }
        
        Power[] ps = dev.getPower();
        // Way lists that are empty or differ in size from powerways are ignored. For example, a
        // two-way list leaves this one-way device's power untouched.
        if(ps == null || ps.length < 1 || ps.length != powerways) {
            return;
        }
        power = new Power[ps.length];
        for(int i = 0; i < ps.length; i++) {
            Power p = new Power();
            p.setWay(ps[i].getWay());
            p.setOn(ps[i].isOn());
            power[i] = p;
        }
    }
    
    @Override
    public Devices clone() {
        DevType0D dt = new DevType0D();
        cloneBasicInfo(this, dt);
        
        dt.setBrightness(brightness);
        dt.setColortemp(colortemp);
        dt.setMode(mode);
        
        if(power != null) {
            dt.power = new Power[power.length];
            for(int i = 0; i < power.length; i++) {
                Power p = new Power();
                p.setWay(power[i].getWay());
                p.setOn(power[i].isOn());
                dt.power[i] = p;
            }
        }
        return dt;
    }

    @Override 
    public String toStatusString() {
        String result = "";
        String unit = App.mContext.getString(R.string.devices_cls_t_unit);
        String on = App.mContext.getString(R.string.devices_cls_t_on);
        String off = App.mContext.getString(R.string.devices_cls_t_off);
        String bright = App.mContext.getString(R.string.devices_cls_t4_bright);

        for(int i = 0; i < power.length; i++) {
            int wayNo = power[i].getWay() + 1;
            if(power[i].isOn()) {
                result += "[" + ((i == 0) ? (unit + " ") : "") + wayNo + ":" + on + "] ";
            } else {
                result += "[" + ((i == 0) ? (unit + " ") : "") + wayNo + ":" + off + "] ";
            }
        }
        // Brightness is appended once after the way entries. For example, one way on at brightness
        // 128 gives "[unit 1:on] bright:128" with localized labels.
        result += (bright + ":" + brightness);

        return result;
    }

    @Override
    public byte[] composeRealAttr() {
        byte[] on = new byte[1];
        byte[] bright = new byte[1];
        byte[] colortemp = new byte[1];
        byte[] mode = new byte[1];
        
        if(power == null) {
            initPowers();
        }
        // The way number from getWay, not the array index, is what enBitInByte or disBitInByte
        // receive for the on byte.
        for(int i = 0; i < power.length; i++) {
            if(power[i].isOn()) {
                enBitInByte(power[i].getWay(), on);
            } else {
                disBitInByte(power[i].getWay(), on);
            }
        }
        
        // Each value is written at offset 0 of its own one-byte array.
        ByteUtils.putUByte(bright, brightness, 0);
        ByteUtils.putUByte(colortemp, this.colortemp, 0);
        ByteUtils.putUByte(mode, this.mode, 0);
        
        // Parts are added in the order decomposeRealAttr reads them, from offset 0 to offset 3.
        ArrayList<byte[]> l = new ArrayList<byte[]>();
        l.add(on);
        l.add(bright);
        l.add(colortemp);
        l.add(mode);
        
        return ByteUtils.toArray(l);
    }

    @Override
    public Devices decomposeRealAttr(byte[] devInfo) {
        byte[] on = new byte[1];
        byte[] bright = new byte[1];
        byte[] colortemp = new byte[1];
        byte[] mode = new byte[1];
        
        // A payload shorter than four bytes copies nothing, so every way decodes off and
        // brightness, colortemp and mode become 0. Bytes after the fourth are ignored.
        if(devInfo.length >= 4) {
            ByteUtils.copyArray(devInfo, 0, on, 0, 1);
            ByteUtils.copyArray(devInfo, 1, bright, 0, 1);
            ByteUtils.copyArray(devInfo, 2, colortemp, 0, 1);
            ByteUtils.copyArray(devInfo, 3, mode, 0, 1);
        }
        
        // The array is always rebuilt with powerways entries; way i is on exactly when
        // getBitInByte(i, on) returns 1.
        power = new Power[powerways];
        for(int i = 0; i < powerways; i++) {
            Power p = new Power();
            p.setWay(i);
            if(getBitInByte(i, on) == 1) {
                p.setOn(true);
            } else {
                p.setOn(false);
            }
            power[i] = p;
        }
        brightness = ByteUtils.getUByte(bright, 0);
        // The local arrays shadow the fields, hence the explicit this on colortemp and mode.
        this.colortemp = ByteUtils.getUByte(colortemp, 0);
        this.mode = ByteUtils.getUByte(mode, 0);
        return this;
    }

    @Override
    public void convertAttrToData() {
    }

    @Override
    public void convertDataToAttr() {
    }

    @Override
    public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener, final int pos, CallBackSet.OnViewVisibility listAdapter) {
        ImageView online = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_online);
        // A missing or empty power array marks the device offline before its icon is chosen.
        if(getPower() == null || getPower().length < 1) {
            setOnline(false);
        }
        if(isOnline()) {
            online.setImageResource(R.drawable.ic_blue_connection);
        } else {
            online.setImageResource(R.drawable.ic_blue_disconnection);
            // reset rebuilds a missing or wrongly sized array, so an offline row then has exactly
            // one way and the icon block below runs.
            reset();
        }
        final ImageView ivpower = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_power);
        ivpower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onPowerClicked(v, pos);
                }
            }
        });
        
        // The icon is on only when way 0 is on and the device is online. For example, a way
        // flagged on while offline still shows off.
        if(power != null && power.length == 1) {
            if(power[0].isOn() && isOnline()) {
                ivpower.setImageResource(R.drawable.ic_blue_power_on);
            } else {
                ivpower.setImageResource(R.drawable.ic_blue_power_off);
            }
        }
    }

    @Override
    public void updateByWayNo(int way) {
    }
}
