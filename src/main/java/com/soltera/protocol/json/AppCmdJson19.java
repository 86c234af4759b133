/*
 * Holds a result flag, false by default, with a ScheduleTask and a Devices that start null;
 * AppCmdJson21 reuses it.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;
import com.soltera.objects.ScheduleTask;

public class AppCmdJson19 {
	
	
	@Expose
	protected boolean result;
	
	@Expose
	protected ScheduleTask schedinfo;
	
	/**
	 * With Gson's default naming this is written under the key ctrlnfo as spelled, not ctrlinfo as
	 * in AppCmdJson18.
	 */
	@Expose
	protected Devices ctrlnfo;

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

	public Devices getCtrlnfo() {
		return ctrlnfo;
	}

	public void setCtrlnfo(Devices ctrlnfo) {
		this.ctrlnfo = ctrlnfo;
	}

}
