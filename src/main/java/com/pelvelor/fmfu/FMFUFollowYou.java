/*
 * Shows the user's scheduled follow contacts in a list and sends taps and buttons to the related
 * screens. onCreate sets up the header and list, then posts a runnable that starts BackgroundLoad
 * half a second later. That task calls FMFUConfig, reads the list from the application, pads it
 * and builds the adapter off the UI thread; onPostExecute then attaches the adapter and hides the
 * loading overlay. onItemClick indexes the same list field the adapter was built from. Back
 * returns to the main screen, and the top-right button opens the add-contact screen.
 */
package com.pelvelor.fmfu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;
import com.pelvelor.fmfu.ui.ListAdapterFactory;

import java.util.ArrayList;

public class FMFUFollowYou extends CommonBothActivity implements
		AdapterView.OnItemClickListener {
	ListView listView;
	ListAdapterFactory.FMFUContactUserObjectListAdapter contactUserObjectListAdapter;
	/**
	 * Filled by BackgroundLoad from the application's list; onItemClick indexes it by row
	 * position, which matches because the adapter is built from this same list.
	 */
	ArrayList<FMFUContactUserObject> fmfuScheduledContactUserObjectsList = null;
	/**
	 * One blank object shared by every padding row, so all padded rows refer to the same instance.
	 */
	FMFUContactUserObject fmfuContactUserObject = null;
	BackgroundLoad backgroundLoad;
	Handler startSceneHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou);
		application = (FMFUApplication) getApplication();
		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_left.setVisibility(View.INVISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_left_tv.setVisibility(View.INVISIBLE);
		top_right_tv.setVisibility(View.VISIBLE);
		top_centre.setVisibility(View.VISIBLE);
		top_centre.setText(getResources().getString(
				R.string.follow_you_title));
		listView = (ListView) findViewById(R.id.listview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);

		// setup listener
		listView.setOnItemClickListener(this);

		// start loading the list after a short delay
		startSceneHandler.postDelayed(startSceneRunnable, 500);

		// Created after the delayed post but before the runnable can run, because the handler runs
		// it 500 ms later on this same thread, after onCreate returns; an AsyncTask can execute
		// only once, so each onCreate needs a fresh one.
		backgroundLoad = new BackgroundLoad();
	}

  @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent nextPage = new Intent(FMFUFollowYou.this,
        			FMFUMainMainActivity.class);
        	Bundle param = new Bundle();
        	param.putBoolean("from", true);
        	nextPage.putExtras(param);
        	// CLEAR_TOP drops the activities above an existing main screen, and finish removes
        	// this one, so pressing back does not return here; returning true consumes the key.
        	nextPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   
        	startActivity(nextPage);
   
        	finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void bottom2OnClick(View v) {
	}

	@Override
	public void topRight(View v) {
		super.topRight(v);
		Intent intent;
		intent = new Intent(this, FMFUFollowYouAddContact.class);
		startActivity(intent);
	}

	public class BackgroundLoad extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Called on the worker thread, before the application's list is read.
			FMFUConfig.getScheduledList(FMFUFollowYou.this);

			fmfuScheduledContactUserObjectsList = application
					.getFmfuScheduleContactUserObjectsList();

			// pad a non-empty list with blank entries up to 6 rows
			fmfuContactUserObject = new FMFUContactUserObject();
			// A list with at least one entry is padded to six rows: two contacts, for example,
			// gain four blank rows, while a list already holding six or more is left unchanged.
			if (fmfuScheduledContactUserObjectsList != null) {
				if (fmfuScheduledContactUserObjectsList.size() != 0) {
					while (fmfuScheduledContactUserObjectsList.size() < 6) {
						fmfuScheduledContactUserObjectsList
								.add(fmfuContactUserObject);
					}
				}
			} else {
				// A null result becomes an empty list, which the size check leaves unpadded, so
				// the adapter gets zero rows.
				fmfuScheduledContactUserObjectsList = new ArrayList<FMFUContactUserObject>();
				if (fmfuScheduledContactUserObjectsList.size() != 0) {
					while (fmfuScheduledContactUserObjectsList.size() < 6) {
						fmfuScheduledContactUserObjectsList
								.add(fmfuContactUserObject);
					}
				}
			}

			// The adapter is built here on the worker thread but is only attached to the ListView
			// in onPostExecute on the UI thread.
			contactUserObjectListAdapter = ListAdapterFactory
					.createFMFUContactUserObjectListAdapter(
							FMFUFollowYou.this,
							fmfuScheduledContactUserObjectsList, listView);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			listView.setAdapter(contactUserObjectListAdapter);
			loading.setVisibility(View.INVISIBLE);
		}

	}

	Runnable startSceneRunnable = new Runnable() {

		@Override
		public void run() {
			backgroundLoad.execute();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row whose contact number is the empty string opens nothing, whatever its name; any
		// other number stores the row's object in the application and opens FMFUFollowYouDetails.
		if (fmfuScheduledContactUserObjectsList.get(position).getContactnum()
				.equals("")) {
			if (fmfuScheduledContactUserObjectsList.get(position)
					.getContactname().equals("")) {
				// item is empty, just stay put as nothing happen
				Log.d("fmfu", position + " do nothing");
			}
		} else {
			// jump to next page
			Log.d("fmfu", position + " jump to next page");
			Intent nextPage = new Intent(FMFUFollowYou.this,
	    			FMFUFollowYouDetails.class);
			// The details screen gets the contact through the application rather than through
			// intent extras, so this must be set before startActivity.
			application.setFollowYouObj(fmfuScheduledContactUserObjectsList.get(position));
			startActivity(nextPage);
		}

	}
	
}
