/*
 * Reads and writes the app's settings in the default SharedPreferences: a cached list of Wi-Fi
 * SSID and password pairs, flags for update checking and debug state, the last IP and ISP values,
 * and JSON text for the device, favorite, scene, camera and user lists. The SSID pairs live in the
 * static apPassPreferList, which loadApPassPrefer fills, setPassAndSSID changes and only
 * saveApPassPrefer writes back. The device, favorite and scene lists are stored under keys
 * suffixed with the name of the user flagged as default in the stored user list, so that user list
 * must be saved before those lists are written or read. saveListsToPreference serializes the
 * in-memory lists to JSON and stores them through the setters.
 */
package com.soltera.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.appvars.SynListCamara;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.appvars.SynListScene;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemUserDropDown;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class MyPreference {

	/**
	 * Shared in-memory SSID/password cache; it starts empty and holds nothing persisted until
	 * loadApPassPrefer replaces it.
	 */
	public static ArrayList<ApPassEntry> apPassPreferList = new ArrayList<ApPassEntry>();

	/**
	 * Linear search with a case-insensitive SSID match; the first match wins, and an unknown SSID
	 * yields an empty string rather than null.
	 */
	public static String getPassBySSID(String ssid) {
		String pass = "";
		for (ApPassEntry i : apPassPreferList) {
			if (i.getSsid().equalsIgnoreCase(ssid)) {
				pass = i.getPass();
				break;
			}
		}
		return pass;
	}

	public static void setPassAndSSID(String ssid, String pass) {
		int c = 0;
		// c is declared outside the loop so its final value tells whether a match broke out early:
		// with three entries and a match at index 1, c stays 1 and nothing is added; with no match
		// c ends at 3, equal to size, and a new entry is appended. Because matching ignores case,
		// "Home" updates an entry saved as "HOME" and keeps the old spelling.
		for (c = 0; c < apPassPreferList.size(); c++) {
			if (apPassPreferList.get(c).getSsid().equalsIgnoreCase(ssid)) {
				apPassPreferList.get(c).setPass(pass);
				break;
			}
		}
		if (c == apPassPreferList.size()) {
			apPassPreferList.add(new ApPassEntry(ssid, pass));
		}
	}

	public static void loadApPassPrefer(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		// Replaces the list object instead of clearing it in place, so a reference taken earlier
		// keeps the old contents.
		apPassPreferList = new ArrayList<ApPassEntry>();
		apPassPreferList.clear();
		int size = sp.getInt("ApPassArray_size", 0);
		String ssid;
		String pass;

		// Only indices below the stored size are read; a slot with no SSID is skipped, and a
		// missing password becomes an empty string.
		for (int i = 0; i < size; i++) {
			ssid = sp.getString("AP_ssid_" + i, null);
			pass = sp.getString("AP_pass_" + i, "");
			if (ssid != null) {
				apPassPreferList.add(new ApPassEntry(ssid, pass));
			}
		}
	}

	/**
	 * 保存AP密码列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean saveApPassPrefer(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		// Writes the count, then numbered SSID and password keys for indices 0 to size-1; keys
		// left from a longer earlier save stay in storage, but loadApPassPrefer ignores them
		// because it stops at the stored size.
		ed.putInt("ApPassArray_size", apPassPreferList.size());
		for (int i = 0; i < apPassPreferList.size(); i++) {
			ed.remove("AP_ssid_" + i);
			ed.putString("AP_ssid_" + i, apPassPreferList.get(i).getSsid());
			ed.remove("AP_pass_" + i);
			ed.putString("AP_pass_" + i, apPassPreferList.get(i).getPass());
		}
		// commit writes synchronously and returns whether the write succeeded; every setter below
		// passes that result back the same way.
		return ed.commit();
	}

	/**
	 * 取得是否自动升级的设置值
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean getCheckUpdate(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		// Returns true when the key has never been written.
		return sp.getBoolean("checkupdate", true);
	}

	public static boolean setCheckUpdate(Context mContext, boolean b) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		ed.putBoolean("checkupdate", b);
		return ed.commit();
	}

	/**
	 * 取得最近一次保存的Debug状态
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getIfLastDebug(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		// Returns 0 when nothing has been saved.
		int isdebug = sp.getInt("isdebug", 0);
		Lol.e("MyPreference", "最有一次保存的Debug状态：" + isdebug);
		return isdebug;
	}

	public static boolean setIfLastDebug(Context mContext, int isdebug) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		ed.putInt("isdebug", isdebug);
		return ed.commit();
	}

	/**
	 * 取得最近一次连接的IP地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getLastIP(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		String lastip = sp.getString("lastispip", "");
		Lol.e("MyPreference", "最有一次保存的IP地址：" + lastip);
		return lastip;
	}

	public static boolean setLastIP(Context mContext, String lastip) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		ed.putString("lastispip", lastip);
		return ed.commit();
	}

	/**
	 * 取得最近一次连接的网络运营商
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getLastISP(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		int lastisp = 99;
		// getInt throws ClassCastException if the key holds another type; the catch then keeps the
		// default of 99, which is also returned when the key is absent.
		try {
			lastisp = sp.getInt("lastisp", 99);
		} catch (Exception e) {

		}

		return lastisp;
	}

	public static boolean setLastISP(Context mContext, int lastisp) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		ed.putInt("lastisp", lastisp);
		return ed.commit();
	}

	/**
	 * 取得未同步的摄像头列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getUnSyncCamList(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		// Returns the raw JSON text, "[]" when nothing has been saved, for the caller to parse.
		String camlist = sp.getString("camlist", "[]");
		return camlist;
	}

	public static boolean setUnSyncCamList(Context mContext, String camlist) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		ed.putString("camlist", camlist);
		return ed.commit();
	}

	/**
	 * 取得最近一次连接的收藏列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getFavorList(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		// The key is built from the current default user, so each user gets a separate favorite
		// list; with no default user the name part is empty, and every such read and write shares
		// one key.
		String username = "";
		ItemUserDropDown udd = getDefUser(mContext);
		if (udd != null) {
			username = udd.getUser();
		}
		String camlist = sp.getString("favorlist_" + username, "[]");
		return camlist;
	}

	public static boolean setFavorList(Context mContext, String favorlist) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		String username = "";
		ItemUserDropDown udd = getDefUser(mContext);
		if (udd != null) {
			username = udd.getUser();
		}

		ed.putString("favorlist_" + username, favorlist);
		return ed.commit();
	}

	/**
	 * 取得设备列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDevList(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		String username = "";
		ItemUserDropDown udd = getDefUser(mContext);
		if (udd != null) {
			username = udd.getUser();
		}
		String camlist = sp.getString("devlist_" + username, "[]");
		return camlist;
	}

	/**
	 * The argument is the device list JSON, whatever the parameter name says; it is stored under
	 * the devlist_ key of the current default user.
	 */
	public static boolean setDevList(Context mContext, String favorlist) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		String username = "";
		ItemUserDropDown udd = getDefUser(mContext);
		if (udd != null) {
			username = udd.getUser();
		}

		ed.putString("devlist_" + username, favorlist);
		return ed.commit();
	}

	/**
	 * 取得最近一次连接的场景列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getSceList(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		String username = "";
		ItemUserDropDown udd = getDefUser(mContext);
		if (udd != null) {
			username = udd.getUser();
		}
		String scelist = sp.getString("scelist_" + username, "[]");
		return scelist;
	}

	public static boolean setSceList(Context mContext, String scelist) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		String username = "";
		ItemUserDropDown udd = getDefUser(mContext);
		if (udd != null) {
			username = udd.getUser();
		}
		ed.putString("scelist_" + username, scelist);
		return ed.commit();
	}

	/**
	 * Writes four lists in turn, each through its own setter and commit, so a failure partway
	 * leaves the earlier lists saved and the later ones unchanged; the commit results are
	 * discarded. Device, favorite and scene lists go under the current default user's keys, while
	 * the camera list key is shared by all users.
	 */
	public static void saveListsToPreference(Context mContext) {
		// 保存设备列表到配置文件
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Devices.class,
						new JsonParseAdapter<Devices>())
				// 只转换用 @Expose 注解标记的字段
				.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting()
				.create();
		ArrayList<Devices> list = SynListDevs.getClone();
		for (Devices devices : list) {
		}
		String jsonStr = gson.toJson(list);
		MyPreference.setDevList(mContext, jsonStr);

		// A second Gson without the Devices adapter serializes the favorite, scene and camera
		// lists.
		gson = new GsonBuilder()
				// 只转换用 @Expose 注解标记的字段
				.excludeFieldsWithoutExposeAnnotation().setPrettyPrinting()
				.create();
		// 保存收藏列表到配置文件
		jsonStr = gson.toJson(SynListFavor.getClone());
		MyPreference.setFavorList(mContext, jsonStr);
		// 保存场景列表到配置文件
		jsonStr = gson.toJson(SynListScene.getClone());
		MyPreference.setSceList(mContext, jsonStr);
		// 保存未同步的摄像头列表到配置文件
		jsonStr = gson.toJson(SynListCamara.getClone());
		MyPreference.setUnSyncCamList(mContext, jsonStr);
	}

	/**
	 * 取得用户名列表
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getUserList(Context mContext) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());

		String userlist = sp.getString("userlist", "[]");
		return userlist;
	}

	public static boolean setUserList(Context mContext, String userlist) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());
		Editor ed = sp.edit();
		ed.putString("userlist", userlist);
		return ed.commit();
	}

	/**
	 * Parses the stored user list JSON on every call and returns the first entry flagged as
	 * default, or null when none is flagged or the list is empty.
	 */
	public static ItemUserDropDown getDefUser(Context mContext) {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
		}.getType();
		String jsonStr = MyPreference.getUserList(mContext);
		ArrayList<ItemUserDropDown> userList = gson.fromJson(jsonStr, type);

		return findDefUser(userList);

	}

	/**
	 * Accepts a null list and returns null for it instead of throwing.
	 */
	private static ItemUserDropDown findDefUser(
			ArrayList<ItemUserDropDown> list) {
		ItemUserDropDown res = null;
		if (list != null) {
			for (ItemUserDropDown udd : list) {
				if (udd.isDef()) {
					res = udd;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Works like getDefUser but returns the first entry flagged as last, and reads through
	 * App.mContext, which must be set before this is called.
	 */
	public static ItemUserDropDown getLastUser() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
		}.getType();
		String jsonStr = MyPreference.getUserList(App.mContext);
		ArrayList<ItemUserDropDown> userList = gson.fromJson(jsonStr, type);

		return findLastUser(userList);
	}

	private static ItemUserDropDown findLastUser(
			ArrayList<ItemUserDropDown> list) {
		ItemUserDropDown res = null;
		if (list != null) {
			for (ItemUserDropDown udd : list) {
				if (udd.isLast()) {
					res = udd;
					break;
				}
			}
		}
		return res;
	}
}
