/*
 * Static helpers used across the app: checking connectivity, finding the user's network operator
 * and rotating through a server list, reading an HTTP body into a string, custom toasts and
 * dialogs, device list lookup and sorting, and building date ranges for statistics queries. Server
 * rotation keeps its place in two shared fields, Params.svrListIdx and Params.isSameIsp, so each
 * call to getServerFromList carries on from where the previous call stopped. getMyIspID calls
 * getIspInfo, which calls readData. The query-type, time-range and next-step date helpers all use
 * the same integer type codes, 0 to 3.
 */
package com.soltera.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.devices.Devices;
import com.soltera.objects.IspInfo;
import com.soltera.objects.ServerInfo;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson5E;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Utils {
	private static String TAG = "Utils";
	/**
	 * Returns true if either the mobile or the Wi-Fi network is CONNECTED or CONNECTING. If the
	 * connectivity service is unavailable it returns false; a network type with no NetworkInfo is
	 * skipped.
	 */
	public static boolean CheckNetworkState(Context mContext) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		} else {
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
					flag = true;
			}
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
					flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Logs the operator label for an ISP id from getMyIspID. Ids 0 to 3 each have their own
	 * message; 15 and every other value, including the 99 that getMyIspID returns, share the
	 * fallback message.
	 */
	public static void printIspName(int id)
	{
		switch (id) {
		case 0:
			Lol.w(TAG, "电信：服务器地址！");
			break;
		case 1:
			Lol.w(TAG, "联通：服务器地址！");
			break;
		case 2:
			Lol.w(TAG, "移动：服务器地址！");
			break;
		case 3:
			Lol.w(TAG, "教育网：服务器地址！");
			break;
		case 15:
		default:
			Lol.w(TAG, "其他网络：服务器地址！");
			break;
		}
	}
	
	/**
	 * Picks the next server by round robin. It first walks servers whose ISP equals id, then the
	 * rest, using Params.svrListIdx as the position and Params.isSameIsp as the current group.
	 * Example with two same-ISP and three other servers: the first two calls return same[0] and
	 * same[1]. The third call finds index 2 out of range, so it resets the index, flips the group
	 * and returns other[0] in the same call. After other[2] the index reaches 3, so it wraps back
	 * to the same-ISP group. If slist is null, or both groups are empty, it returns a new empty
	 * ServerInfo.
	 */
	public static ServerInfo getServerFromList(int id, List<ServerInfo> slist)
	{	
		ServerInfo result = new ServerInfo();
		ArrayList<ServerInfo> salist = null;
		ArrayList<ServerInfo> nolist = null;
		if(slist != null)
		{
			salist = new ArrayList<ServerInfo>();
			nolist = new ArrayList<ServerInfo>();
			ServerInfo tmp = null;
			int lsize = slist.size();
			for (int i = 0; i < lsize; i++) 
			{
				tmp = slist.get(i);
				//将同运营商和非同运营商分组！
				if (id == tmp.getIsp()) 
				{
					// Every server goes into exactly one of the two lists, because the two tests
					// are complementary.
					salist.add(tmp);
				}
				if(id != tmp.getIsp())
				{
					nolist.add(tmp);
				}
			}
			int slzise, olzise;
			if (Params.isSameIsp) {// 与用户相同网络运营商的服务器
				slzise = salist.size();
				// When the same-ISP group is used up or empty, control falls through to the
				// other-ISP block below. That block then serves a server in this same call.
				if (Params.svrListIdx >= slzise) {
					Params.svrListIdx = 0;
					Params.isSameIsp = !Params.isSameIsp;
				}
				else
				{
					result = salist.get(Params.svrListIdx);
					Lol.e(TAG, "返回与用户相同的运营商服务器的IP地址+++"+result.getIp());
					Params.svrListIdx++;
					return result;
				}
			}
			if (!Params.isSameIsp) {// 与用户不同的网络的服务器
				olzise = nolist.size();
				// If the index is already past the other-ISP list, the group flips back to
				// same-ISP but no server is picked again. The caller then gets the empty
				// ServerInfo.
				if (Params.svrListIdx >= olzise) {
					Params.svrListIdx = 0;
					Params.isSameIsp = !Params.isSameIsp ? true : false;
				}
				else
				{
					result = nolist.get(Params.svrListIdx);
					Lol.e(TAG, "返回与用户不同的运营商服务器的IP地址---"+result.getIp());
					Params.svrListIdx++;
					// The group flips as soon as the last other-ISP server is handed out, so the
					// next call starts again at the same-ISP list.
					if (Params.svrListIdx == olzise) 
					{
						Params.svrListIdx = 0;// 服务器列表循环一次！
						Params.isSameIsp = !Params.isSameIsp ? true : false;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Maps the operator text from the lookup to an id by substring matching, in this order: 0, 1,
	 * 2, 3. An unmatched operator, a failed lookup or a missing field all leave the result at 99.
	 */
	public static int getMyIspID(String userip)
	{
		IspInfo info = getIspInfo(userip);
		int netID = 99;
		if(info == null || info.getData() == null || info.getData().getIsp() == null){
			
		}else
		{
			if (info.getData().getIsp().contains("电信")) {
				Lol.i(TAG, Params.userIp+", 您是电信用户！");
				netID = 0;
			} else if (info.getData().getIsp().contains("联通")) {
				Lol.i(TAG, Params.userIp+", 您是联通用户！");
				netID = 1;
			} else if (info.getData().getIsp().contains("移动")) {
				Lol.i(TAG, Params.userIp+", 您是移动用户！");
				netID = 2;
			} else if (info.getData().getIsp().contains("教育")) {
				Lol.i(TAG, Params.userIp+", 您是教育网用户！");
				netID = 3;
			} else{
				Lol.i(TAG, Params.userIp+", 您是其他网络用户！");
			}
		}
		return netID;
	}
	
	/**
	 * Returns parsed operator info, or null when the input is too short, the HTTP status is not
	 * 200, or any exception is caught. The request query uses Params.userIp; the ip argument is
	 * only used for the length check.
	 */
	public static IspInfo getIspInfo(String ip){
		IspInfo info = null;
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		// Anything shorter than seven characters, the length of the shortest dotted IPv4 form, is
		// rejected without a request.
		if(ip.length()<"0.0.0.0".length()){
			Lol.i(TAG, "要解析的地址格式无效！");
		} else
		{
			try {
				URL url = new URL("http://ip.taobao.com/service/getIpInfo.php?ip=" + Params.userIp);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only the connect phase has a 5000 ms limit; no read timeout is set.
				conn.setConnectTimeout(5000);
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					// The body is decoded as GBK before it is given to Gson.
					String result = readData(is, "GBK");
					conn.disconnect();
					Lol.i(TAG, "解析结果：" + result);
					info = gson.fromJson(result, IspInfo.class);
					if (info == null) {
						info = null;
					} else {
						Lol.i(TAG, "返回的解析结果代码：" + info.getCode());
					}
				} else {
					conn.disconnect();
					// A non-200 status is turned into a RuntimeException, which the catch below
					// logs. The method then returns null.
					throw new RuntimeException("请求url失败");
				}
			} catch (MalformedURLException e) {
				Lol.i(TAG, "MalformedURLException");
			} catch (JsonSyntaxException e) {
				Lol.i(TAG, "JsonSyntaxException");
			} catch (RuntimeException e) {
				Lol.i(TAG, "RuntimeException");
			} catch (IOException e) {
				Lol.i(TAG, "IOException");
			} catch (Exception e) {
				Lol.i(TAG, "Exception");
			}
		}
	    return info;
	}
	/*
	 * 读取 inSream 转化为 字符
	 */
	public static String readData(InputStream inSream, String charsetName) {
		String result = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			inSream.close();
			result = new String(data, charsetName);
		} catch (Exception e) {
			Lol.i("readData", "Exception");
		}
		return result;
	}
	
	public static void showToast(Context mContext, int msg){
		initToast(mContext, msg);
	}
	
	/**
	 * This uses the same initToast path as showToast, so it also shows a long-duration toast.
	 */
	public static void showToastShort(Context mContext, int msg){
			initToast(mContext, msg);
	}
	
	/**
	 * Inflates the custom toast layout and sets the string resource msg on its message view. It
	 * shows the toast near the bottom, offset 60 pixels up.
	 */
	private static void initToast(Context mContext, int msg)
	{
		View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_toast_custom, null);  
	    TextView message = (TextView) toastRoot.findViewById(R.id.message);  
	    message.setText(msg);  
	    Toast toastStart = new Toast(mContext);  
	    toastStart.setGravity(Gravity.BOTTOM, 0, 60);  
	    toastStart.setDuration(Toast.LENGTH_LONG);  
	    toastStart.setView(toastRoot);  //加载自定义提示模板
	    toastStart.show(); 
	}
	
	/**
	 * Shows a one-button dialog that only closes itself.
	 */
	public static void showTips(final Context mContext, int msg){
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		.setTitle(R.string.utils_tips_title)
		.setMessage(msg)
		.setPositiveButton(R.string.utils_tips_submit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();	
		alertDialog.show();
	}
	 
	 /**
	  * Confirming saves the lists to preferences before the dialog closes and App.exit runs.
	  * Cancelling only closes the dialog.
	  */
	 public static void showTipsWithFinish(final Context mContext, int msg){
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
			.setTitle(R.string.utils_tips_title)
			.setMessage(msg)
			.setPositiveButton(R.string.utils_tips_submit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyPreference.saveListsToPreference(mContext);
					dialog.dismiss();
					App.exit();
				}
			})
			.setNegativeButton(R.string.utils_tips_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();	
			alertDialog.show();
		}
	/*
	 * 根据类型进行排序
	 */
	public static Comparator compByType = new Comparator() {
		public int compare(Object obj1, Object obj2) {
			int flag = 0;
			Devices obj_1 = (Devices) obj1;
			Devices obj_2 = (Devices) obj2;
			if (obj_1.getType() > obj_2.getType()) {
				flag = 1;
			} else if (obj_1.getType() != obj_2.getType()) {
				if (obj_1.getType() < obj_2.getType()) {
					flag = -1;
				}
			}
			return (flag);
		}
	};
	
	/*
	 * 根据位置进行排序
	 */
	public static Comparator compByLocation = new Comparator() {
		public int compare(Object obj1, Object obj2) {
			int flag = 0;
			Devices obj_1 = (Devices) obj1;
			Devices obj_2 = (Devices) obj2;
			if (obj_1.getPlace().compareTo(obj_2.getPlace()) > 0) {
				flag = 1;
			} else if (!obj_1.getPlace().equals(obj_2.getPlace())) {
				if (obj_1.getPlace().compareTo(obj_2.getPlace()) < 0) {
					flag = -1;
				}
			}
			return (flag);
		}
	};
	/*
	 * 根据设备ID找到存在本地链表中的设备，
	 * 返回该设备克隆。
	 */
	public static Devices getDevCloneFromList(List<Devices> list, String devId){
		Devices odev = null;
		if (list == null || list.size() < 1){
			return odev;
		} else{
			for (Iterator<Devices> itO = list.iterator(); itO.hasNext(); ) {
				Devices oDev = itO.next();
				if (devId != null && oDev.getId().equalsIgnoreCase(devId) ) {
					odev = oDev.clone();
					break;
				}
			}
		}
		return odev;
	}
	
	/*
	 * 根据设备ID找到存在本地链表中的设备，
	 * 返回该设备指针。
	 */
	public static Devices getDevPtrFromList(List<Devices> list, String devId){
		if (list == null || list.size() < 1){
			return null;
		} else{
			for (Iterator<Devices> itO = list.iterator(); itO.hasNext(); ) {
				Devices oDev = itO.next();
				if (devId != null && oDev.getId().equalsIgnoreCase(devId) ) {
					return oDev;
				}
			}
		}
		return null;
	}
	/*
	 * 判断某一个整型值是否存于整型数组中
	 */
	public static boolean isInIntArray(int cmd, int[] intArray){
		boolean result = false;
		for (int i = 0; i < intArray.length; i++) {
			if (intArray[i] == cmd) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	private static String getNowLong(){
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endTime = dateFmt.format(new Date());
		return endTime;
	}
	
	/**
	 * Goes back the given number of years, months and weeks, then moves by 1 - day days. Example:
	 * the 10th minus one week gives the 3rd, and day = 0 adds one day, giving the 4th. The date is
	 * also printed to stdout.
	 */
	private static Date getDateBefore(int year, int month, int week, int day){
		DateFormat   format = new   SimpleDateFormat("yyyy-MM-dd"); 
		 Date   d=new Date(); 
		 Calendar   c= Calendar.getInstance(); 
		  c.setTime(d);  
		  c.add(Calendar.YEAR,  -year);  
		  c.add(Calendar.MONTH,  -month);  
		  c.add(Calendar.WEEK_OF_MONTH,   -week);  
		  c.add(Calendar.DAY_OF_MONTH,   -day + 1);  
		  Date   res_date=c.getTime();  
		  System.out.println(format.format(res_date));
		  return res_date;
	}
	
	/**
	 * Cuts the time from getDateBefore and appends midnight, giving a "yyyy-MM-dd 00:00:00" start
	 * bound.
	 */
	private static String getDateStrBefore(int year, int month, int week, int day){
		Date res_date = getDateBefore(year, month, week, day);
		DateFormat   format = new   SimpleDateFormat("yyyy-MM-dd"); 
		String res_str = format.format(res_date);
		return res_str + " 00:00:00";
	}
	
	/**
	 * Moves sdate one step forward for a type code: one hour for 0, one day for 1 or 2, one month
	 * for 3. Any other code returns the same instant.
	 */
	public static Date getDateNextShortStrByType(Date sdate, int type){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sdate);
		switch (type) {
		case 0:
			calendar.add(Calendar.HOUR, 1);
			break;
		case 1:
		case 2:
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			break;
		case 3:
			calendar.add(Calendar.MONTH, 1);
			break;
		default:
			break;
		}
		Date res = calendar.getTime();
		Lol.d(TAG, "getDateNextShortStrByType: " + res.toString());
		return res;
	}
	
	/*
	 * 以上获取更早的时间均基于当前时间
	 */
	//获取 hour-1 小时前的时间
	private static Date getHourBefore(int hour){
		DateFormat   format = new   SimpleDateFormat("yyyy-MM-dd HH"); 
		 Date   d=new Date(); 
		 Calendar   c= Calendar.getInstance(); 
		  c.setTime(d);  
		  c.add(Calendar.HOUR,   -hour + 1);  
		  Date   res_date=c.getTime();  
		  System.out.println(format.format(res_date));
		  return res_date;
	}
	//获取 hour-1 小时前的整点时间字符串（以00分00秒的形式表现）
	private static String getHourStrBefore(int hour){
		Date res_date = getHourBefore(hour);
		DateFormat   format = new   SimpleDateFormat("yyyy-MM-dd HH"); 
		String res_str = format.format(res_date);
		return res_str + ":00:00";
	}
	
	/**
	 * Returns {start, end} strings in "yyyy-MM-dd HH:mm:ss" form, with end set to now. Start is:
	 * 0, the last 24 whole hours; 1, one week; 2, one month; 3, one year, each going back to
	 * midnight. Any other type leaves both entries null.
	 */
	public static String[] getTimeRangeByType(int type){
		String[] res = new String[2];
		switch (type) {
		case 0://hour
			String dEndTime = getNowLong();
			String dStartTime = getHourStrBefore(24);
			res[0] = dStartTime;
			res[1] = dEndTime;
			break;
		case 1:
			String wEndTime = getNowLong();
			String wStartTime = getDateStrBefore(0, 0, 1, 0);
			res[0] = wStartTime;
			res[1] = wEndTime;
			break;
		case 2:
			String mEndTime = getNowLong();
			String mStartTime = getDateStrBefore(0, 1, 0, 0);
			res[0] = mStartTime;
			res[1] = mEndTime;
			break;
		case 3:
			String yEndTime = getNowLong();
			String yStartTime = getDateStrBefore(1, 0, 0, 0);
			res[0] = yStartTime;
			res[1] = yEndTime;
			break;

		default:
			break;
		}
		return res;
	}
	
	/**
	 * The 11th to 13th characters of "yyyy-MM-dd HH:mm:ss" are the two-digit 24-hour field. The
	 * day, month and year helpers below read fields 8-10, 5-7 and 0-4 in the same way.
	 */
	public static int getHour(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return Integer.valueOf(formatter.format(currentTime).substring(11, 13));
	}

	public static int getDay(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return Integer.valueOf(formatter.format(currentTime).substring(8, 10));
	}
	
	public static int getMonth(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return Integer.valueOf(formatter.format(currentTime).substring(5, 7));
	}

	public static int getYear(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return Integer.valueOf(formatter.format(currentTime).substring(0, 4));
	}
	
	/*
	 * 根据查询的时间的结束时间减去起始时间判断查询的区间段
	 */
	public static int getQueryType(AppCmdJson5E app5E) {
		int res = -1;
		if (app5E != null && app5E.getGroup() != null && app5E.getStart()!=null && app5E.getEnd()!=null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			//获取查询的类型：小时、天、月
			if (app5E.getGroup().equalsIgnoreCase("hour")) {
				res = 0;
			} else if (app5E.getGroup().equalsIgnoreCase("month")) {
				res = 3;
			} else if (app5E.getGroup().equalsIgnoreCase("day")) {
				try {
					Date sDate = sdf.parse(app5E.getStart());
					Date eDate = sdf.parse(app5E.getEnd());
					// 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int. A span of
					// exactly seven days counts as 1.
					if(eDate.getTime() - sDate.getTime() <= 1000 * 60 * 60 * 24 * 7){//一周内的数据，按天查询
						res = 1;
					}else{//一周外的数据，按月查询
						res = 2;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * Returns 1 when App.sDebug is set, otherwise -1.
	 */
	public static int getAppDebugState(){
		int res = -1;
		if(App.sDebug){
			res = 1;
		}
		return res;
	}

	/** Closes c if it is open; a failure to close is only printed. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
