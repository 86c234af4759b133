/*
 * Builds the schedule editor for a multi-way switch held in a DevType10, showing either two or
 * four way buttons. The number of buttons comes from a live clone of the device, not from the
 * task. The buttons are pre-checked from the ways stored in the task. Saving rebuilds the task's
 * power array from the checked buttons, each way switched on, and sends it with AppCmd18 for a new
 * schedule or AppCmd20 for an existing one.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType10;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev10ScheduleActivity extends DevScheduleActivity {
	private String TAG = "Dev10ScheduleActivity";
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		final ScheduleTask schedInfo = task.getSchedinfo();
		final DevType10 type10 = (DevType10)task.getCtrlinfo();
		// Live copy looked up by the task device's id; its power count picks the layout and is
		// also checked on save.
		final DevType10 real10 = (DevType10)SynListDevs.getDevCloneById(type10.getId());
	    
	    parentLayout.removeViews(0, parentLayout.getChildCount());
	    View layout = this.getLayoutInflater().inflate(R.layout.layout_schedule_include_dev10, null);
	    LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
	    parentLayout.addView(childLayout);
	    
	    LinearLayout ll2btns = (LinearLayout)layout.findViewById(R.id.ll2btns);
	    LinearLayout ll4btns = (LinearLayout)layout.findViewById(R.id.ll4btns);
	    RadioButton rb21 = (RadioButton)layout.findViewById(R.id.rb21);
	    rb21.setTag(21);
	    RadioButton rb22 = (RadioButton)layout.findViewById(R.id.rb22);
	    rb21.setTag(22);
	    RadioButton rb41 = (RadioButton)layout.findViewById(R.id.rb41);
	    rb21.setTag(41);
	    RadioButton rb42 = (RadioButton)layout.findViewById(R.id.rb42);
	    rb21.setTag(42);
	    RadioButton rb43 = (RadioButton)layout.findViewById(R.id.rb43);
	    rb21.setTag(43);
	    RadioButton rb44 = (RadioButton)layout.findViewById(R.id.rb44);
	    rb21.setTag(44);
	    
	    final RadioButton[] rbArray = new RadioButton[4];
	    // Holds the number of usable buttons; it stays -1 when the live power count is not 2 to 5,
	    // so no group is shown and the loops below do nothing.
	    final int[] ways = {-1};
	    int tmp = -1;
	    if (real10.getPower() != null) {
	    	tmp = real10.getPower().length;
	    }
	    
	    // A power count of 2 or 3 selects the two-button group, and 4 or 5 selects the four-button
	    // group.
	    if (tmp == 2 || tmp == 3) {
	    	ll2btns.setVisibility(View.VISIBLE);
	    	ways[0] = 2;// ways length;
	    	rbArray[0] = rb21;
	    	rbArray[1] = rb22;
	    }else if (tmp == 4 || tmp == 5) {
	    	ll4btns.setVisibility(View.VISIBLE);
	    	ways[0] = 4;// ways length;
	    	rbArray[0] = rb41;
	    	rbArray[1] = rb42;
	    	rbArray[2] = rb43;
	    	rbArray[3] = rb44;
	    }
	    
	    // Checks button z when any task power entry has way z; for example, task ways 0 and 2 on a
	    // four-way device check rb41 and rb43. Stored ways beyond the button count are ignored.
	    for (int z=0; z<ways[0]; z++) {
	    	Power[] tp = type10.getPower();
	    	if (tp == null) {
				break;
			}
	    	
	    	for (int l=0; l<tp.length; l++) {
	    		if (tp[l].getWay() == z) {
	    			rbArray[z].setChecked(true);
	    		}
	    	}
	    }
	    
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ScheduleTask newTask = new ScheduleTask();
				String oId = schedTask.getSchedinfo().getId();
				if (oId.length() > 0) {newTask.setId(oId);}//如果原始命令为编辑模式
				newTask.setHour(curHours);
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				for (int i=0; i<initDaysStatus.length; i++) {
					if (initDaysStatus[i]) {
						newTask.getDay()[i] = true;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				tzLocaltoUTC(newTask);
				// Saving needs at least two live power entries; otherwise a toast is shown and
				// nothing is sent.
				if (real10.getPower() == null || real10.getPower().length < 2) {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
					return;
				}
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				
				// Counts the checked buttons first so realPa has exactly that length; for example,
				// two checked out of four gives a length of 2, filled in way order.
				int realwayno = 0;
				for(int y=0; y<ways[0]; y++) {
					if (rbArray[y].isChecked()) {
						realwayno++;
					}
				}
				
				int wayCnt = 0;
				Power[] realPa = new Power[realwayno];
				for(int y=0; y<ways[0]; y++) {
					if (rbArray[y].isChecked()) {
						Power p = new Power();
						p.setWay(y);
						p.setOn(true);
						realPa[wayCnt++] = p;
					}
					type10.setPower(realPa);
				}
				
				if(schedInfo.getId().length() < 1) {
					new AppCmd18().send(newTask, type10);
				} else {
					new AppCmd20().send(newTask, type10);
				}
				finish();
			}
		});
	}

}
