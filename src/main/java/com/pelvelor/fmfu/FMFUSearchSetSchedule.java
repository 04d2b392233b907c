package com.pelvelor.fmfu;

import com.pelvelor.fmfu.object.FMFUContactUserObject;

/**
 * Sets the schedule of the contact found by FMFUSearch, handed over through the application.
 */
public class FMFUSearchSetSchedule extends FMFUFollowYouScheduleSetScheduleDetails {

	@Override
	FMFUContactUserObject getContact() {
		return application.getSearchScheduleObject();
	}

	/**
	 * Goes back to the search screen.
	 */
	@Override
	void afterSave() {
		finish();
	}
}
