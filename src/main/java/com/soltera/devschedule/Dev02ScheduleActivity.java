/*
 * Reuses the inherited per-way on/off schedule editor, adding only a private tag.
 */
package com.soltera.devschedule;

public class Dev02ScheduleActivity extends Dev00ScheduleActivity {
	private String TAG = "Dev02ScheduleActivity";
}
