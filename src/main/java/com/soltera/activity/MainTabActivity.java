/*
 * Hosts the main screen as four tabs (favorites, devices, scenarios, settings), each backed by its
 * own activity, and switches between them from a radio group. On creation it marks the session as
 * logged in and seeds the app-wide shared lists from JSON cached in preferences. onResume repeats
 * that seeding whenever Params.isNeedLoadLists has been raised elsewhere. onDestroy clears the
 * login flag and removes the activity from App.
 */
package com.soltera.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.appvars.SynListCamara;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.appvars.SynListScene;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.devices.Devices;
import com.soltera.objects.FavorateDevices;
import com.soltera.objects.SceneMode;
import com.soltera.objects.UnSyncCam;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd05;

import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{

	private RadioGroup mainTab;
	private TabHost tabhost;
	private Intent iSetting,iFavorate,iDevices,iScenario;
	private Context mContext;
	
	/* TAG */
	private static String TAG = "MainTabActivity";
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		
		// Paired with App.removeActivity in onDestroy, as is Params.isLogin, which is true only
		// while this activity exists.
		App.addActivity(this);
		Params.isLogin = true;
		
		mContext = this;
		
		// Runs before any tab content activity is started below, so those activities can already
		// see the cached lists.
		loadListsFromPreference();
		
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		
		// The tab tags added here are the keys onCheckedChanged switches on, so renaming one means
		// changing both places.
		tabhost = getTabHost();
		iFavorate = new Intent(this, FavorateActivity.class);
		tabhost.addTab(tabhost.newTabSpec("tFavorate")
				.setIndicator(getResources().getString(R.string.main_favorate),
						getResources().getDrawable(
								R.drawable.icon_5_n))
				.setContent(iFavorate));
		iDevices = new Intent(this, DevicesActivity.class);
		tabhost.addTab(tabhost.newTabSpec("tDevices")
				.setIndicator(getResources().getString(R.string.main_devices),
						getResources().getDrawable(
								R.drawable.icon_5_n))
				.setContent(iDevices));
		iScenario = new Intent(this, ScenarioActivity.class);
		tabhost.addTab(tabhost.newTabSpec("tScenario")
				.setIndicator(getResources().getString(R.string.main_scenario),
						getResources().getDrawable(
								R.drawable.icon_5_n))
				.setContent(iScenario));
		iSetting = new Intent(this, SettingActivity.class);
		tabhost.addTab(tabhost.newTabSpec("tSetting")
				.setIndicator(getResources().getString(R.string.main_setting),
						getResources().getDrawable(
								R.drawable.icon_5_n))
				.setContent(iSetting));
		
		// Favorites is the starting tab, the same tab the radio_button1 branch in onCheckedChanged
		// selects.
		tabhost.setCurrentTabByTag("tFavorate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Lol.i(TAG, "onResume");
		// Reloads only when another component has raised the flag. loadListsFromPreference clears
		// it again, so one request gives one reload.
		if(Params.isNeedLoadLists)  loadListsFromPreference();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
		Params.isLogin = false;
		Lol.i(TAG, "onDestroy");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids are not in tab order: radio_button1 selects favorites and radio_button0
		// selects devices. An id outside these four leaves the current tab unchanged.
		if (checkedId == R.id.radio_button1) {
			tabhost.setCurrentTabByTag("tFavorate");
		} else if (checkedId == R.id.radio_button0) {
			tabhost.setCurrentTabByTag("tDevices");
		} else if (checkedId == R.id.radio_button2) {
			tabhost.setCurrentTabByTag("tScenario");
		} else if (checkedId == R.id.radio_button3) {
			tabhost.setCurrentTabByTag("tSetting");
		}
	}
	
	/**
	 * Each of the four cached lists is parsed on its own. Favorites, devices and scenes only fill
	 * a shared list that is currently null or empty, so lists already in memory are not
	 * overwritten. The camera list replaces its shared list whenever parsing gives a non-null
	 * result.
	 */
	private void loadListsFromPreference(){
		// Cleared first, so a flag raised during this reload still triggers another reload on the
		// next resume.
		Params.isNeedLoadLists = false;
		
		Gson gson;

		// Only fields marked @Expose are read. Pretty printing affects output only, not parsing.
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		Type type = new TypeToken<ArrayList<FavorateDevices>>() {
		}.getType();
		String jsonStr = MyPreference.getFavorList(mContext);
		
		ArrayList<FavorateDevices> favorList = (ArrayList<FavorateDevices>) gson
				.fromJson(jsonStr, type);
		// Example: a stored list of three favorites is used only if SynListFavor currently holds
		// none. A null parse result or an empty stored list leaves the shared list as it is.
		if (favorList != null && favorList.size() > 0
				&& SynListFavor.isFavorListNullOrEmpty()) {
			SynListFavor.replaceByListClone(favorList);
			Lol.e(TAG, "使用本地缓存更新了列表：favorList");
		}

		// Devices needs its own Gson because JsonParseAdapter is registered to parse the Devices
		// elements of the list.
		gson = new GsonBuilder()
				.registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>())
				.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		type = new TypeToken<ArrayList<Devices>>() {
		}.getType();
		jsonStr = MyPreference.getDevList(mContext);
		ArrayList<Devices> devList = (ArrayList<Devices>) gson.fromJson(jsonStr, type);
		if (devList != null && devList.size() > 0 && SynListDevs.isDevListNullOrEmpty()) {
			// Unlike the other lists, devices are not copied in directly. They are handed to
			// AppCmd05, marked as WAN data, and processed by its handleCmd.
			AppCmd05 cmd05 = new AppCmd05();
			cmd05.setDevList(devList);
			cmd05.setWanData(true);
			cmd05.handleCmd();
			Lol.e(TAG, "使用本地缓存更新了列表：devList");
		}

		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		type = new TypeToken<ArrayList<SceneMode>>() {
		}.getType();
		jsonStr = MyPreference.getSceList(mContext);
		ArrayList<SceneMode> sceList = (ArrayList<SceneMode>) gson.fromJson(jsonStr, type);
		if (sceList != null && sceList.size() > 0 && SynListScene.isSceneListNullOrEmpty()) {
			SynListScene.replaceByListClone(sceList);
			Lol.e(TAG, "使用本地缓存更新了列表：sceList");
		}
		
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		type = new TypeToken<ArrayList<UnSyncCam>>() {
		}.getType();
		jsonStr = MyPreference.getUnSyncCamList(mContext);
		ArrayList<UnSyncCam> camList = (ArrayList<UnSyncCam>) gson.fromJson(jsonStr, type);
		// There is no emptiness or current-content check here: any non-null parsed list, including
		// an empty one, replaces what SynListCamara holds.
		if(camList != null){
			SynListCamara.replaceByListClone(camList);
		}
		
	}
}
