/*
 * Fallback editor for device types that have no schedule controls: it shows a placeholder layout,
 * and Save only closes the screen without sending any command.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.soltera.activity.R;
import com.soltera.objects.ItemScheduleTask;

public class DevNoScheduleActivity extends DevScheduleActivity {
	private String TAG = "DevNoScheduleActivity";
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		
		// Clears earlier children so the placeholder replaces any panel that is already shown.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View unknowLayout = this.getLayoutInflater().inflate(R.layout.layout_schedule_include_unknow, null);
		LinearLayout childLayout = (LinearLayout)unknowLayout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
