/*
 * Combines a result flag, default false, with a FavorateDevices created at construction;
 * AppCmdJson29 inherits both. The fields are package-private, so only this package can reach them
 * directly.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.FavorateDevices;

public class AppCmdJson27 {
	
	@Expose
	boolean result = false;

	@Expose
	FavorateDevices info = new FavorateDevices();

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public FavorateDevices getInfo() {
		return info;
	}

	public void setInfo(FavorateDevices info) {
		this.info = info;
	}
	
}
