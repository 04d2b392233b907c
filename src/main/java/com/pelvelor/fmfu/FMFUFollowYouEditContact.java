/*
 * Edits the contact opened from FMFUFollowYouDetails or deletes it. Fields are prefilled from
 * intent extras, and the shared follow-you object is used when an extra is missing. Saving hides
 * the keyboard and checks the inputs. BackgroundLoad then asks FMFUConfig whether the number
 * belongs to a 3HK user and, only if so, updates the contact list. On success the edited values
 * are copied into the shared object and the details screen is opened again; otherwise an alert
 * explains the failure. Removing asks for confirmation, runs BackgroundLoadRemove and returns to
 * FMFUFollowYou.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;

public class FMFUFollowYouEditContact extends CommonBothActivity {

	EditText contactName, contactPhoneNumber;
	FMFUContactUserObject followYouObj;
	MyAlertDialog alertDialog, alertDialogInvitation, confirmRemoveDialog;
	String invitationResponseMessage = "", number_in;
	BackgroundLoad backgroundLoad;
	BackgroundLoadRemove backgroundLoadRemove;
	String contactName_str = "", contactNumber_str = "", title = "";
	int position = 0;
	/**
	 * Both are written by BackgroundLoad.doInBackground and read in its onPostExecute;
	 * returnBoolean is assigned only when is3HKUser is true.
	 */
	boolean is3HKUser = false, returnBoolean = false;
	String resultReturn = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou_edit);
		application = (FMFUApplication) getApplication();
		followYouObj = application.getFollowYouObj();
		position = application.getPosition();
		
		contactName_str = followYouObj.getContactname();
		contactNumber_str = followYouObj.getContactnum();
		
		Bundle bundle = getIntent().getExtras();
		
		// With no extras the bundle is null, so getString throws and title becomes "".
		try {
			title = bundle.getString("title");
		}
		catch (Exception e) {
			title = "";
		}
		
		try {
			contactName_str = bundle.getString("contactName");
		}
		catch (Exception e) {}
		try {
			contactNumber_str = bundle.getString("contactPhoneNumber");
		}
		catch (Exception e) {}
		
		// A missing key returns null rather than throwing, so both values fall back to the shared
		// object here.
		if (contactName_str == null) {
			contactName_str = followYouObj.getContactname();
		}
		
		if (contactNumber_str == null) {
			contactNumber_str = followYouObj.getContactnum();
		}
		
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
		top_centre.setText(getResources().getString(R.string.follow_you_details_top_right_btn));
		top_right_tv.setText(getResources().getString(
				R.string.follow_you_schedule_top_right_text));
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.INVISIBLE);
		
		contactName = (EditText) findViewById(R.id.edittext_name);
		contactPhoneNumber = (EditText) findViewById(R.id.edittext_phonenumber);

		contactName.setText(contactName_str);
		contactPhoneNumber.setText(contactNumber_str);
		
		ImageButton ex = (ImageButton) findViewById(R.id.externalContactOnclick);
		ex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value 1 is stored in the application before AddExternalContacts opens; that
				// screen reads it from there.
				application.setFrom(1);
				Intent intent = new Intent(FMFUFollowYouEditContact.this, AddExternalContacts.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void topLeft(View v) {
		Intent intent = new Intent(this, FMFUFollowYouDetails.class);
		// SINGLE_TOP reuses the details screen if it is already on top of the task; otherwise a
		// new instance is created and its onCreate reloads from the shared object.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void topRight(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contactName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(contactPhoneNumber.getWindowToken(), 0);
		// The phone number is checked first. Example: "1234567" has 7 characters and shows the
		// phone alert even if the name is also empty; only a number of 8 or more characters moves
		// on to the name check.
		if(contactPhoneNumber.getText().length() < 8) {
			setAlertDialog(getResources().getString(R.string.follow_you_add_empty_phonenumber_alertmessage));
			alertDialog.show();
		} else if(contactName.getText().length() <= 0) {
			setAlertDialog(getResources().getString(R.string.follow_you_add_empty_name_alertmessage));
			alertDialog.show();
		} else {
			backgroundLoad = new BackgroundLoad();
			backgroundLoad.execute();
		}
	} // topRight
	
	/**
	 * Rebuilds alertDialog with the given message each time; callers show it themselves.
	 */
	void setAlertDialog(String str) {
		alertDialog = new MyAlertDialog(FMFUFollowYouEditContact.this);
		alertDialog.setMessage(str);
		alertDialog.setButton(getResources().getString(R.string.follow_you_add_alert_ok),
							  new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {
								  dialog.dismiss();
							  }
						  });
	}
	
	void setAlertDialogInvitation(String number) {
		// The number is kept in a field so the Yes listener can read it; the reply from
		// sendInvitation is stored in invitationResponseMessage.
		number_in = number;
		alertDialogInvitation = new MyAlertDialog(FMFUFollowYouEditContact.this);
		alertDialogInvitation.setMessage(getResources().getString(R.string.follow_you_add_invitation_alert_message) +"  "+ number);
		alertDialogInvitation.setButton(getResources().getString(R.string.follow_you_add_invitation_alert_no),
								   		new DialogInterface.OnClickListener() {
								   			public void onClick(DialogInterface dialog, int which) {
								   				dialog.dismiss();
								   			}
								  	   });
		alertDialogInvitation.setButton2(getResources().getString(R.string.follow_you_add_invitation_alert_yes),
								   		new DialogInterface.OnClickListener() {
								   			public void onClick(DialogInterface dialog, int which) {
								   				//WS
								   				invitationResponseMessage = FMFUConfig.sendInvitation(FMFUFollowYouEditContact.this, number_in);
								   				dialog.dismiss();
								   			}
								   		});
	}
	
	public void btn_Onclick(View v){
		Log.d("fmfu", "remove button onclick");

		// AsyncTask instances run only once, so a fresh task is created each time the confirmation
		// dialog is built.
		backgroundLoadRemove = new BackgroundLoadRemove();
		confirmRemoveDialog = new MyAlertDialog(FMFUFollowYouEditContact.this);
		// "(r)" becomes the name and "(x)" the number taken in onCreate, not the current text in
		// the fields.
		confirmRemoveDialog.setMessage(getResources().getString(R.string.follow_you_popup_delete_message)
				.replace("(r)", contactName_str)
				.replace("(x)", contactNumber_str));
		confirmRemoveDialog.setButton(getResources().getString(R.string.confirm),
							   new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
								   dialog.dismiss();
								   backgroundLoadRemove.execute();
							   }
							  });
		confirmRemoveDialog.setButton2(getResources().getString(R.string.popup_dialog_cancel),
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							   });
		confirmRemoveDialog.show();

	}
		
	public class BackgroundLoadRemove extends AsyncTask<Void, String, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Removes the contact as stored in followYouObj, not the possibly edited field values.
			resultReturn = FMFUConfig.removeContactList(FMFUFollowYouEditContact.this, followYouObj);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.INVISIBLE);

			// Opens the contact list whatever resultReturn holds.
			Intent intent = new Intent(getApplicationContext(), FMFUFollowYou.class);
			startActivity(intent);
		}
		
	}
		public class BackgroundLoad extends AsyncTask<Void, String, Void>{

			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loading.setVisibility(View.VISIBLE);
			}
			@Override
			protected Void doInBackground(Void... arg0) {
				// Both web calls run here, off the UI thread, and use the current field text.
				is3HKUser = FMFUConfig.checkIs3HKUser(FMFUFollowYouEditContact.this, contactPhoneNumber.getText().toString());
				if (is3HKUser) {
					Log.d("fmfu", "3 user");
					returnBoolean = FMFUConfig.updateContactList(FMFUFollowYouEditContact.this, followYouObj, contactPhoneNumber.getText().toString(),contactName.getText().toString());
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				loading.setVisibility(View.INVISIBLE);

				// If contact is updated successfully
				if (is3HKUser) {
					if (returnBoolean) {
						// The application's shared object is updated so that
						// FMFUFollowYouDetails.onCreate shows the new name and number.
						followYouObj.setContactname(contactName.getText().toString());
						followYouObj.setContactnum(contactPhoneNumber.getText().toString());
						application.setFollowYouObj(followYouObj);
						Intent intent = new Intent(FMFUFollowYouEditContact.this, FMFUFollowYouDetails.class);
						startActivity(intent);
					} else {
						// Shows the message that the failed update left in the application,
						// through the inherited return-message dialog.
						setUpReturnMessageAlertDialog(application.getReturnMessage(), getResources().getString(R.string.popup_dialog_ok), null);
						returnMessageDialog.show();
					}
				} else {
					
					setAlertDialog(getResources().getString(R.string.follow_you_add_3HK_user_alertmessage));
					alertDialog.show();
					
					Log.d("fmfu", "Not a 3 user");
				}
			}
			
		} // Background Load
	
}
