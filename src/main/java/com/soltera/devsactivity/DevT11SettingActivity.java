/*
 * Settings screen for a device with three states, keep warm, off and cooking, chosen with a round
 * knob. updateUI reads the device clone and sets the state views and the knob position: 0 for keep
 * warm, 50 for off, 100 for cooking. A knob state change updates the views at once, sets the
 * clone's flags and schedules a SendCmdTask after taskInterval milliseconds. Any pending send is
 * replaced, so only the latest state goes out. Server message 1 re-runs updateUI on the handler,
 * and message 2 shows a toast.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType11;
import com.soltera.devices.Devices;
import com.soltera.widget.roundbtn.RoundKnobButton;

public class DevT11SettingActivity extends DevTAllSettingActivity{

	protected RoundKnobButton rkb;
	protected TextView tvStateDes;
	protected ImageView ivStator;
	protected ImageView ivKeepwarm;
	protected ImageView ivOff;
	protected ImageView ivCooking;

	/**
	 * One shared instance of each task lets handler.removeCallbacks cancel a pending run before a
	 * new one is posted.
	 */
	protected UpdateUITask updateUITask = new UpdateUITask(); 
	protected SendCmdTask sendCmdTask = new SendCmdTask();
	/**
	 * Delay in milliseconds before a knob change is sent.
	 */
	protected int taskInterval = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type11;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		ImageView ivTime2Ctrl = (ImageView)findViewById(R.id.ivTime2Ctrl);
		rkb = (RoundKnobButton) findViewById(R.id.myKnobBtn);
		tvStateDes = (TextView)findViewById(R.id.tvStateDes);
		ivStator = (ImageView)findViewById(R.id.ivStator);
		ivKeepwarm = (ImageView)findViewById(R.id.ivKeepwarm);
		ivOff = (ImageView)findViewById(R.id.ivOff);
		ivCooking = (ImageView)findViewById(R.id.ivCooking);
		
		ivTime2Ctrl.setOnClickListener(time2CtrLtnr);

		rkb.SetListener(rkbLtnr);
		super.setupViews();
	}

	
	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);

		DevType11 clone = (DevType11)SynListDevs.getDevCloneById(devid);
		// Cooking is checked first, so a clone with both flags set is shown as cooking.
		if(clone.isCooking()){
			changeViewOnonStateChange(1);
			rkb.setRotorPercentage(100);
		}else if(clone.isKeepwarm()){
			changeViewOnonStateChange(-1);
			rkb.setRotorPercentage(0);
		}else{
			changeViewOnonStateChange(0);
			rkb.setRotorPercentage(50);
		}
	}
	
	/**
	 * Updates the state text and images for a knob state:
	 * -1 keep warm, 0 off, 1 cooking.
	 * @param newstate
	 */
	protected void changeViewOnonStateChange(int newstate){
		// Any other value leaves every view unchanged.
		switch(newstate){
		case -1:
			tvStateDes.setText(R.string.devices_t11_tv_keepwarm);
			ivStator.setImageResource(R.drawable.img_t11_keepwarm);
			ivKeepwarm.setImageResource(R.drawable.img_t11_keepwarm_press);
			ivOff.setImageResource(R.drawable.img_t11_off_norm);
			ivCooking.setImageResource(R.drawable.img_t11_cooking_norm);
			break;
		case 0:
			tvStateDes.setText(R.string.devices_t11_tv_off);
			ivStator.setImageResource(R.drawable.img_t11_off);
			ivKeepwarm.setImageResource(R.drawable.img_t11_keepwarm_norm);
			ivOff.setImageResource(R.drawable.img_t11_off_press);
			ivCooking.setImageResource(R.drawable.img_t11_cooking_norm);
			break;
		case 1:
			tvStateDes.setText(R.string.devices_t11_tv_cooking);
			ivStator.setImageResource(R.drawable.img_t11_cooking);
			ivKeepwarm.setImageResource(R.drawable.img_t11_keepwarm_norm);
			ivOff.setImageResource(R.drawable.img_t11_off_norm);
			ivCooking.setImageResource(R.drawable.img_t11_cooking_press);
			break;
		}
	}
	
    protected RoundKnobButton.RoundKnobButtonListener rkbLtnr = new RoundKnobButton.RoundKnobButtonListener() {

		@Override
		public void onStateChange(int newstate) {
			Lol.w(TAG, "New state:"+Integer.toString(newstate));

			changeViewOnonStateChange(newstate);
			
	        DevType11 clone = (DevType11)SynListDevs.getDevCloneById(devid);
	        // The views have already changed by this point, so an invalid device keeps the new
	        // look while no command is sent.
	        if(validDevObject(mContext, clone) == -1){ return;}

	        switch(newstate){
	        case -1:
	        	clone.setCooking(false);
	        	clone.setKeepwarm(true);
	    		break;
	        case 0:
	        	clone.setCooking(false);
	        	clone.setKeepwarm(false);
	        	break;
	        case 1:
	        	clone.setCooking(true);
	        	clone.setKeepwarm(false);
	        	break;
	        }
	        
	        sendCmdTask.setDev(clone);
	        // Cancelling before posting delays the send. Example: turning to -1 and then to 1
	        // within 300 ms sends only the cooking state.
	        handler.removeCallbacks(sendCmdTask);
	        handler.postDelayed(sendCmdTask, taskInterval );
		}

		@Override
		public void onRotate(int percentage) {
	        // Drops a refresh still queued on the handler, which would otherwise reset the knob
	        // position while it is being turned.
	        handler.removeCallbacks(updateUITask);
		}
	};
	
    protected View.OnClickListener time2CtrLtnr = new View.OnClickListener() {

        public void onClick(View v) {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            it.setClass(mContext, ScheduleTaskListActivity.class);
            startActivity(it);
        }
    };
    
	@Override
	public void handleSrvMessage(Message msg) {
		// What 1 queues a fresh updateUI, replacing any pending one; what 2 shows a toast. Other
		// codes are ignored.
		switch (msg.what) {
		case 1:
			handler.removeCallbacks(updateUITask);
			handler.post(updateUITask);
			break;

		case 2:
			// msg.obj must be an Integer string resource id; any other type fails the cast.
			Utils.showToast(mContext, (Integer)msg.obj);
			break;
		}
	}
	
	/**
	 * Holds the last device passed to setDev; run sends whatever was set most recently.
	 */
	class SendCmdTask implements Runnable{
		Devices dev;
		
		public void setDev(Devices dev){
			this.dev = dev;
		}
		
		@Override
		public void run() {
			sendCtrlCmd(dev);
		}
	}
	
	class UpdateUITask implements Runnable{

		@Override
		public void run() {

			updateUI(null);

		}
		
	}
}
