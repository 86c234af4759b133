/*
 * Models device type 0x0B as a DevType06 with subtype 2 and two power ways, and draws its list
 * row. clone carries over subtype, brightness1, colortemp, brightness2, freq, mode, r, g, b and
 * reserve through their setters, then deep-copies the power ways. setupItemIcons first settles the
 * online icon. It then wires a master power button that expands or collapses the per-way panel,
 * and two per-way buttons that report clicks with the row position and the way index. The master
 * icon reads on only when the device is online and at least one of the two ways is on.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT0BSettingActivity;
import com.soltera.devschedule.Dev0BScheduleActivity;
import com.soltera.objects.Power;

public class DevType0B extends DevType06 {
    public static final byte devType = 0x0B;

    private static final long serialVersionUID = 1L;
    
    /**
     * Loop counter for the per-way buttons, held as a field. Each listener copies its current
     * value into tmp, because reading the field at click time would give the loop's end value, 2.
     */
    private int wayNo;

    public DevType0B() {
        super();
        type = devType;
        typeDes = App.mContext.getString(R.string.devices_type_str_t0b);
        iconID = R.drawable.device_rgb_lamp;
        powerways = 2;
        subtype = 2;

        ctrlClass = DevT0BSettingActivity.class;
        infoClass = DevShowInfoActivity.class;
        scheClass = Dev0BScheduleActivity.class;
    }

    @Override
    public Devices clone() {
        DevType0B dt = new DevType0B();
        cloneBasicInfo(this, dt);
        
        dt.setSubtype(subtype);
        dt.setBrightness1(brightness1);
        dt.setColortemp(colortemp);
        dt.setBrightness2(brightness2);
        dt.setFreq(freq);
        dt.setMode(mode);
        dt.setR(r);
        dt.setG(g);
        dt.setB(b);
        dt.setReserve(reserve);
        
        // A null power array stays null in the clone instead of becoming empty.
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
    public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener,
            final int pos, CallBackSet.OnViewVisibility listAdapter) {
        ImageView online = (ImageView) v
                .findViewById(R.id.list_item_entry_dev_24g_online);
        // A missing or empty power array makes the device count as offline, whatever the stored
        // flag said.
        if(getPower() == null || getPower().length < 1) {
            setOnline(false);
        }
        if (isOnline()) {
            online.setImageResource(R.drawable.ic_blue_connection);
        } else {
            online.setImageResource(R.drawable.ic_blue_disconnection);
            reset();
        }
        final ImageView ivpower = (ImageView) v
                .findViewById(R.id.list_item_entry_dev_24g_power);

        final LinearLayout rlMulPower = (LinearLayout) v
                .findViewById(R.id.rlMulPower);

        final ImageView power0 = (ImageView) v
                .findViewById(R.id.dev_unit_mul_power0);
        final ImageView power1 = (ImageView) v
                .findViewById(R.id.dev_unit_mul_power1);
        // A null array becomes an empty one, so the length checks below see zero ways.
        if(getPower() == null) {
        	setPower(new Power[0]);
        }
        // Slot i is the button for way i. There are only two slots, which is why per-way wiring
        // runs only when power has exactly two entries.
        final ImageView[] ivArray = {power0, power1};
        boolean isLeastOneOn = false;

        ivpower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel toggles only for a two-way device. Expanding reports VISIBLE for this
                // device id and scrolls the list to pos, while collapsing only reports GONE.
                if ((power != null) && (power.length == 2)) {
                    int state = rlMulPower.getVisibility();
                    if (state == View.GONE) {
                        rlMulPower.setVisibility(View.VISIBLE);
                        listAdapter.onMulPowerVisibility(id, View.VISIBLE);
                        listener.scrollListView(pos);
                    } else {
                        rlMulPower.setVisibility(View.GONE);
                        listAdapter.onMulPowerVisibility(id, View.GONE);
                    }
                }
            }
        });

        // With fewer than two ways the master icon is forced off and clicking it does nothing.
        if (power == null || power.length < 2) {
            ivpower.setImageResource(R.drawable.ic_blue_power_more_off); 
        }
        if ((power != null) && (power.length == 2)) {
            for (wayNo = 0; wayNo < power.length; wayNo++) {
                ivArray[wayNo].setOnClickListener(new View.OnClickListener() {
                    // way index captured when the listener is created
                    int tmp = wayNo;

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMulPowerClicked(v, pos, tmp);
                        }
                    };
                });
                // Any way that is on sets isLeastOneOn. For example, ways [off, on] show off and
                // on icons and make the master icon a candidate for on.
                if (power[wayNo].isOn()) {
                    isLeastOneOn = true;
                    ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_on);
                } else {
                    ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_off);
                }

            }
            // Online is checked again, so an offline device always shows the master icon off even
            // if a way flag is still set.
            if (isLeastOneOn && isOnline()) {
                ivpower.setImageResource(R.drawable.ic_blue_power_more_on);
            } else {
                ivpower.setImageResource(R.drawable.ic_blue_power_more_off);
            }
        }
    }
}
