/*
 * Wraps TelephonyManager to read the SIM's phone number and to turn the subscriber ID's prefix
 * into a carrier name.
 */
package com.soltera.business;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 取得本机的SIM卡信息
 * 
 */
public class SIMCardInfo {

	private TelephonyManager telephonyManager; // 电信相关信息
	private String IMSI;// 用于取得运营商ID(中国移动46000或46002：中国移动；中国联通46001：中国联通；中国电信46003：中国电信；)
	private String TAG = "SIMCardInfo";

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取手机卡号，电话号码
	 * 
	 * @return
	 */
	public String getNativePhoneNumber() {
		String NativePhoneNumber = null;
		NativePhoneNumber = telephonyManager.getLine1Number();
		Lol.i(TAG, "NativePhoneNumber: " + NativePhoneNumber);
		// A null number from the system becomes an empty string, so callers never receive null
		// here.
		if (NativePhoneNumber == null) {
			NativePhoneNumber = "";
		}
		return NativePhoneNumber;
	}

	/**
	 * 取得电信运营商
	 * 
	 * @return
	 */
	public String getProvidersName() {
		String ProvidersName = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		IMSI = telephonyManager.getSubscriberId();
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		Lol.i(TAG, "IMSI是：" + IMSI);
		// 没有SIM卡时IMSI为null
		if (IMSI == null) {
			return ProvidersName;
		}
		// Prefixes are checked in order and the first match wins; an IMSI matching none of them
		// leaves the result null, just as a missing SIM does. Each call also stores the IMSI read
		// in the field.
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}
		return ProvidersName;
	}
}
