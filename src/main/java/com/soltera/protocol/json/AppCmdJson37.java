/*
 * Holds a result flag with a SceneDevices and a Devices; result starts false while both objects
 * start null, and by default Gson leaves null fields out of its output. AppCmdJson39 and
 * AppCmdJson3B inherit this shape.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;
import com.soltera.objects.SceneDevices;

public class AppCmdJson37 {

	@Expose
	boolean result = false;
	
	@Expose
	protected SceneDevices scenedev;
	
	@Expose
	protected Devices ctrlinfo;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public SceneDevices getScenedev() {
		return scenedev;
	}

	public void setScenedev(SceneDevices scenedev) {
		this.scenedev = scenedev;
	}

	public Devices getCtrlinfo() {
		return ctrlinfo;
	}

	public void setCtrlinfo(Devices ctrlinfo) {
		this.ctrlinfo = ctrlinfo;
	}
}
