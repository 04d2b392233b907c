package com.pelvelor.fmfu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvelor.fmfu.object.FMFUContactUserObject;
import com.pelvelor.fmfu.object.ScheduleItemObject;

import java.util.ArrayList;

/**
 * Sets the schedule times of one contact, the row given by the extra "position" of the schedule
 * list. Tapping a time removes it, the picker adds one, and the top-right button saves them all.
 */
public class FMFUFollowYouScheduleSetScheduleDetails extends CommonBothActivity
		implements AdapterView.OnItemClickListener {
	FMFUContactUserObject contact;
	ArrayList<ScheduleItemObject> scheduleItemObjectList = new ArrayList<ScheduleItemObject>();
	ArrayList<String> timeStrings = new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter;
	TimePicker timePicker;
	boolean resultReturn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou_schedule_details);
		application = (FMFUApplication) getApplication();
		contact = getContact();

		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_left_tv.setVisibility(View.VISIBLE);
		top_right_tv.setVisibility(View.VISIBLE);
		top_centre.setVisibility(View.VISIBLE);
		top_centre.setText(contact.getContactname() + " " + contact.getContactnum());
		top_right_tv.setText(getResources().getString(R.string.follow_you_schedule_top_right_text));

		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.INVISIBLE);
		timePicker = (TimePicker) findViewById(R.id.schedule_timepicker);

		if (contact.getScheduleItemObjectList() != null) {
			scheduleItemObjectList.addAll(contact.getScheduleItemObjectList());
		}
		arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timeStrings);
		ListView listView = (ListView) findViewById(R.id.schedule_listview);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(this);
		showTimes();
	}

	/**
	 * The contact whose schedule is set: the schedule list's row at the extra "position".
	 */
	FMFUContactUserObject getContact() {
		return application.getFmfuScheduleContactUserObjectsList().get(getIntent().getExtras().getInt("position"));
	}

	void showTimes() {
		timeStrings.clear();
		for (ScheduleItemObject scheduleItemObject : scheduleItemObjectList) {
			ArrayList<ScheduleItemObject> one = new ArrayList<ScheduleItemObject>();
			one.add(scheduleItemObject);
			timeStrings.add(CommonMethods.getTimeStringFromNumbers(one, application));
		}
		arrayAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds the picker's time, as an HHMM number such as "930".
	 */
	public void addTimeOnClick(View v) {
		ScheduleItemObject scheduleItemObject = new ScheduleItemObject();
		scheduleItemObject.setTime(String.valueOf(timePicker.getCurrentHour() * 100 + timePicker.getCurrentMinute()));
		scheduleItemObject.setItemrank(String.valueOf(scheduleItemObjectList.size() + 1));
		scheduleItemObjectList.add(scheduleItemObject);
		showTimes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		scheduleItemObjectList.remove(position);
		showTimes();
	}

	@Override
	public void topRight(View v) {
		BackgroundLoad backgroundLoad = new BackgroundLoad();
		backgroundLoad.execute();
	}

	/**
	 * After a save the user lands on a new schedule list, which loads the saved times.
	 */
	void afterSave() {
		startActivity(new Intent(this, FMFUFollowYouScheduleList.class));
	}

	/**
	 * Sends the times as time0, time1, ...; on success the contact takes them and afterSave
	 * runs, otherwise the service's message is shown.
	 */
	public class BackgroundLoad extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			String[] timeTag = new String[scheduleItemObjectList.size()];
			String[] timeValue = new String[scheduleItemObjectList.size()];
			for (int i = 0; i < timeTag.length; i++) {
				timeTag[i] = FMFUAPI.URL_TIME + i;
				timeValue[i] = scheduleItemObjectList.get(i).getTime();
			}
			resultReturn = FMFUConfig.updateSchedule(FMFUFollowYouScheduleSetScheduleDetails.this, contact,
					timeTag, timeValue);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.INVISIBLE);
			if (resultReturn) {
				contact.setScheduleItemObjectList(scheduleItemObjectList);
				contact.setSchedulelength(String.valueOf(scheduleItemObjectList.size()));
				// the details screen shows the contact it was opened with, when it is this one
				FMFUContactUserObject followYouObj = application.getFollowYouObj();
				if (followYouObj != null && followYouObj.getSeq().equals(contact.getSeq())) {
					followYouObj.setScheduleItemObjectList(scheduleItemObjectList);
				}
				afterSave();
			} else {
				setUpReturnMessageAlertDialog(application.getReturnMessage(),
						getResources().getString(R.string.popup_dialog_ok), null);
				returnMessageDialog.show();
			}
		}
	}
}
