/*
 * Serves as the fallback device that Devices.getObjById builds for any type code its switch does
 * not name. It reports type 0, whatever code led here, and opens the template all-settings screen
 * for control. Its byte attribute is just the 4 subtype and firmware bytes handled by
 * Devices4Bytes. In the device list it shows an online icon and, for a single-way device, a power
 * icon.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;

import java.util.ArrayList;

/**
 * 暂没有的类型
 * 
 * 
 */
public class DevTypeNo extends Devices4Bytes {
	private static final long serialVersionUID = 1L;
	public static final byte devType = 0;

	public DevTypeNo() {
		super();
		// The type code that selected this fallback is not kept; every instance reports 0.
		this.type = (byte) 0x00;
		this.typeDes = App.mContext.getString(R.string.devices_type_str_txx);
		this.iconID = R.drawable.device_empty;
		// 终端没有电器，或者采用模版类型进行控制
		this.ctrlClass = DevTAllSettingActivity.class;
		this.infoClass = DevShowInfoActivity.class;
		// 终端电器定时任务的activity
		this.scheClass = DevNoScheduleActivity.class;
	}

	@Override
	public boolean getPowerByWay(int way) {
		// Reports every way as off, whatever the stored power states say.
		return false;
	}

	@Override
	public void reset() {
		// Only the online flag is cleared; power states stay as they were, unlike DevTypeFF.reset.
		this.online = false;
	}

	@Override
	public void updateStatsByDev(Devices dev) {
		// The base copies the power states first, so if dev is not a DevTypeNo, the cast below
		// throws only after power has already been replaced.
		super.updateStatsByDev(dev);
		DevTypeNo no = (DevTypeNo) dev;
	}

	@Override
	public Devices clone() {
		DevTypeNo dt = new DevTypeNo();
		this.cloneBasicInfo(this, dt);
		return dt;
	}

	@Override
	public void updateByWayNo(int way) {
	}

	@Override
	public String toStatusString() {
		// Always returns an empty string.
		String result = "";
		App.mContext.getString(R.string.devices_cls_t_unit);
		App.mContext.getString(R.string.devices_cls_t_on);
		App.mContext.getString(R.string.devices_cls_t_off);
		return result;
	}

	@Override
	public byte[] composeRealAttr() {
		// The list below holds only this one array, so the result carries just the 4 subtype and
		// firmware bytes.
		byte[] b_typefirm = super.composeRealAttr();

		byte[] ba = new byte[0];

		// 整合不同类型的信息字节
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		ba = ByteUtils.toArray(l);

		return ba;
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower) {
		// 类型字节的信息部分
		super.decomposeRealAttr(typepower);
		return this;
	}

	@Override
	public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener,
			final int pos, CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_online);
		if (this.isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// An offline row clears the online flag while being drawn.
			reset();
		}
		ImageView ivpower = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_power);
		ivpower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes the click do nothing; otherwise the row position goes back
				// to the adapter.
				if (listener != null)
					listener.onPowerClicked(v, pos);
			}
		});
		// With zero or several ways the image is left as it was, which in a reused list row may be
		// the previous device's icon.
		if (this.power != null && this.power.length == 1) {
			// Shows "on" only when way 0 is on and the device is online, so an offline device
			// always shows "off".
			if (this.power[0].isOn() && this.isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}
}
