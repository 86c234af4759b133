/*
 * Receives command 0xFF, an error report from the server. decomposeOptContent parses the body into
 * appCmdJsonFF, and handleCmd acts on its code. Code 8 retries login with the stored default user
 * through AppCmd02. Codes 109, 622 and 623 set Params.isBackDeny and, when Params.isLogin is true,
 * clear the default-user flag and restart the init activity. Every code is then published on
 * Params.observableAppCmd.
 */
package com.soltera.protocol.app;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJsonFF;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 指令号：FF
  * 函数作用：服务器返回的异常信息
  * 发送函数：default
  * 回应指令解析: default: 按异常码重新登录或退回初始化界面，然后存入observable
 *
 */

public class AppCmdFF extends AppProtocal{
	public static final byte CommandCode = (byte) 0xFF;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJsonFF appCmdJsonFF = new AppCmdJsonFF();
	
	GsonBuilder builder = new GsonBuilder()
	.excludeFieldsWithoutExposeAnnotation();
	Gson gson = builder.create();
	
	private static String TAG = AppCmdFF.class.getSimpleName();
	
	public AppCmdFF()
	{
		CmdCode[0] = CommandCode;
	}

	public AppCmdJsonFF getAppCmdJsonFF() {
		return appCmdJsonFF;
	}

	public void setAppCmdJsonFF(AppCmdJsonFF appCmdJsonFF) {
		this.appCmdJsonFF = appCmdJsonFF;
	}
	
	@Override
	public void decomposeOptContent()
	{

		String cmdbodystr = ByteUtils.getString(OptContent);
		appCmdJsonFF = gson.fromJson(cmdbodystr, AppCmdJsonFF.class);
	}
	
	
	@Override
	public int handleCmd() {
		// appCmdJsonFF must already be parsed here. Code 8 is not in {109, 622, 623}, so at most
		// one branch runs; for example, 622 calls handleExpCode622 and is then published.
		final int expCode = appCmdJsonFF.getCode();
		Lol.w(TAG,"收到服务器发来的指令，指令号FF后。expCode:"+expCode);
		//异常码为8时，用默认用户再次登录
		if(expCode == 8) handleExpCode08();		
		//已登录时会跳转到初始化界面
		if(Utils.isInIntArray(expCode, new int[]{109,622,623})) handleExpCode622();
		//最后将FF内容交给Obeservebale去处理
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
    

    //设置isBackDeny标识；已登录时清除默认用户并退回初始化界面
	private boolean handleExpCode622() 
	{
		Params.isBackDeny = true;
		boolean isRelogin = false;
		if (Params.isLogin) {
			unSetDefUser();
			//退回初始化界面
			goRelogin();
			isRelogin = true;
		}
		return isRelogin;
	}
    
    private void goRelogin() {
		Intent intent = new Intent();
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setClass(App.mContext, App.initActivity);
		App.mContext.startActivity(intent);
		App.cleanact();
	}
    
    private void unSetDefUser() {
    	Gson gsonux = new GsonBuilder()
  	    .excludeFieldsWithoutExposeAnnotation()
  	    .setPrettyPrinting()
  	    .create();
    	Type listType = new TypeToken<ArrayList<ItemUserDropDown>>() {}.getType();
        String jstr  = MyPreference.getUserList(App.mContext);
        ArrayList<ItemUserDropDown> listInfosux = gsonux.fromJson(jstr, listType);
        // Each entry loses its default flag, and the former default is also marked last. For
        // example, [A default, B] becomes [A last, B]; B's last flag is left unchanged.
        Iterator<ItemUserDropDown> it = listInfosux.iterator();
        while(it.hasNext()){
			ItemUserDropDown udd = it.next();
			if(udd.isDef()) udd.setLast(true);
			udd.setDef(false);
		}
		// The edited list is written back through the same @Expose-only Gson.
		String jstru = gsonux.toJson(listInfosux);
		MyPreference.setUserList(App.mContext, jstru);
	} 
    
    //用默认用户尝试登录
	private void handleExpCode08() {
		ItemUserDropDown iu = MyPreference.getDefUser(App.mContext);
		// Login runs only when a default user with both a name and a password is stored; App.oemNo
		// is appended to the name.
		if (iu!=null && iu.getUser()!=null && iu.getPass()!=null) {
			new AppCmd02().send(iu.getUser() + App.oemNo,iu.getPass());
		}
	}
	
	
	@Override
	public byte[] composeOptContent() {
		String jsontmpstr;		
		jsontmpstr = gson.toJson(appCmdJsonFF);
		Lol.i(TAG,jsontmpstr);
		return ByteUtils.putString(jsontmpstr);
	}	
	
	public void send(){
		
	}

}
