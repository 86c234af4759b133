/*
 * Defines device type 0x0F as a variant of DevType06. The constructor sets its type code, subtype
 * 3, a single power way, its description and icon, and its setting, info and schedule screens.
 * clone copies the inherited fields and the power array.
 */
package com.soltera.devices;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT0FSettingActivity;
import com.soltera.devschedule.Dev0FScheduleActivity;
import com.soltera.objects.Power;

public class DevType0F extends DevType06{

	public static final byte devType= 0x0F;
	private static final long serialVersionUID = 1L;
	
	public DevType0F()
	{
		super();
		type = devType;
		subtype = 3;
		powerways = 1;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0f);
		iconID = R.drawable.device_rgb_lamp;
		ctrlClass = DevT0FSettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev0FScheduleActivity.class;
	}

	@Override
	public Devices clone() {
		DevType0F dt = new DevType0F();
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
		// Each Power is rebuilt from its way and on flag, so the copy and this device never share
		// a Power object.
		if(null != power)
		{
			dt.power = new Power[power.length];
			for(int i=0; i<power.length; i++)
			{
				Power p = new Power();
				p.setWay(power[i].getWay());
				p.setOn(power[i].isOn());
				dt.power[i] = p;
			}
		}
		return dt;
	}
	/**
	 * Left empty, so selecting a way changes no state on this type.
	 */
	@Override
	public void updateByWayNo(int way)
	{
	}
	
}
