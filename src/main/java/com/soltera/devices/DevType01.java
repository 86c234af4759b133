/*
 * Handles its way list, two-byte mask encoding and list row the same way as DevType00, but with
 * its own type code, label and schedule activity. setupItemIcons first settles the online state
 * and icons from power, then attaches click handlers that read power again when tapped.
 * updateByWayNo narrows power to one toggled way, which composeRealAttr then encodes alone.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.devschedule.Dev01ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType01 extends Devices {

	private static final long serialVersionUID = 1L;
	public static final byte devType = 0x01;

	public DevType01() {
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t01);
		iconID = R.drawable.device_socket;
		ctrlClass = DevT03SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev01ScheduleActivity.class;
	}

	@Override
	public boolean getPowerByWay(int way) {
		// Returns false for any way without consulting power.
		return false;
	}

	@Override
	public void reset() {
		this.online = false;
		if (power != null) {
			for (int i = 0; i < power.length; i++) {
				power[i].setOn(false);
			}
		}
	}

	@Override
	public Devices clone() {
		Devices dt = new DevType01();
		cloneBasicInfo(this, dt);
		dt.setPower(power.clone());
		// The array installed on the line above is replaced here by new Power objects copying each
		// way and on flag, so the copy never shares entries with this device.
		dt.power = new Power[this.power.length];
		for (int i = 0; i < this.power.length; i++) {
			Power p = new Power();
			p.setWay(this.power[i].getWay());
			p.setOn(this.power[i].isOn());
			dt.power[i] = p;
		}
		return dt;
	}

	@Override
	public String toStatusString() {
		String result = "";
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		for (int i = 0; i < power.length; i++) {
			// Display numbers start at 1, so way 7 is shown as 8.
			int wayNo = power[i].getWay() + 0x01;
			if (power[i].isOn()) {
				result += "[" + (i == 0 ? unit + " " : "") + wayNo + ":" + on
						+ "]" + " ";
			} else {
				result += "[" + (i == 0 ? unit + " " : "") + wayNo + ":" + off
						+ "]" + " ";
			}
		}
		return result;
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] ways = new byte[0x01];
		byte[] status = new byte[0x01];
		for (int i = 0; i < power.length; i++) {
			enBitInByte(power[i].getWay(), ways);
			if (power[i].isOn()) {
				enBitInByte(power[i].getWay(), status);
			} else {
				disBitInByte(power[i].getWay(), status);
			}
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(ways);
		l.add(status);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		// byte 0: bit mask of present ways, byte 1: bit mask of ways that are on
		byte[] ways = new byte[0x01];
		byte[] status = new byte[0x01];
		// A null devInfo fails on this length check, while a short one yields an empty way list.
		if (devInfo.length >= 0x02) {
			ByteUtils.copyArray(devInfo, 0x00, ways, 0x00, 0x01);
			ByteUtils.copyArray(devInfo, 0x01, status, 0x00, 0x01);
		}

		this.power = new Power[countBitsInByte(ways[0x00])];
		for (int i = 0, j = 0; i < 0x08; i++) {
			if (getBitInByte(i, ways) == 0x01) {
				Power p = new Power();
				p.setWay(i);
				if (getBitInByte((int) i, status) == 0x01) {
					p.setOn(true);
				} else {
					p.setOn(false);
				}
				this.power[j] = p;
				j++;
			}
		}
		return this;
	}

	@Override
	public void convertDataToAttr() {
	}

	@Override
	public void convertAttrToData() {
	}

	/**
	 * Loop counter for setupItemIcons; each click listener copies its value when created, because
	 * by click time the field has moved on to power.length.
	 */
	private int wayNo;

	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener,
			final int pos, final CallBackSet.OnViewVisibility listAdapter) {

		ImageView online = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_online);

		// A missing or empty way list is treated as offline, and going offline turns every way
		// off, so the icons below never show a way as on while disconnected.
		if ((this.getPower() == null) || (this.getPower().length < 0x01)) {
			this.setOnline(false);
		}
		if (this.isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			this.reset();
		}

		final ImageView ivpower = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_power);
		final LinearLayout rlMulPower = (LinearLayout) v
				.findViewById(R.id.rlMulPower);
		final LinearLayout llPower0 = (LinearLayout) v
				.findViewById(R.id.llPower0);
		final LinearLayout llPower1 = (LinearLayout) v
				.findViewById(R.id.llPower1);
		final LinearLayout llPower2 = (LinearLayout) v
				.findViewById(R.id.llPower2);
		final LinearLayout llPower3 = (LinearLayout) v
				.findViewById(R.id.llPower3);
		final LinearLayout llPower4 = (LinearLayout) v
				.findViewById(R.id.llPower4);
		final LinearLayout llPower5 = (LinearLayout) v
				.findViewById(R.id.llPower5);
		final LinearLayout llPower6 = (LinearLayout) v
				.findViewById(R.id.llPower6);
		final LinearLayout llPower7 = (LinearLayout) v
				.findViewById(R.id.llPower7);
		ImageView power0 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power0);
		ImageView power1 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power1);
		ImageView power2 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power2);
		ImageView power3 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power3);
		ImageView power4 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power4);
		ImageView power5 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power5);
		ImageView power6 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power6);
		ImageView power7 = (ImageView) v
				.findViewById(R.id.dev_unit_mul_power7);

		if (this.getPower() == null) {
			this.setPower(new Power[0x00]);
		}
		final LinearLayout[] llArray = { llPower0, llPower1, llPower2,
				llPower3, llPower4, llPower5, llPower6, llPower7 };
		final ImageView[] ivArray = { power0, power1, power2, power3, power4,
				power5, power6, power7 };
		// Per-way rows are shown or hidden only for multi-way devices, one row per way in array
		// order; with one way or none the rows keep their previous visibility.
		if ((power != null) && (power.length > 0x01)) {
			for (int i = 0; i < 0x08; i++) {
				if (i < power.length) {
					llArray[i].setVisibility(View.VISIBLE);
				} else {
					llArray[i].setVisibility(View.GONE);
				}
			}
		}
		boolean isLeastOneOn = false;
		ivpower.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// power is read when tapped, not when bound, so the choice follows the list at
				// that moment; one way or none goes straight to onPowerClicked.
				if ((power == null) || (power.length <= 0x01)) {
					if (listener != null) {
						listener.onPowerClicked(v, pos);
					}
				} else {
					// multi-way device: toggle the per-way power panel
					int state = rlMulPower.getVisibility();
					if (state == View.GONE) {
						rlMulPower.setVisibility(View.VISIBLE);
						// Reports the panel state under this device's id so the adapter can track
						// which rows have their panel open.
						listAdapter.onMulPowerVisibility(id, View.VISIBLE);
						listener.scrollListView(pos);
					} else {
						rlMulPower.setVisibility(View.GONE);
						listAdapter.onMulPowerVisibility(id, View.GONE);
					}
				}
			}
		});
		// An empty list shows the plain off icon and gets no per-way handling.
		if ((power != null) && (power.length < 0x01)) {
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
		if ((power != null) && (power.length > 0x01)) {
			for (wayNo = 0; wayNo < power.length; wayNo++) {
				ivArray[wayNo].setOnClickListener(new View.OnClickListener() {
					// captures the current way index at creation time
					int tmp = wayNo;

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onMulPowerClicked(v, pos, tmp);
						}
					}
				});
				if (power[wayNo].isOn()) {
					isLeastOneOn = true;
					ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_on);
				} else {
					ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_off);
				}
			}
			// The combined icon shows on only when the device is online and at least one way is
			// on.
			if (isLeastOneOn && isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_more_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_more_off);
			}
		}
		if ((power != null) && (power.length == 0x01)) {
			// A single way drives the main icon directly, shown on only if that way is on and the
			// device is online.
			if (power[0x00].isOn() && isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}

	@Override
	public void updateByWayNo(int way) {
		Power p = new Power();
		// way is used as an index into the current array. The array is replaced by a single entry
		// carrying the way of that entry with its state inverted, e.g. index 1 (way 3, on) becomes
		// one Power with way 3, off.
		if (this.getPower().length >= 0x01) {
			p.setWay(this.getPower()[way].getWay());
			if (this.getPower()[way].isOn()) {
				p.setOn(false);
			} else {
				p.setOn(true);
			}
			// The caller's index is lost here, since the new array has one entry at index 0
			// whatever way was chosen.
			this.setPower(new Power[0x01]);
			this.getPower()[0x00] = p;
		}
	}

}
