package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Same sn and mask as AppCmdJson60, plus whether the match succeeded.
 */
public class AppCmdJson61 extends AppCmdJson60 {
	
	@Expose
	protected boolean success = false;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
