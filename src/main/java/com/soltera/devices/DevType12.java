/*
 * Models one device type (0x12) as an air-quality detector: a power flag, a two-byte enable mask,
 * a clock reading and fifteen sensor readings. Status bytes come in through decomposeRealAttr, go
 * out through composeRealAttr, and are copied between instances by updateStatsByDev and clone.
 * getCommonItems and getharmfulItems turn the current readings into display items, using the
 * enable mask to filter them and the threshold table to pick a normal or alarm icon.
 * setupItemIcons binds connection and power icons for a list row, and resets every reading when
 * the device is offline.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.business.Lol;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT12SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.objects.DeviceHistoryRow;
import com.soltera.objects.ItemType12;

import java.util.ArrayList;
import java.util.Iterator;

public class DevType12 extends Devices4Bytes {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "DevType12";
	public static final byte devType = 0x12;  

	protected boolean on=false; 
	/**
	 * Bitmask of which reading slots the device reports; bit indices match the 1..15 slot numbers
	 * used by the item tables. Starts with all bits set, but reset() clears it.
	 */
	protected byte[] enbits={(byte)0xFF,(byte)0xFF};
	protected int hour=0;
	protected int minute=0;
	protected int second=0;
	protected int temp=0;
	protected int humidity=0;
	protected int o2=0;
	protected int anion=0;
	protected int co2=0;
	protected int pm25=0;
	protected int pom=0;
	protected int co1=0;
	protected int fgas=0;
	protected int o3=0;
	protected int so2=0;
	protected int no1=0;
	protected int no2=0;
	protected int h2s=0;
	protected int c7h8=0;
	
	/**
	 * Slot table shared by index with threshold, getAllCurrStateItems and getThreshoutByName; slot
	 * 0 is a placeholder, so sensor slots run from 1 to 15.
	 */
	private String[] strName = {"", "temp", "humidity", "o2", "anion", "co2", "pm25", "pom", "co1",
			                    "fgas", "o3", "so2", "no1", "no2", "h2s", "c7h8"};
	
	/**
	 * Alarm limits per slot: a reading equal to or above its entry gets the abnormal icon. The h2s
	 * entry at slot 14 is 0.0005, so any integer h2s of 1 or more shows as abnormal.
	 */
	private float[] threshold = {0,   30f, 80f,  100f, 100f, 100f, 100f, 100f,
			                          100f, 100f, 100f, 100f, 100f,  100f,  0.0005f,  100f};

	/**
	 * Stays null until setHisData is called; clone() always gives the copy a non-null list.
	 */
	protected ArrayList<DeviceHistoryRow> hisData;
	
	/**
	 * Reads its description through App.mContext, so the application context must exist before a
	 * device is built.
	 */
	public DevType12() {
		super();

		this.type = devType;
		this.typeDes = App.mContext.getString(R.string.devices_type_str_t12);	
		this.iconID = R.drawable.device_airdetector;

		this.ctrlClass = DevT12SettingActivity.class;
		this.infoClass = DevShowInfoActivity.class;
		this.scheClass = DevNoScheduleActivity.class;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public int getO2() {
		return o2;
	}

	public void setO2(int o2) {
		this.o2 = o2;
	}

	public int getAnion() {
		return anion;
	}

	public void setAnion(int anion) {
		this.anion = anion;
	}

	public int getCo2() {
		return co2;
	}

	public void setCo2(int co2) {
		this.co2 = co2;
	}

	public int getPm25() {
		return pm25;
	}

	public void setPm25(int pm25) {
		this.pm25 = pm25;
	}

	public int getPom() {
		return pom;
	}

	public void setPom(int pom) {
		this.pom = pom;
	}

	public int getCo1() {
		return co1;
	}

	public void setCo1(int co1) {
		this.co1 = co1;
	}

	public int getFgas() {
		return fgas;
	}

	public void setFgas(int fgas) {
		this.fgas = fgas;
	}

	public int getO3() {
		return o3;
	}

	public void setO3(int o3) {
		this.o3 = o3;
	}

	public int getSo2() {
		return so2;
	}

	public void setSo2(int so2) {
		this.so2 = so2;
	}

	public int getNo1() {
		return no1;
	}

	public void setNo1(int no1) {
		this.no1 = no1;
	}

	public int getNo2() {
		return no2;
	}

	public void setNo2(int no2) {
		this.no2 = no2;
	}

	public int getH2s() {
		return h2s;
	}

	public void setH2s(int h2s) {
		this.h2s = h2s;
	}

	public int getC7h8() {
		return c7h8;
	}

	public void setC7h8(int c7h8) {
		this.c7h8 = c7h8;
	}

	public ArrayList<DeviceHistoryRow> getHisData() {
		return hisData;
	}

	public void setHisData(ArrayList<DeviceHistoryRow> hisData) {
		this.hisData = hisData;
	}
	
	@Override
	public void reset() {
		this.online = false;
		this.on = false;
		this.enbits[0] = (byte)0;
		this.enbits[1] = (byte)0;
		this.hour = 0;
		this.minute = 0;
		this.second = 0;
		this.temp = 0;
		this.humidity = 0;
		this.o2 = 0;
		this.anion = 0;
		this.co2 = 0;
		this.pm25 = 0;
		this.pom = 0;
		this.co1 = 0;
		this.fgas = 0;
		this.o3 = 0;
		this.so2 = 0;
		this.no1 = 0;
		this.no2 = 0;
		this.h2s = 0;
		this.c7h8 = 0;
	
	}
	
	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		
		DevType12 t12 = (DevType12)dev;

		this.on = t12.isOn();
		ByteUtils.copyArray(t12.enbits, 0, this.enbits, 0, 2);
		this.hour = t12.getHour();
		this.minute = t12.getMinute();
		this.second = t12.getSecond();
		this.temp = t12.getTemp();
		this.humidity = t12.getHumidity();
		this.o2 = t12.getO2();
		this.anion = t12.getAnion();
		this.co2 = t12.getCo2();
		this.pm25 = t12.getPm25();
		this.pom = t12.getPom();
		this.co1 = t12.getCo1();
		this.fgas = t12.getFgas();
		this.o3 = t12.getO3();
		this.so2 = t12.getSo2();
		this.no1 = t12.getNo1();
		this.no2 = t12.getNo2();
		this.h2s = t12.getH2s();
		this.c7h8 = t12.getC7h8();

	}
	
	@Override
	public Devices clone() {
		DevType12 dt = new DevType12();
		this.cloneBasicInfo(this, dt);

		dt.setOn(this.on);
		ByteUtils.copyArray(this.enbits, 0, dt.enbits, 0, 2);
		dt.setHour(this.hour);
		dt.setMinute(this.minute);
		dt.setSecond(this.second);
		dt.setTemp(this.temp);
		dt.setHumidity(this.humidity);
		dt.setO2(this.o2);
		dt.setAnion(this.anion);
		dt.setCo2(this.co2);
		dt.setPm25(this.pm25);
		dt.setPom(this.pom);
		dt.setCo1(this.co1);
		dt.setFgas(this.fgas);
		dt.setO3(this.o3);
		dt.setSo2(this.so2);
		dt.setNo1(this.no1);
		dt.setNo2(this.no2);
		dt.setH2s(this.h2s);
		dt.setC7h8(this.c7h8);
		
		ArrayList<DeviceHistoryRow> dhr = new ArrayList<DeviceHistoryRow>();
		if(this.hisData!=null)
		{
			Iterator<DeviceHistoryRow>  it = this.hisData.iterator();
			while(it.hasNext())
			{
				DeviceHistoryRow row = it.next();
				dhr.add(row.clone());
			}
		}
		dt.setHisData(dhr);

		return dt;
	}

	@Override
	public String toStatusString() {
		String result = "";
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);

		String pstr = App.mContext.getString(R.string.devices_t0_tv_power);

		if (this.on) {
			result = "[ " + pstr + ": " + on + " ]";
		} else {
			result = "[ " + pstr + ": " + off + " ]";
		}

		return result;
	}
	
	@Override
	public byte[] composeRealAttr() {
		byte[] b_typefirm = super.composeRealAttr();
		byte[] b_on = new byte[1];
		byte[] b_enbits = new byte[2];
		byte[] b_time = new byte[3];
		byte[] b_temp = new byte[1];
		byte[] b_humid = new byte[1];
		byte[] b_o2 = new byte[2];
		byte[] b_anion = new byte[2];
		byte[] b_co2 = new byte[2];
		byte[] b_pm25 = new byte[2];
		byte[] b_pom = new byte[2];
		byte[] b_co1 = new byte[2];
		byte[] b_fgas = new byte[1];
		byte[] b_o3 = new byte[2];
		byte[] b_so2 = new byte[2];
		byte[] b_no1 = new byte[2];
		byte[] b_no2 = new byte[2];
		byte[] b_h2s = new byte[2];
		byte[] b_c7h8 = new byte[2];

		// The power byte is 0x80 when on and 0 when off; no other bits are set.
		if (on) {
			ByteUtils.putUByte(b_on, 0x80, 0);
		} else {
			ByteUtils.putUByte(b_on, 0x0, 0);
		}
		ByteUtils.copyArray(enbits, 0, b_enbits, 0, 2);
		ByteUtils.putUByte(b_time, hour, 0);
		ByteUtils.putUByte(b_time, minute, 1);
		ByteUtils.putUByte(b_time, second, 2);
		ByteUtils.putUByte(b_temp, temp, 0);
		ByteUtils.putUByte(b_humid, humidity, 0);
		ByteUtils.putUShort(b_o2, o2, 0);
		ByteUtils.putUShort(b_anion, anion, 0);
		ByteUtils.putUShort(b_co2, co2, 0);
		ByteUtils.putUShort(b_pm25, pm25, 0);
		ByteUtils.putUShort(b_pom, pom, 0);
		ByteUtils.putUShort(b_co1, co1, 0);
		ByteUtils.putUByte(b_fgas, fgas, 0);
		ByteUtils.putUShort(b_o3, o3, 0);
		ByteUtils.putUShort(b_so2, so2, 0);
		ByteUtils.putUShort(b_no1, no1, 0);
		ByteUtils.putUShort(b_no2, no2, 0);
		ByteUtils.putUShort(b_h2s, h2s, 0);
		ByteUtils.putUShort(b_c7h8, c7h8, 0);

		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_on);
		l.add(b_enbits);
		l.add(b_time);
		l.add(b_temp);
		l.add(b_humid);
		l.add(b_o2);
		l.add(b_anion);
		l.add(b_co2);
		l.add(b_pm25);
		l.add(b_pom);
		l.add(b_co1);
		l.add(b_fgas);
		l.add(b_o3);
		l.add(b_so2);
		l.add(b_no1);
		l.add(b_no2);
		l.add(b_h2s);
		l.add(b_c7h8);
		
		return ByteUtils.toArray(l);

	}
	
	@Override
	public  Devices decomposeRealAttr( byte[] typepower) {
		super.decomposeRealAttr(typepower);

		byte[] b_on = new byte[1];
		byte[] b_enbits = new byte[2];
		byte[] b_time = new byte[3];
		byte[] b_temp = new byte[1];
		byte[] b_humid = new byte[1];
		byte[] b_o2 = new byte[2];
		byte[] b_anion = new byte[2];
		byte[] b_co2 = new byte[2];
		byte[] b_pm25 = new byte[2];
		byte[] b_pom = new byte[2];
		byte[] b_co1 = new byte[2];
		byte[] b_fgas = new byte[1];
		byte[] b_o3 = new byte[2];
		byte[] b_so2 = new byte[2];
		byte[] b_no1 = new byte[2];
		byte[] b_no2 = new byte[2];
		byte[] b_h2s = new byte[2];
		byte[] b_c7h8 = new byte[2];

		// Scratch byte used to pull the hour, minute and second bytes out of b_time one at a time
		// for getUByte.
		byte[] b_my = new byte[1];
		
		Lol.d(TAG, "typepower.length: "+typepower.length);
		if (typepower.length >= 37) {
			
			ByteUtils.copyArray(typepower, 4, b_on, 0, 1);
			ByteUtils.copyArray(typepower, 5, b_enbits, 0, 2);
			ByteUtils.copyArray(typepower, 7, b_time, 0, 3);
			ByteUtils.copyArray(typepower, 10, b_temp, 0, 1);
			ByteUtils.copyArray(typepower, 11, b_humid, 0, 1);
			ByteUtils.copyArray(typepower, 12, b_o2, 0, 2);
			ByteUtils.copyArray(typepower, 14, b_anion, 0, 2);
			ByteUtils.copyArray(typepower, 16, b_co2, 0, 2);
			ByteUtils.copyArray(typepower, 18, b_pm25, 0, 2);
			ByteUtils.copyArray(typepower, 20, b_pom, 0, 2);
			ByteUtils.copyArray(typepower, 22, b_co1, 0, 2);
			ByteUtils.copyArray(typepower, 24, b_fgas, 0, 1);
			ByteUtils.copyArray(typepower, 25, b_o3, 0, 2);
			ByteUtils.copyArray(typepower, 27, b_so2, 0, 2);
			ByteUtils.copyArray(typepower, 29, b_no1, 0, 2);
			ByteUtils.copyArray(typepower, 31, b_no2, 0, 2);
			ByteUtils.copyArray(typepower, 33, b_h2s, 0, 2);
			ByteUtils.copyArray(typepower, 35, b_c7h8, 0, 2);

			// Power comes from bit index 0 of the status byte as getBitInByte defines it; every
			// other bit in that byte is ignored.
			if (getBitInByte(0, b_on) == 1) {
				this.on = true;
			} else {
				this.on = false;
			}
			ByteUtils.copyArray(b_enbits, 0, this.enbits, 0, 2);
			ByteUtils.copyArray(b_time, 0, b_my, 0, 1);
			this.hour = ByteUtils.getUByte(b_my, 0);
			ByteUtils.copyArray(b_time, 1, b_my, 0, 1);
			this.minute = ByteUtils.getUByte(b_my, 0);
			ByteUtils.copyArray(b_time, 2, b_my, 0, 1);
			this.second = ByteUtils.getUByte(b_my, 0);
			this.temp = ByteUtils.getUByte(b_temp, 0);
			this.humidity = ByteUtils.getUByte(b_humid, 0);
			this.o2 = ByteUtils.getUShort(b_o2, 0);
			this.anion = ByteUtils.getUShort(b_anion, 0);
			this.co2 = ByteUtils.getUShort(b_co2, 0);
			this.pm25 = ByteUtils.getUShort(b_pm25, 0);
			this.pom = ByteUtils.getUShort(b_pom, 0);
			this.co1 = ByteUtils.getUShort(b_co1, 0);
			this.fgas = ByteUtils.getUByte(b_fgas, 0);
			this.o3 = ByteUtils.getUShort(b_o3, 0);
			this.so2 = ByteUtils.getUShort(b_so2, 0);
			this.no1 = ByteUtils.getUShort(b_no1, 0);
			this.no2 = ByteUtils.getUShort(b_no2, 0);
			this.h2s = ByteUtils.getUShort(b_h2s, 0);
			this.c7h8 = ByteUtils.getUShort(b_c7h8, 0);
		}

		return (this);
	}
	
	/**
	 * Slots 1–5 are temperature, humidity, o2, anion and co2, each kept only if its mask bit is
	 * set.
	 */
	public ArrayList<ItemType12> getCommonItems() {
		     int[] itemIdx = {1, 2, 3, 4, 5};
		     return getSupportedItemsByArray(itemIdx);
	}
	
	/**
	 * Slots 6–15 cover pm25 through c7h8, filtered by the enable mask the same way.
	 */
	public ArrayList<ItemType12> getharmfulItems() {
		    int[] itemIdx = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
		    return getSupportedItemsByArray(itemIdx);
	}
	
	/**
	 * Builds all 16 items fresh on each call, then keeps those whose mask bit is set, in the order
	 * the indices are given. Each index must be 0–15 or allItem throws. With an all-zero mask,
	 * such as after reset(), no items are returned.
	 */
	public ArrayList<ItemType12> getSupportedItemsByArray(int[] itemIdx) {
		    ItemType12[] allItem = getAllCurrStateItems();
		    ArrayList<ItemType12> res = new ArrayList<ItemType12>();
		    
		    int idx = 0;
		    for (int i=0; i< itemIdx.length; i++) {
		    	idx = itemIdx[i];
		    	if(getBitInByte(idx, this.enbits)==1) {
		    		res.add(allItem[idx]);
		    	}
		    }
		    return res;
	}
	
	/**
	 * Every per-slot array here must keep 16 entries in the same slot order as strName and
	 * threshold. Adding a reading means extending all of them together.
	 */
	private ItemType12[] getAllCurrStateItems() {
		    ItemType12[] itemArray = new ItemType12[16];
    
		 // have warn threshold:  temp, humidity, o2, anion, co2, pm2.5, pomo, co1, fuelgas, o3, so2, no1, no2, h2s, c7h8
		    float[] attrVal = {0, this.temp, this.humidity, this.o2, this.anion, this.co2,
		    		               this.pm25, this.pom, this.co1, this.fgas, this.o3,
		    		               this.so2, this.no1, this.no2, this.h2s, this.c7h8};
		    int[] strDes = {R.string.dev_t12_tv_time, R.string.dev_t12_tv_temp, R.string.dev_t12_tv_humid,
		    		              R.string.dev_t12_tv_o2, R.string.dev_t12_tv_anion, R.string.dev_t12_tv_co2,
		    		              R.string.dev_t12_tv_pm25, R.string.dev_t12_tv_pom, R.string.dev_t12_tv_co1,
		    		              R.string.dev_t12_tv_fgas, R.string.dev_t12_tv_o3, R.string.dev_t12_tv_so2,
		    		              R.string.dev_t12_tv_no1, R.string.dev_t12_tv_no2, R.string.dev_t12_tv_h2s,
		    		              R.string.dev_t12_tv_c7h8};
		    int[] imgNorm = {R.drawable.icon, R.drawable.img_t12_temp_norm, R.drawable.img_t12_humidity_norm,
		    		             R.drawable.img_t12_o2_norm, R.drawable.img_t12_anion_norm, R.drawable.img_t12_co2_norm,
		    		             R.drawable.img_t12_pm25_norm, R.drawable.img_t12_ch2o_norm, R.drawable.img_t12_co_norm,
		    		             R.drawable.img_t12_gas_norm, R.drawable.img_t12_o3_norm, R.drawable.img_t12_so2_norm,
		    	    	             R.drawable.img_t12_no_norm, R.drawable.img_t12_no2_norm, R.drawable.img_t12_h2s_norm,
		    		             R.drawable.img_t12_c7h8_norm};
		    int[] imgExcep = {R.drawable.icon, R.drawable.img_t12_temp_abnorm, R.drawable.img_t12_humidity_abnorm,
		    		             R.drawable.img_t12_o2_abnorm, R.drawable.img_t12_anion_abnorm, R.drawable.img_t12_co2_abnorm,
		    		             R.drawable.img_t12_pm25_abnorm, R.drawable.img_t12_ch2o_abnorm, R.drawable.img_t12_co_abnorm,
		    		             R.drawable.img_t12_gas_abnorm, R.drawable.img_t12_o3_abnorm, R.drawable.img_t12_so2_abnorm,
		    		             R.drawable.img_t12_no_abnorm, R.drawable.img_t12_no2_abnorm, R.drawable.img_t12_h2s_abnorm,
		    		             R.drawable.img_t12_c7h8_abnorm};
		    // Slot 0 holds a placeholder unit. Slot 4 shows a count per cubic centimetre, slot 9 a
		    // percentage of the lower explosive limit.
		    String[] unit = {"unit", "℃", "%RH", "%VOL", "/cm³", "PPm", "PPm", "mg/m³", 
		    		              "PPm", "%LEL", "PPm", "PPm", "PPm", "PPm", "PPm", "PPm"};
		    for (int i=0; i<16; i++) {
		    	ItemType12 it12 = new ItemType12();
		    	it12.setOrder(i);
		    	it12.setName(strName[i]);
				it12.setDesId(strDes[i]);
				// The float reading is joined directly to the unit, so a temperature of 25
				// displays as "25.0℃".
				it12.setValue(attrVal[i] + unit[i]);
				// Strict comparison: with the temperature limit of 30, a reading of 29 keeps the
				// normal icon while 30 switches to the abnormal one. Slot 0 compares 0 with 0, so
				// it takes imgExcep[0], which is the same icon as imgNorm[0].
				if (threshold[i]>attrVal[i]) {
					it12.setImgId(imgNorm[i]);
				} else {
					it12.setImgId(imgExcep[i]);
				}
				itemArray[i] = it12;
		    }
		    return itemArray;
	}
	
	/**
	 * Matches the name case-insensitively against strName and returns that slot's limit as a
	 * double. An unknown or null name gives 0.
	 */
	public double getThreshoutByName(String name) {
		double res = 0;
		for (int i=0; i<strName.length; i++) {
			if(strName[i].equalsIgnoreCase(name)) {
				res = threshold[i];
				break;
			}
		}
		return res;
	}
	
	@Override
	public boolean getPowerByWay(int way) {
		return false;
	}

	@Override
	public void updateByWayNo(int way) {

	}

	@Override
	public void updateByPowerClick() {
		if (this.on) {
			this.on = false;
		} else {
			this.on = true;
		}
	}

	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener,
			final int pos, CallBackSet.OnViewVisibility listAdapter) {

		ImageView online = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_online);
		if (this.isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// An offline device drops its stale readings here. Because reset() also clears on and
			// online, the power icon below always shows off in this case.
			this.reset();
		}

		ImageView ivpower = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_power);
		ivpower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes the power icon ignore clicks instead of failing.
				if (listener != null) {
					listener.onPowerClicked(v, pos);
				}
			}
		});
		
		// Shows power on only when the device is both switched on and reachable.
		if (this.on && this.isOnline()) {
			ivpower.setImageResource(R.drawable.ic_blue_power_on);
		} else {
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
		
	}

}
