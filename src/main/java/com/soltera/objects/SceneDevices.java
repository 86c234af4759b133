/*
 * Serializable, Gson-exposed pairing of a scene id with an enabled flag. The no-argument
 * constructor starts with an empty id and enabled set to true, so new entries begin active.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SceneDevices implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	protected String sceneid;
	@Expose
	protected boolean enabled;
	
	public SceneDevices(){
		this.sceneid = "";
		this.enabled = true;
	}
	
	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
