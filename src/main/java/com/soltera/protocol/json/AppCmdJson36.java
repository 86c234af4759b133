package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;
import com.soltera.objects.SceneDevices;

import java.io.Serializable;

/**
 * A device of a scene: its scene entry and the state it is set to. status and serial are local
 * bookkeeping of the scene screens and are not part of the JSON.
 */
public class AppCmdJson36 implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Expose
	protected SceneDevices scenedev;
	
	@Expose
	protected Devices ctrlinfo;
	
	// 执行状态：-1 失败，0 离线，1 禁用，2 等待，3 执行中，4 成功
	protected int status;
	
	// 执行时发出的命令序号，用来匹配应答
	protected int serial;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

}
