/*
 * Settings screen that only supplies its own layout and context before handing all setup to the
 * base activity.
 */
package com.soltera.devsactivity;

import android.os.Bundle;

import com.soltera.activity.R;

public class DevT08SettingActivity extends DevTAllSettingActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type08;
		
		super.onCreate(savedInstanceState);
	}

}
