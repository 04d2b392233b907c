/*
 * Screen shown when locating a listed contact yields no address reference. It shows the number
 * from the "number" extra in a message and lets the user send that number an invitation. Sending
 * runs FMFUConfig.sendInvitation in an AsyncTask and shows the reply in a dialog whose OK button
 * closes this screen.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FMFUSearchNoPermission extends CommonBothActivity{
	TextView textView;
	String number = "";
	MyAlertDialog alertDialogInvitation;
	String number_in = "";
	
	String invitationResponseMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou_no_permission);   
		application = ((FMFUApplication) getApplication());
		
		// Missing extras make bundle null, so the catch leaves number empty and the message gets
		// an empty string for "(r)".
		Bundle bundle = FMFUSearchNoPermission.this.getIntent().getExtras();
		try{
			number = bundle.getString("number");
		}catch(Exception e){
			number = "";
		}
		
		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
				
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		        
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.INVISIBLE);
		top_left_tv.setVisibility(View.VISIBLE);
		top_right_tv.setVisibility(View.INVISIBLE);
		top_centre.setVisibility(View.VISIBLE);
		top_centre.setText(getResources().getString(R.string.follow_you_no_permission_title));
		
		loading = (RelativeLayout) findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
		
		textView = (TextView) findViewById(R.id.no_permission_tv);
		textView.setText(getResources().getString(R.string.follow_you_no_permission_message_1).replace("(r)", number));
		
	}
	/**
	 * The dialog is rebuilt on every press, always for the number this screen was opened with.
	 */
	public void sendInvitationBtn(View v){
		setAlertDialogInvitation(number);
		alertDialogInvitation.show();
	}
	
	public void setAlertDialogInvitation(final String number){
    	number_in = number;
    	alertDialogInvitation = new MyAlertDialog(this);
		alertDialogInvitation.setMessage(getResources().getString(R.string.follow_you_add_invitation_alert_message));
		alertDialogInvitation.setButton(getResources().getString(R.string.follow_you_add_invitation_alert_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialogInvitation.setButton2(getResources().getString(R.string.follow_you_add_invitation_alert_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BackgroundLoadInvitation backgroundLoadInvitation = new BackgroundLoadInvitation();
				backgroundLoadInvitation.execute();
			}
		});
    }
	
	public class BackgroundLoadInvitation extends AsyncTask< Void , String , Void > {
    	@Override
		protected void onPreExecute() {
		     super.onPreExecute();
		     loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			invitationResponseMessage = FMFUConfig.sendInvitation(FMFUSearchNoPermission.this, number_in);
			return null;
		}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty reply is shown as "server timeout".
            if(invitationResponseMessage.equals("")){
            	invitationResponseMessage = "server timeout";
            }
            setUpReturnMessageAlertDialog(invitationResponseMessage, getResources().getString(R.string.popup_dialog_ok), null);
            returnMessageDialog.show();
            loading.setVisibility(View.INVISIBLE);
        }
		
	}
	
	/**
	 * Overrides the shared dialog so that OK finishes this activity and returns to the previous
	 * screen; the target is stored in targetClass but this button never uses it.
	 */
	@Override
	void setUpReturnMessageAlertDialog(String message, String buttonMessage, Class target){
		targetClass = target;
		returnMessageDialog = new MyAlertDialog(FMFUSearchNoPermission.this);
		returnMessageDialog.setMessage(message);
		returnMessageDialog.setButton(buttonMessage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FMFUSearchNoPermission.this.finish();
				dialog.dismiss();
			}});
	}
	
	
}
