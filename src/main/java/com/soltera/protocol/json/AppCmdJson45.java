package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * result starts false until the reply sets it.
 */
public class AppCmdJson45 {
	
	@Expose
	protected boolean result = false;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}
