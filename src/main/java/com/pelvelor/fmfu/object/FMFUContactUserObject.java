package com.pelvelor.fmfu.object;

import java.util.ArrayList;

/**
 * Plain holder for one contact of the follow, allow or schedule list. The text fields start as "",
 * so a blank padding row reads as empty rather than null; the schedule list stays null until set.
 */
public class FMFUContactUserObject {

	String contactname = "";
	String contactnum = "";
	String seq = "";
	String rank = "";
	String status = "";
	String schedulelength = "";
	ArrayList<ScheduleItemObject> scheduleItemObjectList;

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getContactnum() {
		return contactnum;
	}

	public void setContactnum(String contactnum) {
		this.contactnum = contactnum;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSchedulelength() {
		return schedulelength;
	}

	public void setSchedulelength(String schedulelength) {
		this.schedulelength = schedulelength;
	}

	public ArrayList<ScheduleItemObject> getScheduleItemObjectList() {
		return scheduleItemObjectList;
	}

	public void setScheduleItemObjectList(ArrayList<ScheduleItemObject> scheduleItemObjectList) {
		this.scheduleItemObjectList = scheduleItemObjectList;
	}

}
