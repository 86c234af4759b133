package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

/**
 * result starts false and info null; info is read through the Devices adapter.
 * AppCmdJson0F, AppCmdJson11 and AppCmdJson13 share this shape.
 */
public class AppCmdJson0D {
	
	@Expose
	protected boolean result = false;
	
	@Expose
	protected Devices info;
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public Devices getInfo() {
		return info;
	}
	public void setInfo(Devices info) {
		this.info = info;
	}
	
}
