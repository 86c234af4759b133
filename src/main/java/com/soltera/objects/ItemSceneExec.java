/*
 * Pairs a device with its execution state for one row of a scene run; status is stored unchecked
 * and starts at 0.
 */
package com.soltera.objects;

import com.soltera.devices.Devices;

/**
 * 场景执行列表中的一项：设备和它的执行状态
 * （-1 失败，0 离线，1 禁用，2 等待，3 执行中，4 成功）。
 */
public class ItemSceneExec {
	protected int status;
	protected Devices ctrlnfo;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Devices getCtrlnfo() {
		return ctrlnfo;
	}

	public void setCtrlnfo(Devices ctrlnfo) {
		this.ctrlnfo = ctrlnfo;
	}
}
