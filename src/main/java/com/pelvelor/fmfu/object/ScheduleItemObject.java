package com.pelvelor.fmfu.object;

/**
 * One schedule time of a contact: the time as an HHMM number, e.g. "930" or "1845", and its rank.
 */
public class ScheduleItemObject {

	String time = "";
	String itemrank = "";

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getItemrank() {
		return itemrank;
	}

	public void setItemrank(String itemrank) {
		this.itemrank = itemrank;
	}

}
