/*
 * Shows a device's energy readings in five text views. On creation it sets roomtemp to 102 on the
 * fetched device and sends it through sendCtrlCmd. Each later updateUI call fills the views from
 * the device, each value through its own DecimalFormat pattern.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType0A;

import java.text.DecimalFormat;

/**
 * 电能
 */
public class DevT0AShowExtrasActivity extends DevTAllSettingActivity {
	
	private TextView tvTTPowerValue,tvPowerValue,tvVoltageValue, tvCurrentValue, tvCoeffValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_type0a_show_extras;
		
		super.onCreate(savedInstanceState);
		
		// The cast requires devid to name a DevType0A; any other Devices subtype throws
		// ClassCastException here.
		DevType0A dev = (DevType0A) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, dev) != -1) {
			dev.setRoomtemp(102);
			sendCtrlCmd(dev);
		}
	}
	
	@Override
	protected void setupViews() {
		
		tvTTPowerValue = (TextView) findViewById(R.id.tvTTPowerValue);
		tvPowerValue = (TextView) findViewById(R.id.tvPowerValue);
		tvVoltageValue = (TextView) findViewById(R.id.tvVoltageValue);
		tvCurrentValue = (TextView) findViewById(R.id.tvCurrentValue);
		tvCoeffValue = (TextView) findViewById(R.id.tvCoeffValue);
		
		super.setupViews();
	}

	@Override
	protected void updateUI(Object to) {
		super.updateUI(to);
		
		DevType0A dev = (DevType0A) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, dev) != -1) {
			// Views are filled only for a valid device; otherwise they keep their last text.
			tvTTPowerValue.setText(myFormat1(dev.getTtpower()));
			tvPowerValue.setText(myFormat2(dev.getKw()));
			tvVoltageValue.setText(myFormat3(dev.getVoltage()));
			tvCurrentValue.setText(myFormat4(dev.getCurrent()));
			tvCoeffValue.setText(myFormat5(dev.getCoeff()));
		}
		
	}
	
	/**
	 * The "#0" part keeps at least one integer digit, so 0.5f prints as "0.50kWh" and 12.345f
	 * prints about "12.35kWh"; the literal unit is appended.
	 */
	private String myFormat1(float value){
		DecimalFormat df = new DecimalFormat("#0.00kWh");      
		return df.format(value);
	}
	
	private String myFormat2(float value){
		// Four fixed decimals, so 1.5f prints as "1.5000kW".
		DecimalFormat df = new DecimalFormat("#0.0000kW");      
		return df.format(value);
	}
	
	private String myFormat3(float value){
		DecimalFormat df = new DecimalFormat("#0.0V");      
		return df.format(value);
	}
	
	private String myFormat4(float value){
		// Three fixed decimals, so 0.1234f prints as "0.123A".
		DecimalFormat df = new DecimalFormat("#0.000A");      
		return df.format(value);
	}
	
	private String myFormat5(float value){
		// Two decimals with no unit suffix.
		DecimalFormat df = new DecimalFormat("#0.00");      
		return df.format(value);
	}

}
