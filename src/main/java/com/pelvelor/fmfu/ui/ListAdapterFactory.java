/*
 * Builds four list adapters for ListViews; each factory method only constructs one nested
 * ArrayAdapter subclass around the caller's activity, list and ListView. Three adapters show
 * FMFUContactUserObject rows, recycle convertView and keep a ViewCache in each row's tag so view
 * lookups happen once per row; they differ in cell layout and in how the block icon and schedule
 * text are set. The fourth shows name strings, picks a tagged or untagged layout per position by
 * comparing first letters with the previous entry, and inflates a fresh row on every call. Each
 * getView fills its row through customizeRowAtPosition.
 */
package com.pelvelor.fmfu.ui;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelor.fmfu.CommonMethods;
import com.pelvelor.fmfu.FMFUApplication;
import com.pelvelor.fmfu.R;
import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.util.List;

public class ListAdapterFactory {

	// 1st level static method
	public static FMFUContactUserObjectListAdapter createFMFUContactUserObjectListAdapter(
			Activity activity,
			List<FMFUContactUserObject> fmfuContactUserObjectsList,
			ListView listView) {
		// Every factory method hands the caller's list straight to the adapter constructor; the
		// adapter keeps that same list object, so getCount and getView see later changes to it.
		return new FMFUContactUserObjectListAdapter(activity,
				fmfuContactUserObjectsList, listView);
	}

	// 1st level static method
	public static FMFUContactUserObjectAllowListAdapter createFMFUContactUserObjectAllowListAdapter(
			Activity activity,
			List<FMFUContactUserObject> fmfuContactUserObjectsAllowList,
			ListView listView) {
		return new FMFUContactUserObjectAllowListAdapter(activity,
				fmfuContactUserObjectsAllowList, listView);
	}

	// 1st level static method
	public static FMFUScheduleContactUserObjectListAdapter createFMFUScheduleContactUserObjectListAdapter(
			Activity activity,
			List<FMFUContactUserObject> fmfuScheduleContactUserObjectsList,
			ListView listView) {

		return new FMFUScheduleContactUserObjectListAdapter(activity,
				fmfuScheduleContactUserObjectsList, listView);
	}

	// 1st level static method
	public static ExternalContactListAdapter createExternalContactListAdapter(
			Activity activity, List<String> externalContactList,
			ListView listView) {
		return new ExternalContactListAdapter(activity, externalContactList,
				listView);
	}

	//
	// ==================================================================
	// Leaf classes nested in ListAdapterFactory
	// ==================================================================
	//

	// Alphabetical contact list; the first entry of each letter group shows a tag
	public static class ExternalContactListAdapter extends
			ArrayAdapter<String> {

		private Activity activity;
		private List<String> externalContactList;
		protected ListView listView;

		/**
		 * layoutID is per-adapter state written by getView for the current position and read back
		 * by getCellLayoutId just before inflating; it is 0 until the first getView call, and each
		 * call overwrites it.
		 */
		int layoutID;

		void setLayoutID(int layoutID) {
			this.layoutID = layoutID;
		}

		public ExternalContactListAdapter(Activity activity,
				List<String> externalContactList, ListView listView) {
			// getView below does its own inflation, so the 0 resource id given to ArrayAdapter is
			// never used by it.
			super(activity, 0, externalContactList);
			this.activity = activity;
			this.listView = listView;
			this.externalContactList = externalContactList;
		}

		public Activity getActivity() {
			return activity;
		}

		protected int getCellLayoutId() {

			return layoutID;
		}

		@Override
		public int getCount() {
			return externalContactList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getContext() returns the activity handed to super, so the cast holds; this local
			// shadows the field.
			Activity activity = (Activity) getContext();

			String contactname = externalContactList.get(position);
			String tag = "";
			Log.d("fmfu", "position " + position);
			// Position 0 always gets the tagged layout; its tag is its first character if that is
			// a letter, otherwise "#". Every name must be non-empty, since substring(0, 1) is
			// taken from it.
			if (position == 0) {
				setLayoutID(R.layout.cell_external_with_tag);
				// add a tag
				boolean isAlphabet = contactname.substring(0, 1).matches(
						"[a-zA-Z]");
				if (isAlphabet) {
					tag = String.valueOf(contactname.charAt(0));
				} else {
					tag = "#";
				}

			} else {
				// Later rows get a tag only when their first character is a letter that differs,
				// ignoring case, from the previous name's first character; non-letter names after
				// position 0 never get a tag. Example with ["#1", "Amy", "anna", "Bob"]: "#1" gets
				// "#", "Amy" gets "A" because "A" differs from "#", "anna" gets none because "a"
				// matches "A", and "Bob" gets "B".
				boolean isAlphabet = contactname.substring(0, 1).matches(
						"[a-zA-Z]");
				if (isAlphabet) {
					if ((contactname.substring(0, 1).compareToIgnoreCase(
							externalContactList.get(position - 1).substring(0,
									1)) != 0)) { // charAt diff
						setLayoutID(R.layout.cell_external_with_tag);
						// The tag keeps the name's own case, so a group starting with "anna" is
						// tagged "a".
						tag = String.valueOf(contactname.charAt(0));
					} else {
						setLayoutID(R.layout.cell_external_without_tag);
						tag = "";
					}

				} else {
					setLayoutID(R.layout.cell_external_without_tag);
					tag = "";
				}

			}

			// Inflate the individual row of views of layout for each cell in
			// list
			LayoutInflater inflater = activity.getLayoutInflater();
			// convertView is not reused and a new row is inflated on every call, so each row has
			// exactly the layout chosen above; setLayoutID must run before this line.
			View rowView = inflater.inflate(getCellLayoutId(), null);

			ViewCache viewCache = new ViewCache(rowView);
			// Store the holder with the view.
			rowView.setTag(viewCache);

			customizeRowAtPosition(contactname, tag, viewCache, rowView);

			return rowView;
		}

		public void customizeRowAtPosition(String contactname, String tagID,
				ViewCache viewCache, View rowView) {
			TextView tv_contactName = viewCache
					.getExternalContactNameTextView();
			tv_contactName.setText(contactname);

			TextView tv_contactTag = viewCache
					.getExternalContactNameTagTextView();
			// The null check covers a row layout that lacks the tag view, where the lookup yields
			// null.
			if (tv_contactTag != null) {
				tv_contactTag.setText(tagID);
			}
		}
	}

	public static class FMFUContactUserObjectAllowListAdapter extends
			ArrayAdapter<FMFUContactUserObject> {
		private Activity activity;
		private List<FMFUContactUserObject> fmfuContactUserObjectsAllowList;
		protected ListView listView;

		public FMFUContactUserObjectAllowListAdapter(Activity activity,
				List<FMFUContactUserObject> fmfuContactUserObjectsList,
				ListView listView) {
			super(activity, 0, fmfuContactUserObjectsList);
			this.activity = activity;
			this.listView = listView;
			this.fmfuContactUserObjectsAllowList = fmfuContactUserObjectsList;
		}

		public Activity getActivity() {
			return activity;
		}

		protected int getCellLayoutId() {

			return R.layout.cell_followyou;
		}

		@Override
		public int getCount() {
			return fmfuContactUserObjectsAllowList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();

			// Inflate the individual row of views of layout for each cell in
			// list
			View rowView = convertView;

			FMFUContactUserObject fmfuContactUserObjects = fmfuContactUserObjectsAllowList
					.get(position);

			ViewCache viewCache;
			// A null convertView means no recycled row is available, so one is inflated and its
			// ViewCache attached; otherwise the cast relies on convertView being a row this
			// adapter built, which already carries its ViewCache in the tag.
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(getCellLayoutId(), null);
				viewCache = new ViewCache(rowView);
				// Store the holder with the view.
				rowView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) rowView.getTag();
			}

			customizeRowAtPosition(fmfuContactUserObjects, viewCache, rowView);

			return rowView;
		}

		public void customizeRowAtPosition(
				FMFUContactUserObject fmfuContactUserObjects,
				ViewCache viewCache, View rowView) {
			TextView tv_contactName = viewCache.getContactNameTextView();
			tv_contactName.setText(fmfuContactUserObjects.getContactname());

			TextView tv_phoneNum = viewCache.getPhoneNumTextView();
			tv_phoneNum.setText(fmfuContactUserObjects.getContactnum());

			ImageView blockIcon = viewCache.getBlockImageView();
			// Every branch sets the icon's visibility, so a recycled row never keeps the icon
			// state of its previous contact.
			if (fmfuContactUserObjects.getContactnum().equals("")) {
				blockIcon.setVisibility(View.INVISIBLE);
			} else {
				// The icon shows only for a non-empty contactnum whose status is "0"; for example
				// number "123" with status "1" hides it, and an empty number hides it whatever the
				// status.
				if (fmfuContactUserObjects.getStatus().equals("0")) { // block
					blockIcon.setVisibility(View.VISIBLE);
				} else {
					blockIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public static class FMFUContactUserObjectListAdapter extends
			ArrayAdapter<FMFUContactUserObject> {
		private Activity activity;
		private List<FMFUContactUserObject> fmfuScheduledContactUserObjectsList;
		protected ListView listView;

		public FMFUContactUserObjectListAdapter(Activity activity,
				List<FMFUContactUserObject> fmfuContactUserObjectsList,
				ListView listView) {
			super(activity, 0, fmfuContactUserObjectsList);
			this.activity = activity;
			this.listView = listView;
			this.fmfuScheduledContactUserObjectsList = fmfuContactUserObjectsList;
		}

		public Activity getActivity() {
			return activity;
		}

		protected int getCellLayoutId() {

			return R.layout.cell_followyou;
		}

		@Override
		public int getCount() {
			return fmfuScheduledContactUserObjectsList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();

			// Inflate the individual row of views of layout for each cell in
			// list
			View rowView = convertView;

			FMFUContactUserObject fmfuContactUserObjects = fmfuScheduledContactUserObjectsList
					.get(position);

			ViewCache viewCache;
			// Same recycling as the allow-list adapter: inflate and attach a ViewCache only when
			// convertView is null, otherwise reuse the cached one.
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(getCellLayoutId(), null);
				viewCache = new ViewCache(rowView);
				// Store the holder with the view.
				rowView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) rowView.getTag();
			}

			customizeRowAtPosition(fmfuContactUserObjects, viewCache, rowView);

			return rowView;
		}

		public void customizeRowAtPosition(
				FMFUContactUserObject fmfuContactUserObjects,
				ViewCache viewCache, View rowView) {
			TextView tv_contactName = viewCache.getContactNameTextView();
			tv_contactName.setText(fmfuContactUserObjects.getContactname());

			TextView tv_phoneNum = viewCache.getPhoneNumTextView();
			tv_phoneNum.setText(fmfuContactUserObjects.getContactnum());

			ImageView icon = viewCache.getBlockImageView();
			// The block icon is always hidden in this list, regardless of number or status.
			icon.setVisibility(View.INVISIBLE);
		}
	}

	public static class FMFUScheduleContactUserObjectListAdapter extends
			ArrayAdapter<FMFUContactUserObject> {
		private Activity activity;
		private List<FMFUContactUserObject> fmfuScheduleContactUserObjectsList;
		protected ListView listView;

		public FMFUScheduleContactUserObjectListAdapter(Activity activity,
				List<FMFUContactUserObject> fmfuScheduleContactUserObjectsList,
				ListView listView) {
			super(activity, 0, fmfuScheduleContactUserObjectsList);
			this.activity = activity;
			this.listView = listView;
			this.fmfuScheduleContactUserObjectsList = fmfuScheduleContactUserObjectsList;
		}

		public Activity getActivity() {
			return activity;
		}

		protected int getCellLayoutId() {

			// Uses its own cell layout, which must contain the schedule_schedule_title view that
			// getScheduleTextView looks up.
			return R.layout.cell_schedule_contact_list;
		}

		@Override
		public int getCount() {
			return fmfuScheduleContactUserObjectsList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();

			// Inflate the individual row of views of layout for each cell in
			// list
			View rowView = convertView;

			FMFUContactUserObject fmfuContactUserObjects = fmfuScheduleContactUserObjectsList
					.get(position);

			ViewCache viewCache;
			// Rows recycle the same way as in the other contact adapters.
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(getCellLayoutId(), null);
				viewCache = new ViewCache(rowView);
				// Store the holder with the view.
				rowView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) rowView.getTag();
			}

			customizeRowAtPosition(fmfuContactUserObjects, viewCache, rowView);

			return rowView;
		}

		public void customizeRowAtPosition(
				FMFUContactUserObject fmfuContactUserObjects,
				ViewCache viewCache, View rowView) {
			TextView tv_contactName = viewCache.getContactNameTextView();
			tv_contactName.setText(fmfuContactUserObjects.getContactname());

			TextView tv_phoneNum = viewCache.getPhoneNumTextView();
			tv_phoneNum.setText(fmfuContactUserObjects.getContactnum());

			TextView tv_schedule = viewCache.getScheduleTextView();

			ImageView blockIcon = viewCache.getBlockImageView();
			// An empty contactnum hides the icon and clears the schedule text; both branches set
			// both views so a recycled row shows nothing from its previous contact.
			if (fmfuContactUserObjects.getContactnum().equals("")) {
				blockIcon.setVisibility(View.INVISIBLE);
				tv_schedule.setText("");
			} else {
				blockIcon.setVisibility(View.VISIBLE);
				// The schedule line is the header string followed by the text
				// CommonMethods.getTimeStringFromNumbers builds from the contact's schedule item
				// list; the cast requires the app's Application object to be an FMFUApplication.
				tv_schedule
						.setText(getContext()
								.getResources()
								.getString(
										R.string.follow_you_schedule_cell_schedule_header)
								+ CommonMethods
										.getTimeStringFromNumbers(
												fmfuContactUserObjects
														.getScheduleItemObjectList(),
												(FMFUApplication) getActivity()
														.getApplication()));
			}

		}
	}

}
