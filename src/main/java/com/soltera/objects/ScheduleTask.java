/*
 * Holds one timer task as a serializable, copyable value with on and repeat flags, an hour and
 * minute, and seven weekday flags. hour and minute are stored unchecked, so no range is enforced
 * here.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 定时任务。hour、minute 和 day 都按 UTC 保存；day[0..6] 的顺序同 R.array.weekdays。
 * 新建的任务 id 为 ""。
 */
public class ScheduleTask implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	protected String id = "";
	@Expose
	protected boolean enabled;
	@Expose
	protected boolean repeated;
	@Expose
	protected int hour;
	@Expose
	protected int minute;
	@Expose
	protected boolean[] day = new boolean[7];

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/**
	 * 返回数组本身，调用者可以直接改写其中的元素。
	 */
	public boolean[] getDay() {
		return day;
	}

	/**
	 * day 数组也复制一份，转换副本的星期不会改动原任务。
	 */
	public ScheduleTask clone() {
		ScheduleTask clone = new ScheduleTask();
		clone.setId(id);
		clone.setEnabled(enabled);
		clone.setRepeated(repeated);
		clone.setHour(hour);
		clone.setMinute(minute);
		// If day was replaced with null, the copy keeps its own fresh array of seven false entries
		// from the constructor.
		if (day != null) {
			// Cloning an array of primitives copies every element, so afterwards the two tasks
			// share no day flags.
			clone.day = day.clone();
		}
		return clone;
	}
}
