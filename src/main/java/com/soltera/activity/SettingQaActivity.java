/*
 * Shows a fixed help screen from layout_setting_qa. Its only control is a back button that
 * finishes the screen. The screen stays registered with App from onCreate until onDestroy.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soltera.app.App;

public class SettingQaActivity extends Activity {
	private String TAG = "SettingActivity";
	private Context mContext;
	private Button buttonSettingQaBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_qa);
		mContext = this;
		/* 将本Activity添加到应用程序管理器 */
		App.addActivity(this);

		buttonSettingQaBack = (Button) findViewById(R.id.buttonSettingQaBack);

		buttonSettingQaBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}
}
