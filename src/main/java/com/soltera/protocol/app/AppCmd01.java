/*
 * Command 0x01 carries the handshake reply as Gson JSON of AppCmdJson01. handleCmd stores the key
 * and the client IP in Params and sends a login. Until the ISP is settled, it either keeps and
 * saves the current server or switches App's server address to one from the returned list. It
 * returns 1 only after such a switch, and 0 otherwise.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.ServerInfo;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson01;

import java.net.InetSocketAddress;
import java.util.ArrayList;

public class AppCmd01 extends AppProtocal {
	public static final byte CommandCode=0x01;
	private static String TAG="AppCmd01";
	
	private AppCmdJson01 appCmdJson01=new AppCmdJson01();
	Gson gson= new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	
	/**
	 * 设置命令0x01 安全握手外网
	 */
	public AppCmd01(){
		super();
		CmdCode[0]=CommandCode;
	}
	
	/**
	 * @return appCmdJson01
	 */
	public AppCmdJson01 getAppCmdJson01() {
		return appCmdJson01;
	}

	/**
	 * @param appCmdJson01 要设置的 appCmdJson01
	 */
	public void setAppCmdJson01(AppCmdJson01 appCmdJson01) {
		this.appCmdJson01 = appCmdJson01;
	}

	/*
	 * 构造命令消息体 
	 */
	@Override
	public byte[] composeOptContent() {
		String jsonStr=gson.toJson(appCmdJson01,AppCmdJson01.class);
		Lol.i(TAG,jsonStr);
		return ByteUtils.putString(jsonStr);
	}
	
	/*
	 * 解析命令消息体
	 */
	@Override
	public void decomposeOptContent() {
        String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG,jsonStr);
		
		appCmdJson01 = gson.fromJson(jsonStr, AppCmdJson01.class);
	}
	
	/*
	 * 处理本协议消息
	 */
	@Override
	public int handleCmd() {
		int result=0;
		Params.initKey=appCmdJson01.getKey();
		Params.userIp=appCmdJson01.getIp();
		Lol.i(TAG, "获取到新的 UserIP是: "+Params.userIp);
		ArrayList<ServerInfo> sis=appCmdJson01.getServers();
		boolean isValid=appCmdJson01.isIsvalid();
		Lol.i(TAG, "向服务器发送重新登录"+"AppCmd02指令 : "+new InetSocketAddress(App.srvIP,App.srvPort));
		ItemUserDropDown iu=MyPreference.getDefUser(App.mContext);
		// A login goes out on every handshake reply when a default user with a name and password
		// is stored, with the OEM number appended to the user name. It is sent before any server
		// switch below.
		if(iu!=null&&iu.getUser()!=null&&iu.getPass()!=null){
			new AppCmd02().send(iu.getUser()+App.oemNo, iu.getPass());
		}
		if(!Params.isIspReady){
			//获取最优的IP地址
			int myIspId=Utils.getMyIspID(Params.userIp);
			// Example: if the reply is valid and App.srvISP equals the ISP id derived from userIp,
			// the current server is kept and saved; the same happens if isSameIsp is false.
			// Otherwise a server for that ISP id is looked up in the returned list.
			if(isValid && (App.srvISP == myIspId||!Params.isSameIsp)){
				// 选最优IP地址成功
				Params.isIspReady=true;
				Params.timeReConn=2000;
				saveCurrServer();
			}else{
				ServerInfo si=Utils.getServerFromList(myIspId,sis);
				// When the list points back at the current IP, switching would change nothing, so
				// the current server is accepted and saved as if it matched.
				if(!si.getIp().equals(App.srvIP)){
					// 选取到了正确的IP地址
					App.srvIP=si.getIp();
					App.srvISP=si.getIsp();
					App.srvPort=si.getAport();
					result=1;//成功获取到运营商，向新的服务器发送获取userIp命令
				}else{
					Params.isIspReady=true;
					Params.timeReConn=2000;
					saveCurrServer();
				}
			}
		}
		return result;
	}
	
    private void saveCurrServer() {
		MyPreference.setLastISP(App.mContext, App.srvISP);
		MyPreference.setLastIP(App.mContext, App.srvIP);
		MyPreference.setIfLastDebug(App.mContext,Utils.getAppDebugState());
		Lol.e(TAG, "保存当前服务器IP地址："+App.srvIP);
		Lol.e(TAG, "保存当前Debug模式："+Utils.getAppDebugState());
	}

	public void send() {
		
	}	

}
