/*
 * Holds the parameters of a history query as a mutable JSON value: a device id, a time window as
 * two strings, a grouping word and a time zone offset. The strings are passed on as given, so
 * neither their format nor start coming before end is checked here.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * History query: device id, start and end as "yyyy-MM-dd HH:mm:ss", group "hour", "day" or
 * "month", and the time zone offset.
 */
public class AppCmdJson5E {
	
	@Expose
	protected String id;
	
	@Expose
	protected String start;
	
	@Expose
	protected String end;
	
	@Expose
	protected String group;
	
	@Expose
	protected int tzone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getTzone() {
		return tzone;
	}

	public void setTzone(int tzone) {
		this.tzone = tzone;
	}

	@Override
	public AppCmdJson5E clone() {
		// Every field is a String or an int, so this copy can be edited without touching the
		// original.
		AppCmdJson5E clone = new AppCmdJson5E();
		clone.setId(id);
		clone.setStart(start);
		clone.setEnd(end);
		clone.setGroup(group);
		clone.setTzone(tzone);
		return clone;
	}

}
