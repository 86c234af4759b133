/*
 * Screen for adding a device from a serial (MAC) and password, either typed in or prefilled from a
 * scanned string passed in the intent extra "result". Editing the MAC shows or hides a
 * parent-device spinner, fed from the control-center list, along with a note. Commit validates the
 * fields, sends AppCmd0C or AppCmd0E, disables the commit button and arms a 10-second timeout.
 * Replies reach handleAppCmd only while the observer is registered, between onResume and onPause.
 * They are forwarded through the Handler, which re-enables commit and shows a toast. A successful
 * add may also send AppCmd26 to place the device in favorites.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.ObserverAppCmd.OnAppCmdRecieved;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0C;
import com.soltera.protocol.app.AppCmd0D;
import com.soltera.protocol.app.AppCmd0E;
import com.soltera.protocol.app.AppCmd0F;
import com.soltera.protocol.app.AppCmd26;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;

public class DevicesAddActivity extends Activity implements OnAppCmdRecieved {
	private String TAG = "DevicesAddActivity";
	/**
	 * Message codes for the handler: 1 rebuilds the parent-device list, 2 cancels the timeout,
	 * re-enables commit and toasts the string resource id carried in msg.obj.
	 */
	private static final int TASK_REFRESH_ADAPTER =1;
	private static final int TASK_SHOW_MSG =2;
	
	private Context mContext;
	private ObserverAppCmd observerAppCmd;
	private ArrayAdapter adapter;
	
	private String resultString;
	
	private Button buttonDevAddBack;
	private Button buttonDevAddCommit;
	private Button buttonDevAddCancel;
	private EditText etDevAddMAC;
	private EditText etDevAddPass;
	private EditText etDevAddName;
	private TextView textViewDevAddNote;
	private Spinner spinnerDevAddPlace;
	private Spinner spinnerDevAddParentDev;
	private RelativeLayout ralativeLayoutDevAddParentDev;
	
	/**
	 * Created during construction, so it is bound to the Looper of the thread that builds the
	 * activity, and UI work posted from handleAppCmd runs there.
	 */
	private Handler handler=new Handler(){
    	@Override
      	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		
    		switch(msg.what){
    		case TASK_REFRESH_ADAPTER:
    			addWiFitoAdapter(); 			
    			break;

    		case TASK_SHOW_MSG:
    			handler.removeCallbacks(task);
    			buttonDevAddCommit.setEnabled(true);
				// msg.obj is the Integer boxed by sendHandleMsg, so every sender must pass a
				// string resource id.
				Utils.showToast(mContext, (Integer)msg.obj);
    			break;
    		}    
    	}
    };
    
	//定义一个任务
    private Runnable task=new Runnable(){
      	public void run(){
      		sendHandleMsg(handler, TASK_SHOW_MSG, R.string.opt_empty);
      	}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lol.i(TAG, TAG+".onCreate");
        
        setContentView(R.layout.layout_dev_add);
        
        mContext = this;
        App.addActivity(this);
        // Built here but only attached to Params.observableAppCmd in onResume.
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
        
        // The launching intent must carry extras, or getExtras() is null and this throws; a
        // missing "result" key just leaves resultString null, which onResume skips.
        resultString = this.getIntent().getExtras().getString("result");
        
        buttonDevAddBack = (Button)findViewById(R.id.buttonDevAddBack);
        buttonDevAddCommit = (Button)findViewById(R.id.buttonDevAddCommit);
        buttonDevAddCancel = (Button)findViewById(R.id.buttonDevAddCancel);
        etDevAddMAC = (EditText)findViewById(R.id.etDevAddMAC);
        etDevAddPass = (EditText)findViewById(R.id.etDevAddPass);
        etDevAddName = (EditText)findViewById(R.id.etDevAddName);
        textViewDevAddNote = (TextView)findViewById(R.id.textViewDevAddNote);
        spinnerDevAddPlace = (Spinner)findViewById(R.id.spinnerDevAddPlace);
        spinnerDevAddParentDev = (Spinner)findViewById(R.id.spinnerDevAddParentDev);  
        ralativeLayoutDevAddParentDev = (RelativeLayout)findViewById(R.id.ralativeLayoutDevAddParentDev);
        
       ArrayAdapter<CharSequence> placeAdapter=ArrayAdapter.createFromResource(
	            this, R.array.places, android.R.layout.simple_spinner_item);
       
	    placeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    spinnerDevAddPlace.setAdapter(placeAdapter);
	    
	    spinnerDevAddPlace.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Lol.i(TAG, "您选择的位置是："+(String)(spinnerDevAddPlace.getSelectedItem()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

	    });
	    
	    spinnerDevAddPlace.setVisibility(View.VISIBLE);
 
	    // ArrayAdapter renders each Devices item with its toString(); the list starts empty and is
	    // filled right away from the current control centers.
	    adapter= new ArrayAdapter(this, android.R.layout.simple_spinner_item, new ArrayList<Devices>());
	    addWiFitoAdapter();

	    // Specify the layout to use when the list of choices appears
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // Apply the adapter to the spinner
	    spinnerDevAddParentDev.setAdapter(adapter);    
	    
	    spinnerDevAddParentDev.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cast assumes every item in this adapter is a Devices, which holds because
				// addWiFitoAdapter only adds Devices.
				Lol.i(TAG, "Spinner item selected is: "+((Devices)(spinnerDevAddParentDev.getSelectedItem())).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    });
	    
        etDevAddMAC.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if((s != null)&&(s.length() >= 1)){
					int textLength = s.length();
					Lol.i(TAG, "textLength:"+textLength);
					
					// A MAC longer than 12 characters without a 0E/0e prefix is treated as a
					// device needing a parent, so the parent row and its note appear; e.g. length
					// 13 shows it, "0E" plus 12 characters hides it, and exactly 12 shows the WiFi
					// note.
					if((textLength>12)&&(!s.toString().startsWith("0E"))&&(!s.toString().startsWith("0e"))){
						ralativeLayoutDevAddParentDev.setVisibility(View.VISIBLE);
						textViewDevAddNote.setText(R.string.devices_add_tv_24gnote);
					}else{
						ralativeLayoutDevAddParentDev.setVisibility(View.GONE);
						textViewDevAddNote.setText("");
						if(textLength==12)
							textViewDevAddNote.setText(R.string.devices_add_tv_wifinote);
					}
					
					// The name field is overwritten with the type description on every edit, so a
					// name typed before changing the MAC is lost.
					Devices dev = Devices.getObjByStr(s.toString());
					etDevAddName.setText(dev.getTypeDes());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
        });
        
        buttonDevAddBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(task);
	    		DevicesAddActivity.this.finish();
			}
        });

        buttonDevAddCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Nothing is sent while the server is unreachable; the button stays enabled and no
				// timeout is armed.
				if(Params.netServices.isServerReachable()==false){
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				String mac = etDevAddMAC.getText().toString().trim(); 
				String pass = etDevAddPass.getText().toString().trim(); 
				String name = etDevAddName.getText().toString().trim();
				String place = (String)spinnerDevAddPlace.getSelectedItem();	
				Devices pDev =  (Devices)(spinnerDevAddParentDev.getSelectedItem());
				// Stays empty when no parent is selected, which makes the 6-character check below
				// fail for parent-dependent devices.
				String pMAC = "";
				if(pDev!=null)
					pMAC = pDev.getId();
				
				Lol.i(TAG, "mac is: "+mac);
				Lol.i(TAG, "pMAc is : "+pMAC);
				
				if((mac==null)||(mac.length()<1)||(pass.length()<1)||(name.length()<1)||(place.length()<1)){
					Utils.showTips(mContext, R.string.devices_add_tips_user_notempty);
					return;
				}
				// Only 12- or 14-character serials are accepted.
				if((mac.length() != 12) && (mac.length() != 14)){
					Utils.showTips(mContext, R.string.devices_add_tips_length);
					return;
				}	
				// Upper-casing after the length checks lets a typed "0e" prefix match the "0E"
				// tests below.
				mac = mac.toUpperCase();
				
				// A 14-character serial without the 0E prefix needs a parent MAC of at least 6
				// characters.
				if((mac.length() == 14)&&(!mac.startsWith("0E"))&&(pMAC.length()<6)){
					Utils.showTips(mContext, R.string.devices_add_tips_wifi_notempty);
					return;
				}
					
				if(mac.length() == 12){
					new AppCmd0C().send(mac, pass, name, place, true);
				}
				if(mac.length() == 14){
					if(!mac.startsWith("0E")){
						new AppCmd0E().send(pass,pMAC, mac, name, place);	
					}else{
						// The 0E prefix is stripped, so "0EA1B2C3D4E5F6" is sent as "A1B2C3D4E5F6"
						// through the same command as a plain 12-character serial.
						mac = mac.substring(2);
						new AppCmd0C().send(mac, pass, name, place, true);
					}
				}
				
				// Commit stays disabled until a reply or the 10 s task re-enables it through
				// TASK_SHOW_MSG.
				buttonDevAddCommit.setEnabled(false);
				handler.postDelayed(task,10000);
				
			}   	
        });
        
        
        buttonDevAddCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the pending timeout keeps it from firing after the activity has
				// finished.
				handler.removeCallbacks(task);
				DevicesAddActivity.this.finish();

			}
        });
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and removed in onPause, so replies only arrive while the
		// screen is in front.
		observerAppCmd.addToObservable();
		
		// resultString is not cleared after parsing, so this runs again on each resume and
		// rewrites the fields.
		if((resultString == null)||(resultString.equalsIgnoreCase("")))
			return;
		
		
		if(resultString.length()<12){
			Utils.showToastShort(mContext, R.string.devices_add_tips_wrong_sn);
			return;
		}
		String[] sa = null;
		// For a URL, the serial is the value of the first query parameter: the text after '?', cut
		// at the first '&', then after '='; e.g. "x?sn=0123456789AB-pw" yields "0123456789AB-pw".
		if(resultString.startsWith("http")){
			String[] s1= resultString.split("\\?");
			if((s1 == null)||(s1.length<2)||(s1[1] == null)||(s1[1].length()<12)){
				Utils.showToastShort(mContext, R.string.devices_add_tips_wrong_sn);
				return;
			}
			String[] s2 = s1[1].split("\\&");
			if((s2 == null)||(s2.length<1)||(s2[0] == null)||(s2[0].length()<12)){
				Utils.showToastShort(mContext, R.string.devices_add_tips_wrong_sn);
				return;
			}
			String[] s3 = s2[0].split("=");
			if((s3 == null)||(s3.length!=2)||(s3[1] == null)||(s3[1].length()<12)){
				Utils.showToastShort(mContext, R.string.devices_add_tips_wrong_sn);
				return;
			}
			sa = s3[1].split("-");
		}else{
			sa = resultString.split("-");
		}
		
		// The value must split on '-' into exactly two parts, serial and password, with a serial
		// of at least 12 characters.
		if((sa == null)||(sa.length!=2)||(sa[0].length()<12)){
			Utils.showToastShort(mContext, R.string.devices_add_tips_wrong_sn);
			return;
		}
		
		// setText fires the MAC TextWatcher, which updates the parent row, note and name.
		etDevAddMAC.setText(sa[0]);
		etDevAddPass.setText(sa[1]);
		// A bare 12-character serial ends this screen and opens SettingWiFiActivity instead,
		// discarding the fields just filled.
		if(sa[0].length()==12){
			this.finish();
			Intent it = new Intent();
			it.setClass(mContext, SettingWiFiActivity.class);
			startActivity(it);
			return;
		}
		
		Devices dev = Devices.getObjByStr(sa[0]);
		etDevAddName.setText(dev.getTypeDes());
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops replies from touching this activity while it is paused.
		observerAppCmd.delFromObservable();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending timeout so it cannot run against a destroyed activity.
		handler.removeCallbacks(task);
		App.removeActivity(this);
	}	

	/**
	 * Clearing first keeps repeated refreshes from duplicating entries; the source is a clone, so
	 * later changes to the shared list do not alter the adapter directly.
	 */
	private void addWiFitoAdapter(){
		adapter.clear();
		ArrayList<Devices> addList = SynListDevs.getCtrlCentersClone();
		for(Devices dev:addList){
			adapter.add(dev);
		}
	    adapter.notifyDataSetChanged(); 
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		// Each reply code is checked on its own; codes not listed here are ignored.
		int cmdCode = appProtocal.getCmdCodeInt();
				
		// Replies 0x0D and 0x0F are handled the same way: success or failure toast, plus an
		// optional favorites request.
		if(cmdCode == 0x0D){
			Lol.i(TAG, "Activity 收到AppCmd0D!");
			AppCmd0D appCmd0D = (AppCmd0D)appProtocal;      
			boolean result = appCmd0D.getAppCmdJson0D().isResult();
			if(result){	
				Devices dev = appCmd0D.getAppCmdJson0D().getInfo(); 
				// Favorites are added only for types CvMapping allows and while there are fewer
				// than 10; the new order is the current maximum plus one, e.g. max 4 gives 5.
				if((!CvMapping.ShoudNotInFavor(dev.getType()))&&(SynListFavor.getListSize()<10)){
					new AppCmd26().send(dev.getId(),SynListFavor.getMaxOrderInFavors()+1);
				}
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_success);
			}else{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_fail);
			}
		}
		
		if(cmdCode == 0x0F){
			Lol.i(TAG, "Activity 收到AppCmd0F!");
			AppCmd0F appCmd0F = (AppCmd0F)appProtocal;
			boolean result = appCmd0F.getAppCmdJson0F().isResult();
			if(result){
				Devices dev = appCmd0F.getAppCmdJson0F().getInfo(); 
				if((!CvMapping.ShoudNotInFavor(dev.getType()))&&(SynListFavor.getListSize()<10)){
					new AppCmd26().send(dev.getId(),SynListFavor.getMaxOrderInFavors()+1);
				}
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_success);
			}else{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_add_tips_fail);
			}	
		}		
		
		if(cmdCode == 0x43){
			Lol.i(TAG, "Activity 收到AppCmd43");
			// The resource id is unused for this code; the message only triggers a list rebuild.
			sendHandleMsg(handler, TASK_REFRESH_ADAPTER, R.string.opt_empty);			
		}
		
		if(cmdCode == 0xFF){
			int code = ((AppCmdFF)appProtocal).getAppCmdJsonFF().getCode();
			// Error code 0x26C is ignored; any other code is mapped to a string resource and
			// shown, which also re-enables commit.
			if(code == 0x26C)
				return;
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}
	
	/**
	 * Wraps the int into msg.obj as an Integer so the handler can cast it back.
	 */
	private void sendHandleMsg(Handler h, int what, int amsg){
		Message msg = new Message();
		msg.obj = amsg;
		msg.what = what;
		h.sendMessage(msg);		
	}

}
