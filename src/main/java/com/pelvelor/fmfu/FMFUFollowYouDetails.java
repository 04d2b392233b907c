/*
 * Shows one saved contact's name and number in read-only fields and lets the user look up that
 * contact's location. A tap starts BackgroundLoadLocationBtn, which passes the number to
 * FMFUConfig.getAddress. A numeric reply is treated as an address reference, and
 * tryToGetAddressByRefId then polls getAddressByReference on the application's handler thread
 * until it succeeds, which opens FMFUFollowYouShowAddress, or until it gives up with an error
 * dialog. Any other reply opens FMFUFollowYouNoPermission. The global* fields and counter carry
 * the polling state between the CountDownTimer callback and the Timer thread.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FMFUFollowYouDetails extends CommonBothActivity {

	EditText contactName, contactPhoneNumber;
	/**
	 * Shared contact record that the list screen stored in the application; onCreate reads the
	 * title, fields and schedule text from it.
	 */
	FMFUContactUserObject followYouObj;
	int position = 0;
	String contactNameText, contactPhoneNumberText;
	TextView scheduleTitle;
	MyAlertDialog alertDialog;
	Timer t;
	TimerTask task;
	
	String globalAddressID = "";
	String globalNumber = "";
	/**
	 * Set by every polling attempt and read by the Timer task to decide whether to poll again; the
	 * first true result stops the polling.
	 */
	boolean globalResultReturn = false;
	
	/**
	 * Number of Timer runs so far; reset for each lookup and compared against 5 to end the
	 * polling.
	 */
	int counter = 0;
	final Handler handler = new Handler();
	
	/**
	 * Written by doInBackground and read in onPostExecute, which AsyncTask runs after the
	 * background work ends.
	 */
	String resultReturned = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou_details);
		application = (FMFUApplication) getApplication();
		followYouObj = application.getFollowYouObj();
		position = application.getPosition();
		contactNameText = followYouObj.getContactname();
		contactPhoneNumberText = followYouObj.getContactnum();
		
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
		top_centre.setText(contactNameText+" "+contactPhoneNumberText);
		top_right_tv.setText(getResources().getString(R.string.follow_you_details_top_right_btn));
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.INVISIBLE);
		scheduleTitle = (TextView) findViewById(R.id.follow_you_search_location_schedule_title);
		contactName = (EditText) findViewById(R.id.edittext_name);
		contactPhoneNumber = (EditText) findViewById(R.id.edittext_phonenumber);

		// The fields only display the contact here; editing happens in FMFUFollowYouEditContact,
		// reached through topRight.
		contactName.setFocusable(false);
		contactPhoneNumber.setFocusable(false);
		contactName.setClickable(false);
		contactPhoneNumber.setClickable(false);

		contactName.setText(contactNameText);
		contactPhoneNumber.setText(contactPhoneNumberText);
		
		scheduleTitle.setText(getResources().getString(R.string.follow_you_details_set_schedule_title) + 
					CommonMethods.getTimeStringFromNumbers(followYouObj.getScheduleItemObjectList(), application));
	}

	/*********************************************************
	 * Method executed when "search_location" is clicked.
	 * 
	 * @param v
	 ********************************************************/
	public void btnSearchLocation(View v) {
		
		BackgroundLoadLocationBtn background = new BackgroundLoadLocationBtn();
		background.execute();

		
	}

	/*********************************************************
	 * Method executed when "service_charge" is clicked. Redirect to the
	 * service_charge page.
	 * 
	 * @param v
	 ********************************************************/
	public void btnServiceCharge(View v) {
		Intent intent = new Intent(this, InAppWebWithTopBarGeneral.class);
		Bundle bundle = new Bundle();
		// Example: a stored "locale" of "zh_TW" equals Locale.TRADITIONAL_CHINESE.toString(), so
		// the Chinese charges page is chosen; any other value gets the English page.
		language = application.getPreferences()
				.getString("locale", null);

		if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0)
			bundle.putString("url", "file:///android_asset/charges_cn.html");
		else
			// Set the url
			bundle.putString("url", "file:///android_asset/charges_en.html");

		bundle.putString("title", getResources().getString(R.string.follow_you_details_service_charge));

		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Polling schedule: one attempt when the 10-second CountDownTimer ends, then, if that fails,
	 * the Timer task runs every 5 s starting 5 s later. Runs with counter 0 to 4 each make one
	 * attempt (about 15 s to 35 s after the start), and the run with counter 5 shows the failure
	 * dialog at about 40 s. That allows up to six attempts in all.
	 */
	void tryToGetAddressByRefId(String addressID, String number) {
		loading.setVisibility(View.VISIBLE);
		globalAddressID = addressID;
		globalNumber = number;
		counter = 0;
		t = new Timer();
		task = new TimerTask() {
			
			@Override
			public void run() {
				Log.d("fmuf_timer", "counter  :  " + counter);
				// After a success the result stays true, so later runs that are already queued
				// skip both branches and only increment counter.
				if (!globalResultReturn && counter < 5) {
					//WS
					globalResultReturn = FMFUConfig.getAddressByReference(FMFUFollowYouDetails.this, globalAddressID, globalNumber);
					if (globalResultReturn) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent(FMFUFollowYouDetails.this, FMFUFollowYouShowAddress.class);
								Bundle bundle = new Bundle();
								bundle.putString("number", globalNumber);
								intent.putExtras(bundle);
								// This code already runs on the UI thread, so runOnUiThread hides
								// the spinner at once, before the new screen starts.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										loading.setVisibility(View.INVISIBLE);
									}
								});
								startActivity(intent);
							}
						});
						if (t != null) {
							t.cancel();
							t.purge();
							t = null;
						}
						Log.d("fmfu", "true done");
					}
				}
				else if (!globalResultReturn && counter == 5) {
					Log.d("fmfu_data", "timeout");
					
					// show error
					if (t != null) {
						t.cancel();
						t.purge();
						t = null;
					}
					// This runs on the Timer's own thread, so setUpDialog has to move the dialog
					// work onto the UI thread.
					setUpDialog();
				}
				counter++;
			}
		};
		// CountDownTimer delivers its callbacks on the looper of the thread that created it. Here
		// that is the application's handler thread, so the blocking web call in onFinish does not
		// run on the UI thread.
		new CountDownTimer(10000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("fmuf_timer", "tenontick");
				
			}
			
			@Override
			public void onFinish() {
				globalResultReturn = FMFUConfig.getAddressByReference(FMFUFollowYouDetails.this, globalAddressID, globalNumber);
				Log.d("haha", "globalResultReturn: "+globalResultReturn+" counter "+counter);
				
					Log.d("fmfu_data", "ten sec finished");
					if (!globalResultReturn) {
						// The task is only scheduled at this point, after the first attempt has
						// failed; the Timer created above does nothing until then.
						t.schedule(task, 5000, 5000);
					}
					else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent(FMFUFollowYouDetails.this, FMFUFollowYouShowAddress.class);
								Bundle bundle = new Bundle();
								bundle.putString("number", globalNumber);
								intent.putExtras(bundle);
								loading.setVisibility(View.INVISIBLE);
								startActivity(intent);
							}
						});
						if (t != null) {
							t.cancel();
							t.purge();
							t = null;
						}
					}
			}
		}.start();
	}
	
	public void setUpDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loading.setVisibility(View.INVISIBLE);
				alertDialog = new MyAlertDialog(FMFUFollowYouDetails.this);
				// The "(r)" placeholder in the message is replaced with the contact's phone
				// number.
				alertDialog.setMessage(getString(R.string.follow_you_fail_message).replace("(r)", contactPhoneNumberText));
				alertDialog.setButton(getResources().getString(R.string.popup_dialog_ok), 
						  new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int which) {
							  dialog.dismiss();
							  }
						  }
					  	  );
				alertDialog.show();
			}
		});
	}

	/*********************************************************
	 * Method executed when "schedule" is clicked. Redirect to the schedule
	 * page.
	 * 
	 * @param v
	 ********************************************************/
	public void scheduleBtnOnClick(View v) {
		Intent intent = new Intent(this, FMFUFollowYouScheduleList.class);
		startActivity(intent);
	}

	@Override
	public void topLeft(View v) {
		Intent intent = new Intent(this, FMFUFollowYou.class);
		startActivity(intent);
	}

	@Override
	public void topRight(View v) {
		Intent intent = new Intent(this, FMFUFollowYouEditContact.class);
		Bundle bundle = new Bundle();
		bundle.putString("contactName", contactName.getText().toString());
		bundle.putString("contactPhoneNumber", contactPhoneNumber.getText().toString());
		// The edit screen receives the texts shown here plus this button's label as its title.
		bundle.putString("title", top_right_tv.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	/**
	 * Asks the web service about the shown number and routes the reply to polling or to the
	 * no-permission screen.
	 */
	public class BackgroundLoadLocationBtn extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			//WS
			resultReturned = FMFUConfig.getAddress(FMFUFollowYouDetails.this, contactPhoneNumber.getText().toString());
			Log.d("fmfu", resultReturned);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			// A numeric result is an address reference id; anything else is a refusal message
			try {
				// Example: "10342" parses and starts polling with that reference; "Permission
				// denied" throws and goes to the no-permission screen. A digit string above
				// 2147483647 also throws and is handled as a message.
				Integer.parseInt(resultReturned);
				Log.d("fmfu", "try get address");
				//ADDRESS REFERENCE NUMBER
				Handler handler = new Handler(application.getHandlerThreadLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						tryToGetAddressByRefId(resultReturned, contactPhoneNumber.getText().toString());
						
					}
				});
			}
			catch (NumberFormatException e) {
				Log.d("fmfu", "jump to next page no permission");
				Intent intent = new Intent(FMFUFollowYouDetails.this, FMFUFollowYouNoPermission.class);
				Bundle bundle = new Bundle();
				bundle.putString("number", contactPhoneNumber.getText().toString());
				bundle.putString("message", resultReturned.toString());
				intent.putExtras(bundle);
				startActivity(intent);
				loading.setVisibility(View.INVISIBLE);
			}
			
		}
	} // End Background Load

}
