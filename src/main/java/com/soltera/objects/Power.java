/*
 * Serializable, Gson-exposed pair of an integer way number and an on flag; a new instance starts
 * as way 0, switched on.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Power implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	protected int way;
	@Expose
	protected boolean on;
	
	public Power(){
		this.way = 0;
		this.on = true;
	}

	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
}
