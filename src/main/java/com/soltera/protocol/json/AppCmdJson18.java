/*
 * Bundles a ScheduleTask with a Devices object for Gson; both start null and stay so until set.
 * AppCmdJson20 inherits this shape.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;
import com.soltera.objects.ScheduleTask;

import java.io.Serializable;

public class AppCmdJson18 implements Serializable {
	
	/**
	 * Fixed id for Java serialization; writing an instance also writes both fields, so their types
	 * must be serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	@Expose
	protected ScheduleTask schedinfo;
	
	@Expose
	protected Devices ctrlinfo;

	public ScheduleTask getSchedinfo() {
		return schedinfo;
	}

	public void setSchedinfo(ScheduleTask schedinfo) {
		this.schedinfo = schedinfo;
	}

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(Devices ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}
	
	

}
