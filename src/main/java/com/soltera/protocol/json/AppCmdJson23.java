/*
 * Holds a result flag and a ScheduleTask; unlike AppCmdJson19 it has no Devices field, and
 * schedinfo stays null until set.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.ScheduleTask;

public class AppCmdJson23 {
	
	@Expose
	protected boolean result;
	
	@Expose
	protected ScheduleTask schedinfo;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public ScheduleTask getSchedinfo() {
		return schedinfo;
	}

	public void setSchedinfo(ScheduleTask schedinfo) {
		this.schedinfo = schedinfo;
	}
	
}
