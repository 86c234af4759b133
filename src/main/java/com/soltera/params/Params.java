/*
 * Process-wide mutable state shared through static fields. It holds login and ISP-selection flags,
 * timing intervals in milliseconds and key values. It also holds the network and camera service
 * instances, a shared observable for protocol commands and an atomic counter.
 */
package com.soltera.params;

import com.soltera.business.ObservableAppCmd;
import com.soltera.network.CameraServices;
import com.soltera.network.NetServices;

import java.util.concurrent.atomic.AtomicInteger;

public class Params {
	
	public static String userIp="";
	public static String apMAC="";
	public static boolean isIspReady = false;
	public static boolean isLogin = false;
	public static boolean isBackDeny  = false;
	public static boolean isNeedLoadLists  = true;// 列表重建标志
	
	public static long timeStamp = 1200; //时间收集周期，单位毫秒
	/**
	 * AppCmd01 raises this to 2000 once a server has been settled.
	 */
	public static long timeReConn = 1000; //断线重连时间，单位毫秒
	public static long timeRefresh = 50000; //设备列表刷新时间，单位毫秒
	public static long RefreshCnt =50; //设备列表刷新周期累计数
	
	public static byte[] innerKey=new byte[16];
	public static String initKey="";
	
	public static CameraServices camServices;
	public static NetServices netServices;
	public static boolean hasFeatAutoFocus=false;//自动对焦特性
	public static boolean isSameIsp=true;//同地区同运营商假象
	public static int svrListIdx=0;
	
	public static ObservableAppCmd observableAppCmd=new ObservableAppCmd();
	/**
	 * Starts at 10; AtomicInteger gives atomic updates when several threads change it without
	 * locking.
	 */
	public static AtomicInteger xID=new AtomicInteger(10);

}
