/*
 * Shows the app's version name, read from the package manager, and closes when Back is pressed.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltera.app.App;

// 关于界面
public class SettingAboutActivity extends Activity 
{
    private String TAG = "SettingActivity";
    private Context mContext;
    private TextView tvSettingAboutVersion;
    private Button buttonSettingAboutBack;
    /**
     * Default shown when the package lookup fails.
     */
    private String versionName = "1.0";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_setting_about);
		mContext = this;
		
		App.addActivity(this);
		
		buttonSettingAboutBack = (Button)findViewById(R.id.buttonSettingAboutBack);
		tvSettingAboutVersion = (TextView)findViewById(R.id.tvSettingAboutVersion);
		buttonSettingAboutBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
                // 退出关于界面
                finish();		
			}
			
		});
		
		// 获取当前版本号信息
		try 
		{  
            String pkName = mContext.getPackageName();  
            // The version name of the app's own package, taken from its installed package info.
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;   
		}
		catch (PackageManager.NameNotFoundException e)  
		{  
            e.printStackTrace();  
		} 
	
		// Always shown with a leading "v" in front of the version name.
		tvSettingAboutVersion.setText("v"+versionName);
	}        

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		App.removeActivity(this);
	}          
}
