/*
 * Edits or removes the follow-me contact held by the application. onCreate prefers a name and
 * number passed in the launching intent and falls back to the shared object's values. The right
 * header button validates the fields and runs BackgroundLoadSave, which updates the server entry
 * only when FMFUConfig.checkIs3HKUser accepts the number, then writes the new values into the
 * shared object and opens FMFUFollowMeDetails. The remove button asks for confirmation before
 * BackgroundLoadRemove deletes the entry and returns to FMFUFollowMe. A failure in either task
 * shows application.getReturnMessage() in a dialog.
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

public class FMFUFollowMeEditContact extends CommonBothActivity {
	EditText contactName;
	EditText contactPhoneNumber;
	FMFUContactUserObject followmeObj;
	MyAlertDialog alertDialog;
    MyAlertDialog alertDialogInvitation;
    /**
     * number_in keeps the number given to setAlertDialogInvitation so the yes handler can send the
     * invitation to it later.
     */
    String number_in,invitationResponseMessage="";
    String contactName_str = "",contactNumber_str = "";
    String title = "";
    BackgroundLoadRemove backgroundLoadRemove;
    /**
     * These carry results from each task's doInBackground to its onPostExecute: is3HKUser and
     * returnBoolean for saving, and resultReturn for removal.
     */
    boolean resultReturn = false,is3HKUser=false,returnBoolean=false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou_edit);
		application = (FMFUApplication) getApplication();
		followmeObj = application.getFollowMeObj();
		
		// b is null when the intent has no extras; each read below has its own try, so a failure
		// leaves that value as it was set just before, and title falls back to "".
		Bundle b = getIntent().getExtras();
		contactName_str = followmeObj.getContactname();
		contactNumber_str = followmeObj.getContactnum();
		try{
			title = b.getString("title");
		}catch(Exception e){
			title = "";
		}
		// A missing key makes getString return null rather than throw, and the null checks below
		// then restore the shared object's value. For example, extras holding only "title" still
		// show the stored name and number.
		try{
			contactName_str = b.getString("contactName");
		}catch(Exception e){}
		try{
		contactNumber_str = b.getString("contactPhoneNumber");
		}catch(Exception e){}
		
		if(contactName_str == null){
			contactName_str = followmeObj.getContactname();
		}
		
		if(contactNumber_str == null){
			contactNumber_str = followmeObj.getContactnum();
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
		top_right_tv.setText(getResources().getString(R.string.follow_you_schedule_top_right_text));
		
		loading = (RelativeLayout)findViewById(R.id.loading);	
		loading.setVisibility(View.INVISIBLE);
		contactName = (EditText) findViewById(R.id.edittext_name);
		contactPhoneNumber = (EditText)findViewById(R.id.edittext_phonenumber);
		
		contactName.setText(contactName_str);
		contactPhoneNumber.setText(contactNumber_str);
		
		ImageButton ex = (ImageButton) findViewById(R.id.externalContactOnclick);

		// The value passed to setFrom is stored before startActivity, so it is already in place
		// when AddExternalContacts is created.
		ex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				application.setFrom(3);
				Intent intent = new Intent(FMFUFollowMeEditContact.this,
						AddExternalContacts.class);
				startActivity(intent);
				

			}
		});
	}

	@Override
	public void topLeft(View v) {
		Intent intent = new Intent(this, FMFUFollowMeDetails.class);
		// FLAG_ACTIVITY_SINGLE_TOP reuses FMFUFollowMeDetails if it is already on top of the task
		// instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void topRight(View v) {
		// The keyboard is hidden for both fields first so it does not cover the alert or the
		// loading overlay that follows.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contactName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(contactPhoneNumber.getWindowToken(), 0);
        boolean result = true;
        // The checks run in order and at most one alert shows, because the number is tested before
        // the name. For example, "1234567" with an empty name reports only the number. Both checks
        // only count characters, so a name of spaces passes.
        if(contactPhoneNumber.getText().length() < 8){
            setAlertDialog(getResources().getString(R.string.follow_you_add_empty_phonenumber_alertmessage));
            alertDialog.show();
            result = false;
        }else if(contactName.getText().length() <= 0){
            setAlertDialog(getResources().getString(R.string.follow_you_add_empty_name_alertmessage));
            alertDialog.show();
            result = false;
        }

        // The save task starts only when both checks passed.
        if(result){
        	BackgroundLoadSave bl = new BackgroundLoadSave();
	        bl.execute();
        }
		
	}

	/**
	 * Each call builds a new dialog into the alertDialog field and replaces the previous one;
	 * callers must call show themselves.
	 */
	void setAlertDialog(String message) {
        alertDialog = new MyAlertDialog(FMFUFollowMeEditContact.this);
        alertDialog.setMessage(message);
        alertDialog.setButton(getResources().getString(R.string.follow_you_add_alert_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
	
	void setAlertDialogInvitation(String number){
        number_in = number;
        alertDialogInvitation = new MyAlertDialog(FMFUFollowMeEditContact.this);
        alertDialogInvitation.setMessage(getResources().getString(R.string.follow_you_add_invitation_alert_message)+"  "+number);
        alertDialogInvitation.setButton(getResources().getString(R.string.follow_you_add_invitation_alert_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogInvitation.setButton2(getResources().getString(R.string.follow_you_add_invitation_alert_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply from sendInvitation becomes the message of
                        // returnMessageDialog, which is set up with FMFUFollowYou.class; the
                        // invitation dialog closes only after that dialog is shown.
                        invitationResponseMessage = FMFUConfig.sendInvitation(FMFUFollowMeEditContact.this,number_in);
                        setUpReturnMessageAlertDialog(invitationResponseMessage,getResources().getString(R.string.popup_dialog_ok),FMFUFollowYou.class);
                		returnMessageDialog.show();
                        dialog.dismiss();
                    }
                });
    }
	
	public void btn_Onclick(View v){
		Log.d("fmfu","remove button onclick");
		// The task is created when the confirmation dialog opens, but it only runs from the
		// confirm button; cancel just dismisses the dialog.
		backgroundLoadRemove = new BackgroundLoadRemove();
		
		MyAlertDialog alertDialog = new MyAlertDialog(FMFUFollowMeEditContact.this);


		// The placeholders "(r)" and "(x)" in the message are replaced with the contact name and
		// number taken in onCreate.
		alertDialog.setMessage(getResources().getString(R.string.follow_me_popup_delete_message).replace("(r)", contactName_str).replace("(x)", contactNumber_str));
		alertDialog.setButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    	
                    	backgroundLoadRemove.execute();
                    	
                    }
                });
		alertDialog.setButton2(getResources().getString(R.string.popup_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    	                      
                    }
                });
		alertDialog.show();
		
	}
	
	public class BackgroundLoadRemove extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
					
			resultReturn = FMFUConfig.removeAllowList(FMFUFollowMeEditContact.this, followmeObj);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.INVISIBLE);
			// On success the user goes back to FMFUFollowMe; on failure the stored return message
			// is shown and this screen stays open.
			if(resultReturn){
				
				Intent intent = new Intent(getApplicationContext(), FMFUFollowMe.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
			}else{

	            setUpReturnMessageAlertDialog(application.getReturnMessage(),getResources().getString(R.string.popup_dialog_ok),null);
	    		returnMessageDialog.show();
			}
		}
	}
	
	public class BackgroundLoadSave extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
					
			// The typed number is checked first. updateAllowListContent is not called when the
			// check fails, and in that case onPostExecute ignores returnBoolean.
			is3HKUser = FMFUConfig.checkIs3HKUser(FMFUFollowMeEditContact.this,contactPhoneNumber.getText().toString());
			if(is3HKUser){
				returnBoolean = FMFUConfig.updateAllowListContent(FMFUFollowMeEditContact.this, followmeObj,contactPhoneNumber.getText().toString(),contactName.getText().toString());
			}

		return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// There are three outcomes. An accepted and saved number updates the shared object and
			// opens the details screen; an accepted but unsaved number shows the application's
			// return message; a rejected number shows the fixed alert. Each path hides the loading
			// overlay.
			if(is3HKUser){
				if(returnBoolean){
					// The local object changes only after the server accepted the update. It is
					// then stored back so FMFUFollowMeDetails reads the new name and number in its
					// onCreate.
					followmeObj.setContactname(contactName.getText().toString());
					followmeObj.setContactnum(contactPhoneNumber.getText().toString());
		        	application.setFollowMeObj(followmeObj);
		        	Intent intent = new Intent(FMFUFollowMeEditContact.this, FMFUFollowMeDetails.class);
		        	loading.setVisibility(View.INVISIBLE);
					startActivity(intent);
				}else{
					loading.setVisibility(View.INVISIBLE);
					setUpReturnMessageAlertDialog(application.getReturnMessage(),getResources().getString(R.string.popup_dialog_ok),null);
					returnMessageDialog.show();
				}
				
			}else{
				 setAlertDialog(getResources().getString(R.string.follow_you_add_3HK_user_alertmessage));
				 loading.setVisibility(View.INVISIBLE);
	             alertDialog.show();
	             Log.d("fmfu","Not a 3 user");
			}
		}
	}

}
