/*
 * Gson-exposed pair of a device id and an integer order position, with a copy method.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

public class FavorateDevices  {
	@Expose
	String devid = "";
	@Expose
	int order = 0;

	public String getDevId() {
		return devid;
	}

	public void setDevId(String devid) {
		this.devid = devid;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public FavorateDevices clone() {
		FavorateDevices clone = new FavorateDevices();
		// A null devid is not copied, so the copy keeps "" instead.
		if (devid != null) {
			clone.setDevId(devid);
		}
		clone.setOrder(order);
		return clone;
	}

}
