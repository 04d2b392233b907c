/*
 * Shows one follow-me contact from the application-wide follow-me object as read-only name and
 * number fields with an on/off indicator, and lets the user flip that status on the server.
 * onCreate fills the header and fields from the shared object. The status button runs
 * BackgroundLoad, which calls FMFUConfig.updateAllowList off the UI thread and then rereads the
 * shared object so onPostExecute can redraw the indicator. The left header button goes to
 * FMFUFollowMe and the right one opens FMFUFollowMeEditContact.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;


public class FMFUFollowMeDetails extends CommonBothActivity{
	EditText contactName;
	EditText contactPhoneNumber;
	MyAlertDialog alertDialog;
	ImageView un_imageView;
	TextView onOfftv;
    String contactNameText,contactPhoneNumberText;
	int position =0;
	FMFUContactUserObject followMeObj;
	/**
	 * Outcome of the last updateAllowList call; it is written in doInBackground and read in
	 * onPostExecute, so it only means something after a BackgroundLoad has run.
	 */
	boolean resultReturn = false;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.followme_details);
	        application = (FMFUApplication) getApplication();
	        // The contact shown is whatever the application holds at creation, and its getters are
	        // called directly, so it must be set before this activity starts.
	        followMeObj = application.getFollowMeObj();
	        position = application.getPosition();
	        contactNameText = followMeObj.getContactname();
	    	contactPhoneNumberText = followMeObj.getContactnum();
	        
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
	        
			loading = (RelativeLayout)findViewById(R.id.loading);	
			loading.setVisibility(View.INVISIBLE);
			contactName = (EditText) findViewById(R.id.edittext_name);
			contactPhoneNumber = (EditText)findViewById(R.id.edittext_phonenumber);
			// With no key listener and no click handling, both fields only display their values;
			// edits happen in FMFUFollowMeEditContact instead.
			contactName.setKeyListener(null);
			contactPhoneNumber.setKeyListener(null);
			contactName.setClickable(false);
			contactPhoneNumber.setClickable(false);
			contactName.setText(contactNameText);
			contactPhoneNumber.setText(contactPhoneNumberText);
			un_imageView = (ImageView) findViewById(R.id.un_imageView);
			
			onOfftv = (TextView) findViewById(R.id.btn_toggleAllowStatusTextView);

			// Status "0" shows un_imageView with the off text, and any other value, for example
			// "1", hides it and shows the on text; onPostExecute repeats the same mapping.
			if(followMeObj.getStatus().equals("0")){
				un_imageView.setVisibility(View.VISIBLE);
				onOfftv.setText(getResources().getString(R.string.follow_me_toggle_off));
			}else{
				un_imageView.setVisibility(View.INVISIBLE);
				onOfftv.setText(getResources().getString(R.string.follow_me_toggle_on));
			}
			
	}
	    
	    /**
	     * Each press creates a new BackgroundLoad, because an AsyncTask instance can be executed
	     * only once.
	     */
	    public void btn_DisCloseStatusOnClick(View v){
	    	 BackgroundLoad bl = new BackgroundLoad();
	    	 bl.execute();
	    }
	    
	    public void setUpDialog(){
			alertDialog = new MyAlertDialog(FMFUFollowMeDetails.this);
			alertDialog.setMessage("server timeout");
            alertDialog.setButton(getResources().getString(R.string.popup_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
		}

	public class BackgroundLoad extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			resultReturn = FMFUConfig.updateAllowList(
					FMFUFollowMeDetails.this, followMeObj);
			// The shared object is read again after the update so the status test below sees what
			// updateAllowList left in the application, not the copy taken in onCreate.
			followMeObj = application.getFollowMeObj();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);			
			
			// On failure the indicator keeps its previous state and only the loading overlay is
			// hidden; every branch ends with the overlay hidden.
			if(resultReturn){
					if(followMeObj.getStatus().equals("0")){
						un_imageView.setVisibility(View.VISIBLE);
						onOfftv.setText(getResources().getString(R.string.follow_me_toggle_off));
						loading.setVisibility(View.INVISIBLE);
					}else{
						un_imageView.setVisibility(View.INVISIBLE);
						onOfftv.setText(getResources().getString(R.string.follow_me_toggle_on));
						loading.setVisibility(View.INVISIBLE);
					}
				}else{
					loading.setVisibility(View.INVISIBLE);
				}
			
		}

	}
	
	@Override
	public void topLeft(View v) {
		Intent intent = new Intent(this, FMFUFollowMe.class);
		startActivity(intent);
	}
	
	@Override
	public void topRight(View v) {
		Intent intent = new Intent(this, FMFUFollowMeEditContact.class);
		
		Bundle b = new Bundle();
		// The right label's text is sent under the key "title", which FMFUFollowMeEditContact
		// reads from its extras.
		b.putString("title", top_right_tv.getText().toString());
		intent.putExtras(b);
		startActivity(intent);
		
	}
}
