/*
 * Settings screen that only supplies its own layout and context before handing all setup to the
 * base activity.
 */
package com.soltera.devsactivity;

import android.os.Bundle;

import com.soltera.activity.R;

public class DevT09SettingActivity extends DevTAllSettingActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type09;
		
		super.onCreate(savedInstanceState);
	}
}
