/*
 * Lets the user add a contact to the allow list. onCreate fills the name and number fields from
 * optional intent extras and wires a button that opens AddExternalContacts. topRight hides the
 * keyboard and checks the inputs, then runs BackgroundLoadAdd, which asks FMFUConfig whether the
 * number belongs to a 3HK user and, only if it does, inserts the contact. onPostExecute returns to
 * FMFUFollowMe on success and shows an alert otherwise; the loading overlay stays up from
 * onPreExecute until then.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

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

public class FMFUFollowMeAddContact extends CommonBothActivity{
	MyAlertDialog alertDialog;
	
	EditText contactName ;
	EditText contactPhoneNumber ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.followyou_add);
		application = (FMFUApplication)this.getApplication();
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the bundle is null and getString throws, so the catch leaves both strings
		// empty. With extras but no such key, getString returns null instead.
		try{contactName_str = bundle.getString("contactName");}catch(Exception e){contactName_str = "";}
		try{contactNumber_str = bundle.getString("contactPhoneNumber");}catch(Exception e){contactNumber_str = "";}
		
		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);

		top_left.setVisibility( View.VISIBLE );
		top_right.setVisibility( View.VISIBLE );
		top_left_tv.setVisibility( View.VISIBLE );
		top_right_tv.setVisibility( View.VISIBLE );
		top_centre.setVisibility( View.VISIBLE );
		top_centre.setText( getResources().getString(R.string.follow_me_add_title) );
		
		loading = (RelativeLayout) findViewById(R.id.loading);	
		loading.setVisibility( View.INVISIBLE );
		
		contactName = (EditText) findViewById(R.id.edittext_name);
		contactPhoneNumber = (EditText) findViewById(R.id.edittext_phonenumber);
		
		contactName.setText(contactName_str);
		contactPhoneNumber.setText(contactNumber_str);
		
		ImageButton ex = (ImageButton) findViewById(R.id.externalContactOnclick);
		ex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores 2 in the application's shared from value just before AddExternalContacts
				// starts; the value stays until another screen sets it.
				application.setFrom(2);
				
				Intent intent = new Intent(
						FMFUFollowMeAddContact.this,
						AddExternalContacts.class);
				FMFUFollowMeAddContact.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Field initialisers run before onCreate, so both strings hold "" until the extras are read.
	 */
	String contactName_str = "";
	String contactNumber_str = "";
	@Override
	public void topLeft(View v){
		
		Intent intent = new Intent( FMFUFollowMeAddContact.this, FMFUFollowMe.class );
		startActivity( intent );
	}

	@Override
	public void topRight(View v){
		super.topRight(v);

		// Hides the keyboard for both fields before any dialog or loading overlay appears.
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contactName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(contactPhoneNumber.getWindowToken(), 0);
		
		// The number is checked first, so when both fields are empty the number message shows.
		// Fewer than eight characters fails whatever they are: "1234567" is rejected and
		// "12345678" passes.
		if( contactPhoneNumber.getText().length() < 8 ){
			setAlertDialog(getResources().getString(R.string.follow_you_add_empty_phonenumber_alertmessage));
			alertDialog.show();
		}
		else if( contactName.getText().length() <= 0 ){
			
			setAlertDialog(getResources().getString(R.string.follow_you_add_empty_name_alertmessage));
			alertDialog.show();
		}
		else
		{
			//check three.hk user
			BackgroundLoadAdd backgroundLoadAdd = new BackgroundLoadAdd();
			backgroundLoadAdd.execute();
		}
	}
	
	/**
	 * Both flags are written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * after the background work ends. returnBoolean is written only when the number belongs to a
	 * 3HK user.
	 */
	boolean is3HKUser = false;
	boolean returnBoolean = false;
	public class BackgroundLoadAdd
			extends
				AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility( View.VISIBLE );
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// The check and the insert both run off the main thread. The insert runs only when the
			// check passes, and any exception it throws is caught, so onPostExecute still runs.
			is3HKUser = FMFUConfig.checkIs3HKUser( FMFUFollowMeAddContact.this, contactPhoneNumber.getText().toString() );
			if( is3HKUser ){
				//insert
				Log.d("fmfu","3 user");
				try{
					returnBoolean = FMFUConfig.insertAllowContactList(FMFUFollowMeAddContact.this, contactPhoneNumber.getText().toString(),contactName.getText().toString());
				}
				catch(Exception e){}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Both failure paths show the same message text: a non-3HK number uses alertDialog,
			// and a failed insert uses the dialog prepared by setUpReturnMessageAlertDialog. The
			// overlay is hidden on every path.
			if( is3HKUser ){
				
				Log.d("fmfu","3 user");
				
				if ( returnBoolean ) {
					
					Intent intent = new Intent( FMFUFollowMeAddContact.this, FMFUFollowMe.class );
					loading.setVisibility( View.INVISIBLE );
					startActivity( intent );
				} else {
					//insert failed
					setUpReturnMessageAlertDialog(getString(R.string.follow_you_add_3HK_user_alertmessage),
							getResources().getString(R.string.popup_dialog_ok), null);
					loading.setVisibility( View.INVISIBLE );
					returnMessageDialog.show();
				}
			}
			else{
				setAlertDialog(getResources().getString(R.string.follow_you_add_3HK_user_alertmessage));
				loading.setVisibility( View.INVISIBLE );
				alertDialog.show();
				Log.d("fmfu","Not a 3 user");
			}
		}
	}
	
	/**
	 * Builds a new dialog on each call and keeps it in alertDialog, so callers must call this
	 * before alertDialog.show(); the OK button only dismisses the dialog.
	 */
	void setAlertDialog(String str){
		alertDialog = new MyAlertDialog( this );
		alertDialog.setMessage( str );
		alertDialog.setButton(  getResources().getString(R.string.follow_you_add_alert_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();}});
	}

}
