/*
 * Shows the settings menu, where each row opens its own settings screen, the check box stores the
 * update-check preference and the quit row logs the user out. Quitting rewrites the saved user
 * list so no entry stays default and the former default is flagged last. It then sets
 * Params.isNeedLoadLists, empties the device, favourite and scene lists, starts LoginActivity and
 * calls App.cleanact. The activity adds itself to App in onCreate and removes itself in onDestroy.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.appvars.SynListScene;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class SettingActivity extends Activity {
	private String TAG = "SettingActivity";
	private Context mContext;
	private RelativeLayout relativeLayoutSettinPass, relativeLayoutSettinUserInfo, relativeLayoutSettingAutoWifi,
			relativeLayoutSettingQA, relativeLayoutSettingAbout, relativeLayoutQuit;
	private CheckBox checkboxSettingUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_setting);
		mContext = this;
		/* 将本Activity添加到应用程序管理器 */
		App.addActivity(this);
		setupViewListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
		Lol.i(TAG, TAG + ".onDestroy");
	}

	/**
	 * The first back press, with repeat count 0, shows a confirm-quit tip through
	 * Utils.showTipsWithFinish. Other keys and repeated back events do nothing here. The method
	 * returns false for every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Utils.showTipsWithFinish(this, R.string.utils_tips_confirm_quit);
		}
		return false;
	}

	/**
	 * Looks up the views of layout_main_setting and wires their listeners. It must run after
	 * setContentView, because findViewById before that finds none of these views.
	 */
	private void setupViewListener() {
		relativeLayoutSettinPass = (RelativeLayout) findViewById(R.id.relativeLayoutSettinPass);
		relativeLayoutSettinUserInfo = (RelativeLayout) findViewById(R.id.relativeLayoutSettinUserInfo);
		relativeLayoutSettingAutoWifi = (RelativeLayout) findViewById(R.id.relativeLayoutSettingAutoWifi);
		relativeLayoutSettingQA = (RelativeLayout) findViewById(R.id.relativeLayoutSettingQA);
		relativeLayoutSettingAbout = (RelativeLayout) findViewById(R.id.relativeLayoutSettingAbout);
		relativeLayoutQuit = (RelativeLayout) findViewById(R.id.relativeLayoutQuit);
		checkboxSettingUpdate = (CheckBox) findViewById(R.id.checkboxSettingUpdate);

		relativeLayoutSettinPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, SettingPassActivity.class);
				startActivity(it);
			}
		});
		relativeLayoutSettinUserInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, SettingUserInfoActivity.class);
				startActivity(it);
			}
		});
		relativeLayoutSettingAutoWifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, SettingWiFiActivity.class);
				startActivity(it);
			}
		});
		relativeLayoutSettingQA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, SettingQaActivity.class);
				startActivity(it);
			}
		});
		relativeLayoutSettingAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, SettingAboutActivity.class);
				startActivity(it);
			}
		});
		relativeLayoutQuit.setOnClickListener(onClickQuit);

		// The listener is attached before the stored value is restored below. If that setChecked
		// call changes the box's state, the listener fires and writes the same value back to
		// MyPreference.
		checkboxSettingUpdate.setOnCheckedChangeListener(onCheckedChange);

		if (MyPreference.getCheckUpdate(mContext)) {
			checkboxSettingUpdate.setChecked(true);
		} else {
			checkboxSettingUpdate.setChecked(false);
		}
	}

	/**
	 * Writes every change of the box straight to MyPreference as the update-check flag, with
	 * nothing batched.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				MyPreference.setCheckUpdate(SettingActivity.this.mContext, true);
			} else {
				MyPreference.setCheckUpdate(SettingActivity.this.mContext, false);
			}
		};
	};
	/**
	 * Logs the user out by reading the saved user list, turning the default entry into the last
	 * one and clearing the default flag on every entry. Non-default entries keep whatever last
	 * flag they had. For example, [A def, B last] becomes [A last, B last]. The list is saved back
	 * before the cached lists are cleared and the login screen starts.
	 */
	View.OnClickListener onClickQuit = new View.OnClickListener() {
		public void onClick(View v) {
			// Gson reads and writes only the fields marked @Expose. The same builder settings are
			// used when the list is saved, so those fields survive the round trip.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
			Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
			}.getType();
			// 获得保存的用户列表
			String jsonStr = MyPreference.getUserList(mContext);
			ArrayList<ItemUserDropDown> list = gson.fromJson(jsonStr, type);
			Iterator<ItemUserDropDown> it = list.iterator();
			while (it.hasNext()) {
				ItemUserDropDown udd = it.next();
				if (udd.isDef()) {
					udd.setLast(true);
				}
				udd.setDef(false);
			}
			String str = gson.toJson(list);
			MyPreference.setUserList(mContext, str);
			Params.isNeedLoadLists = true;
			SynListDevs.clearDevList();
			SynListFavor.clearFavorList();
			SynListScene.clearSceneList();
			goRestart();
		}
	};

	/**
	 * Requests LoginActivity before App.cleanact runs, so the login screen is already queued when
	 * the activities registered with App are dealt with.
	 */
	private void goRestart() {
		Intent itent = new Intent();
		itent.setClass(mContext, LoginActivity.class);
		startActivity(itent);
		App.cleanact();
	}
}
