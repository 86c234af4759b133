/*
 * Settings screen for a multi-way switch device. It shows one row of two to five key images, sized
 * to the device's power array, and highlights each way that is on. setupViews tags every key image
 * with a two-digit number and wires the click listeners before calling the superclass. updateUI
 * reads the device clone and chooses the row from the length of its power array. ivBtnsLtnr
 * decodes the tapped key's tag into a new power array with exactly one way on and sends it. The
 * clock image opens the schedule list for the same device id.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevT10SettingActivity extends DevTAllSettingActivity{

	protected ArrayList<Power> powerList = new ArrayList<Power>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate runs, so any use of them during that call
		// sees this screen's context and layout.
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type10;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		ImageView ivTime2Ctrl = (ImageView)findViewById(R.id.ivTime2Ctrl);
		// Tag: tens digit is the number of ways, units digit is the key number (1-based)
		ImageView iv2Btns1 = (ImageView)findViewById(R.id.iv2Btns1);
		// Example: tag 21 decodes in ivBtnsLtnr to wayNo 2 and keyNo 0, the first key of the
		// two-key row.
		iv2Btns1.setTag(21);
		ImageView iv2Btns2 = (ImageView)findViewById(R.id.iv2Btns2);
		iv2Btns2.setTag(22);
		ImageView iv3Btns1 = (ImageView)findViewById(R.id.iv3Btns1);
		iv3Btns1.setTag(31);
		ImageView iv3Btns2 = (ImageView)findViewById(R.id.iv3Btns2);
		iv3Btns2.setTag(32);
		ImageView iv3Btns3 = (ImageView)findViewById(R.id.iv3Btns3);
		iv3Btns3.setTag(33);
		ImageView iv4Btns1 = (ImageView)findViewById(R.id.iv4Btns1);
		iv4Btns1.setTag(41);
		ImageView iv4Btns2 = (ImageView)findViewById(R.id.iv4Btns2);
		iv4Btns2.setTag(42);
		ImageView iv4Btns3 = (ImageView)findViewById(R.id.iv4Btns3);
		iv4Btns3.setTag(43);
		ImageView iv4Btns4 = (ImageView)findViewById(R.id.iv4Btns4);
		iv4Btns4.setTag(44);
		ImageView iv5Btns1 = (ImageView)findViewById(R.id.iv5Btns1);
		iv5Btns1.setTag(51);
		ImageView iv5Btns2 = (ImageView)findViewById(R.id.iv5Btns2);
		iv5Btns2.setTag(52);
		ImageView iv5Btns3 = (ImageView)findViewById(R.id.iv5Btns3);
		iv5Btns3.setTag(53);
		ImageView iv5Btns4 = (ImageView)findViewById(R.id.iv5Btns4);
		iv5Btns4.setTag(54);
		ImageView iv5Btns5 = (ImageView)findViewById(R.id.iv5Btns5);
		iv5Btns5.setTag(55);


		ivTime2Ctrl.setOnClickListener(time2CtrBtnLtnr);
		iv2Btns1.setOnClickListener(ivBtnsLtnr);
		iv2Btns2.setOnClickListener(ivBtnsLtnr);
		iv3Btns1.setOnClickListener(ivBtnsLtnr);
		iv3Btns2.setOnClickListener(ivBtnsLtnr);
		iv3Btns3.setOnClickListener(ivBtnsLtnr);
		iv4Btns1.setOnClickListener(ivBtnsLtnr);
		iv4Btns2.setOnClickListener(ivBtnsLtnr);
		iv4Btns3.setOnClickListener(ivBtnsLtnr);
		iv4Btns4.setOnClickListener(ivBtnsLtnr);
		iv5Btns1.setOnClickListener(ivBtnsLtnr);
		iv5Btns2.setOnClickListener(ivBtnsLtnr);
		iv5Btns3.setOnClickListener(ivBtnsLtnr);
		iv5Btns4.setOnClickListener(ivBtnsLtnr);
		iv5Btns5.setOnClickListener(ivBtnsLtnr);

		// The superclass setup runs only after every key listener is attached.
		super.setupViews();
    }
	
    @Override
    protected void updateUI(Object obj) {
    	super.updateUI(obj);

        Devices dev = SynListDevs.getDevCloneById(devid);
        LinearLayout ll0btns = (LinearLayout)findViewById(R.id.ll0btns);
        LinearLayout ll2btns = (LinearLayout)findViewById(R.id.ll2btns);
        LinearLayout ll3btns = (LinearLayout)findViewById(R.id.ll3btns);
        LinearLayout ll4btns = (LinearLayout)findViewById(R.id.ll4btns);
        LinearLayout ll5btns = (LinearLayout)findViewById(R.id.ll5btns);
        ImageView[] ivArray = new ImageView[5];
        TextView[] tvArray = new TextView[5];

        powerList.clear();
        
        // An offline device is reset before its power array is read, so the rows below show the
        // reset state.
        if(false == dev.isOnline()){
        	dev.reset();
        }
        
        // With no power array, only the empty row is shown and no key image is coloured.
        if(dev.getPower() == null){
			ll0btns.setVisibility(View.VISIBLE);
			ll2btns.setVisibility(View.GONE);
			ll3btns.setVisibility(View.GONE);
			ll4btns.setVisibility(View.GONE);
			ll5btns.setVisibility(View.GONE);
        }else{
	        // The array length picks the visible row and fills ivArray and tvArray with that row's
	        // views. Any length outside 2 to 5 falls to default and shows the empty row.
	        switch(dev.getPower().length){
	
			case 2:
				ll0btns.setVisibility(View.GONE);
				ll2btns.setVisibility(View.VISIBLE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.GONE);
		        ivArray[0] = (ImageView)findViewById(R.id.iv2Btns1);
		        ivArray[1] = (ImageView)findViewById(R.id.iv2Btns2);
		        tvArray[0] = (TextView)findViewById(R.id.tv2Btns1);
		        tvArray[1] = (TextView)findViewById(R.id.tv2Btns2);
				break;
			case 3:
				ll0btns.setVisibility(View.GONE);
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.VISIBLE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.GONE);
		        ivArray[0] = (ImageView)findViewById(R.id.iv3Btns1);
		        ivArray[1] = (ImageView)findViewById(R.id.iv3Btns2);
		        ivArray[2] = (ImageView)findViewById(R.id.iv3Btns3);
		        tvArray[0] = (TextView)findViewById(R.id.tv3Btns1);
		        tvArray[1] = (TextView)findViewById(R.id.tv3Btns2);
		        tvArray[2] = (TextView)findViewById(R.id.tv3Btns3);
				break;
			case 4:
				ll0btns.setVisibility(View.GONE);
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.VISIBLE);
				ll5btns.setVisibility(View.GONE);
		        ivArray[0] = (ImageView)findViewById(R.id.iv4Btns1);
		        ivArray[1] = (ImageView)findViewById(R.id.iv4Btns2);
		        ivArray[2] = (ImageView)findViewById(R.id.iv4Btns3);
		        ivArray[3] = (ImageView)findViewById(R.id.iv4Btns4);
		        tvArray[0] = (TextView)findViewById(R.id.tv4Btns1);
		        tvArray[1] = (TextView)findViewById(R.id.tv4Btns2);
		        tvArray[2] = (TextView)findViewById(R.id.tv4Btns3);
		        tvArray[3] = (TextView)findViewById(R.id.tv4Btns4);
				break;
			case 5:
				ll0btns.setVisibility(View.GONE);
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.VISIBLE);
		        ivArray[0] = (ImageView)findViewById(R.id.iv5Btns1);
		        ivArray[1] = (ImageView)findViewById(R.id.iv5Btns2);
		        ivArray[2] = (ImageView)findViewById(R.id.iv5Btns3);
		        ivArray[3] = (ImageView)findViewById(R.id.iv5Btns4);
		        ivArray[4] = (ImageView)findViewById(R.id.iv5Btns5);
		        tvArray[0] = (TextView)findViewById(R.id.tv5Btns1);
		        tvArray[1] = (TextView)findViewById(R.id.tv5Btns2);
		        tvArray[2] = (TextView)findViewById(R.id.tv5Btns3);
		        tvArray[3] = (TextView)findViewById(R.id.tv5Btns4);
		        tvArray[4] = (TextView)findViewById(R.id.tv5Btns5);
				break;
			default:
				ll0btns.setVisibility(View.VISIBLE);
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.GONE);
				break;
		}

        	// This guard matches the switch cases that fill the arrays, so ivArray[i] and
        	// tvArray[i] are set for every index the loop reaches.
        	if(dev.getPower().length > 1 && dev.getPower().length < 6){
            	for(int i = 0; i < dev.getPower().length; i++){
            		if(dev.getPower()[i].isOn()){
                        // An on way gets the passed image and blue text, and an off way the plain
                        // image and dark grey text. Example: with a power array of three whose
                        // second entry is on, only iv3Btns2 and tv3Btns2 are highlighted.
                        ivArray[i].setImageResource(R.drawable.btn_t10_win_passed);
                        tvArray[i].setTextColor(0xff007aff);
            		}else{
                        ivArray[i].setImageResource(R.drawable.btn_t10_win);
                        tvArray[i].setTextColor(0xff272727);
            		}
            	}
        	}
    	}
    }

    /**
     * Shared by all fourteen key images; the tag alone tells which row and key was tapped.
     */
    View.OnClickListener ivBtnsLtnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
	        Devices clone = SynListDevs.getDevCloneById(devid);
	        if(validDevObject(mContext, clone) == -1){ return;}
	        // Lengths 2 to 6 are accepted, so the way count decoded from the tag can differ from
	        // the device's array length.
	        if(clone.getPower() == null || clone.getPower().length <2 || clone.getPower().length > 6){
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
	        }else{
				// Example: tag 43 gives wayNo 4 and keyNo 2, so the third of four ways is turned
				// on.
				int keyval = ((Integer)v.getTag()).intValue();
				int wayNo = keyval/10;
				int keyNo = (keyval%10)-1;
				// The array is sized by the tapped row's way count, not by the device's current
				// array length.
				Power[] pa = new Power[wayNo];
				for(int i = 0; i < wayNo; i++){
					Power p = new Power();
					// Each way keeps the device's way number where the device has that entry.
					p.setWay(i < clone.getPower().length ? clone.getPower()[i].getWay() : i);
					// Only the tapped key's way is on; all others are sent as off.
					if(i == keyNo){
						p.setOn(true);
					}else{
						p.setOn(false);
					}
					pa[i] = p;
				}
				
				// The clone's power array is replaced before sending, so the command carries the
				// new single-on state.
				clone.setPower(pa);
				sendCtrlCmd(clone);
	        }
		}
    };

    /**
     * Opens the schedule task list, passing this device's id under the key "devId".
     */
    protected View.OnClickListener time2CtrBtnLtnr = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            it.setClass(mContext, ScheduleTaskListActivity.class);
            startActivity(it);
        }
    };    
}
