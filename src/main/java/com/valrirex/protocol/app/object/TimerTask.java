package com.valrirex.protocol.app.object;

import java.io.Serializable;
import java.util.List;

/**
 * 定时任务的时间安排. day holds 7 entries, index 0 = Sunday; a repeating task has repeatTime -1,
 * a one-shot task repeatTime 0 and fires on year/month/date.
 */
public class TimerTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private boolean enabled;
	private int year;
	// 1..12
	private int month;
	// day of month
	private int date;
	private int hour;
	private int minute;
	private List<Boolean> day;
	private boolean repeated;
	private int repeatTime;

	public int getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDate(int date) {
		this.date = date;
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

	public List<Boolean> getDay() {
		return day;
	}

	public void setDay(List<Boolean> day) {
		this.day = day;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public void setRepeatTime(int repeatTime) {
		this.repeatTime = repeatTime;
	}
}
