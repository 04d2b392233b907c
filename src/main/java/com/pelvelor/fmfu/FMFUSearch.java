/*
 * Screen that takes two phone numbers and runs three lookups on them: opening a schedule for the
 * upper number, locating the upper number, and inviting the bottom number. Each lookup is an
 * AsyncTask. It shows the loading overlay, has FMFUConfig fill a list held by the application,
 * matches the typed number against getContactnum, and then opens the next activity or shows a
 * dialog. Locating then polls for an address. A ten-second CountDownTimer makes one attempt, and a
 * Timer posts further attempts to the handler thread every five seconds until one succeeds or the
 * counter reaches five. The typed numbers survive trips to the contact pickers through the
 * application's saved numbers and its "from" code, which is 4 or 5.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FMFUSearch extends CommonBothActivity {
	/**
	 * Number chosen in a contact picker, read from the "contactPhoneNumber" extra; stays empty
	 * when the extras are missing.
	 */
	String numberFromContact = "";
	EditText upperEditText;
	EditText bottomEditText;
	MyAlertDialog alertDialog;
	MyAlertDialog alertDialogInvitation;
	/**
	 * Number the invitation dialog was built for; BackgroundLoadInvitationPop sends to this value,
	 * not to whatever the bottom field holds by then.
	 */
	String number_in;
    
	/**
	 * Posts to the application's handler thread. The polling TimerTask uses it to leave the Timer
	 * thread, and its lookups stay off the main thread.
	 */
	Handler handler;
	/**
	 * Polling state shared by tryToGetAddressByRefId, its CountDownTimer and its TimerTask, all
	 * running on the handler's thread.
	 */
	String globalAddressID = "";
	String globalNumber = "";
	/**
	 * Timer ticks taken so far; the tick that finds it at 5 stops polling and shows the failure
	 * dialog.
	 */
	int counter = 0;
	boolean globalResultReturn = false;
	
	Timer t;
    TimerTask task;
    CountDownTimer countDownTimer;
    
    String invitationResponseMessage = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		application = ((FMFUApplication) getApplication());
		handler = new Handler(application.getHandlerThreadLooper());
		
		upperEditText = (EditText) findViewById(R.id.searchUpperEdittext);
		bottomEditText = (EditText) findViewById(R.id.searchBottomEdittext);
		
		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		
		top_left.setVisibility(View.INVISIBLE);
		top_right.setVisibility(View.INVISIBLE);
		top_left_tv.setVisibility(View.INVISIBLE);
		top_right_tv.setVisibility(View.INVISIBLE);
		
		top_centre.setVisibility(View.VISIBLE);
		top_centre.setText(getResources().getString(R.string.search_title));
                
        loading = (RelativeLayout) findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
		
		Bundle bundle = this.getIntent().getExtras();
		
		// The picker click handlers set code 4 or 5 before leaving. On return, the picked number
		// goes into the field that opened the picker, and the other field gets back the text saved
		// at that moment.
		if((application.getFrom() == 4)|(application.getFrom() == 5)){
			// Missing extras make bundle null, so getString throws and the catch leaves the number
			// empty.
			try{
				numberFromContact = bundle.getString("contactPhoneNumber");
			}catch(Exception e){
				numberFromContact = "";
			}
			if(application.getFrom() == 4){//upper from internal
				upperEditText.setText(numberFromContact);
				bottomEditText.setText(application.getBottomNumberSaved());
			}else if(application.getFrom() == 5){//bottom from external
				bottomEditText.setText(numberFromContact);
				upperEditText.setText(application.getUpperNumberSaved());
			}
		}

	}
	//back to main
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean finish = true;
        
        // Back reopens the main activity with CLEAR_TOP and "from" set to true instead of only
        // finishing, and returns true so the key counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	Intent intent = new Intent(this, FMFUMainMainActivity.class);
        	Bundle bundle = new Bundle();
    		bundle.putBoolean("from", true);
    		intent.putExtras(bundle);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intent);
			finish();
        }else{
            finish = super.onKeyDown(keyCode, event);
        }
       
        return finish;
    }

	/**
	 * A lookup still polling stops with the screen. Its ticks run on the handler's thread, so the
	 * timers are cancelled there too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.post(new Runnable() {
			public void run() {
				if (countDownTimer != null) countDownTimer.cancel();
				if (t != null) t.cancel();
			}
		});
	}
	
    /**
     * The bottom text is saved before leaving so that onCreate can put it back when code 4 brings
     * the picked number into the upper field.
     */
    public void upperExternalContactOnClick(View v) {
    	application.setFrom(4);
    	application.setBottomNumberSaved(bottomEditText.getText().toString());
		Intent intent = new Intent(this, AddInternalContacts.class);
		startActivity(intent);
	}
    
    public void bottomExternalContactOnClick(View v) {
    	application.setFrom(5);
    	application.setUpperNumberSaved(upperEditText.getText().toString());
		Intent intent = new Intent(this, AddExternalContacts.class);
		startActivity(intent);
	}
    
    public void setUpScheduleOnclick(View v){
    	//hide keyboard
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(upperEditText.getWindowToken(), 0);
    	imm.hideSoftInputFromWindow(bottomEditText.getWindowToken(), 0);
    	
    	// Fewer than 8 characters counts as no number; only the upper field matters for
    	// scheduling.
    	if(upperEditText.getText().length()<8){
    		setAlertDialog(getResources().getString(R.string.follow_you_add_empty_phonenumber_alertmessage));
    		alertDialog.show();
    	}else{
    		BackgroundLoadSetUpSchedule backgroundLoadInitialize = new BackgroundLoadSetUpSchedule();
    		backgroundLoadInitialize.execute();
    	}
    }
    
    public void locateOnClick(View v){
    	//hide keyboard
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(upperEditText.getWindowToken(), 0);
    	imm.hideSoftInputFromWindow(bottomEditText.getWindowToken(), 0);
    	
    	if(upperEditText.getText().length()<8){
    		setAlertDialog(getResources().getString(R.string.follow_you_add_empty_phonenumber_alertmessage));
    		alertDialog.show();
    	}else{
    		BackgroundLoadLocate backgroundLoadInitialize = new BackgroundLoadLocate();
    		backgroundLoadInitialize.execute();
    	}
    }
    
    public void sendInvitationOnClick(View v){
    	//hide keyboard
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(upperEditText.getWindowToken(), 0);
    	imm.hideSoftInputFromWindow(bottomEditText.getWindowToken(), 0);
    	
    	if(bottomEditText.getText().length()<8){
    		setAlertDialog(getResources().getString(R.string.follow_you_add_empty_phonenumber_alertmessage));
    		alertDialog.show();
    	}else{
    		BackgroundLoadInvitation backgroundLoadInitialize = new BackgroundLoadInvitation();
    		backgroundLoadInitialize.execute();
    	}
    }
    
    @Override
    public void bottom4OnClick(View v) {
	}
    
    /**
     * A new dialog replaces alertDialog on every call; its OK button also hides the loading
     * overlay, which clears it on the paths that show an error while loading is still visible.
     */
    void setAlertDialog(String message){
    	alertDialog = new MyAlertDialog(this);
		alertDialog.setMessage(message);
		alertDialog.setButton(getResources().getString(R.string.follow_you_add_alert_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loading.setVisibility(View.INVISIBLE);
			}
		});
    }
    
    /**
     * getScheduledList fills the application's schedule list, which is scanned for the upper
     * number. A match is stored as the search schedule object before FMFUSearchSetSchedule opens;
     * no match shows the "not in the list" dialog with the number substituted for "(r)".
     */
    public class BackgroundLoadSetUpSchedule extends AsyncTask< Void , String , Void > {
		boolean check = false;
		boolean isInTheList = false;
		
		ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectList = null;
		
		@Override
		protected void onPreExecute() {
		     super.onPreExecute();
		     loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			FMFUConfig.getScheduledList(FMFUSearch.this);
			// check if it is in the list 
			fmfuScheduleContactUserObjectList = application.getFmfuScheduleContactUserObjectsList();
			for(FMFUContactUserObject fmfuS : fmfuScheduleContactUserObjectList){
				// Exact string equality, so the same number written with spaces or a prefix does
				// not match.
				if(fmfuS.getContactnum().equals(upperEditText.getText().toString())){
					isInTheList = true;
					application.setSearchScheduleObject(fmfuS);
					break;
				}
			}
			
			return null;
		}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.setVisibility(View.INVISIBLE);
			if(isInTheList){
				Intent intent = new Intent(FMFUSearch.this, FMFUSearchSetSchedule.class);
				startActivity(intent);
			}else{
				setAlertDialog(getResources().getString(R.string.search_popup_not_in_the_list).replace("(r)", upperEditText.getText().toString()));
				alertDialog.show();
			}
        }
			
	}
    
    /**
     * Locating only continues for numbers in the contact list. For a match, getAddress returns a
     * string that either sends the user to the no-permission screen (empty) or becomes the
     * reference that tryToGetAddressByRefId polls with.
     */
    public class BackgroundLoadLocate extends AsyncTask< Void , String , Void > {
		boolean check = false;
		boolean isInTheList = false;
		String resultReturned = "";
		ArrayList<FMFUContactUserObject> fmfuContactUserObjectList = null ;
		@Override
		protected void onPreExecute() {
		     super.onPreExecute();
		     loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			FMFUConfig.getContactList(FMFUSearch.this);
			fmfuContactUserObjectList = application.getFmfuContactUserObjectsList();
			// A null contact list is treated like no match, so the "not in the list" dialog
			// follows.
			if(fmfuContactUserObjectList!=null){
				for(FMFUContactUserObject fmfuC : fmfuContactUserObjectList){
					if(fmfuC.getContactnum().equals(upperEditText.getText().toString())){
						isInTheList = true;
						application.setSearchLocateObject(fmfuC);
						resultReturned = FMFUConfig.getAddress(FMFUSearch.this, upperEditText.getText().toString());
						break;
					}
				}
				Log.d("fmfu", resultReturned);
				return null;
			}else{
				return null;
			}
		}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(isInTheList){
				// The empty result goes to FMFUSearchNoPermission with the number; the non-empty
				// branch leaves the overlay visible until polling ends.
				if(resultReturned.equals("")){
					Log.d("fmfu", "jump to next page no permission");
					//jump to the page
					Intent intent = new Intent(FMFUSearch.this, FMFUSearchNoPermission.class);
					Bundle bundle = new Bundle();
					bundle.putString("number", upperEditText.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
					loading.setVisibility(View.INVISIBLE);
				}else{ //try to get the address
					// try to get actual address in timeout
					Log.d("fmfu", "try get address");
					// Posting runs tryToGetAddressByRefId on the handler thread. The
					// CountDownTimer built there delivers its callbacks on that thread's looper,
					// so the getAddressByReference calls stay off the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							tryToGetAddressByRefId(resultReturned, upperEditText.getText().toString());
						}
					});
				}
			}else{
				loading.setVisibility(View.INVISIBLE);
				setAlertDialog(getResources().getString(R.string.search_popup_not_in_the_list).replace("(r)", upperEditText.getText().toString()));
				alertDialog.show();
			}
        }
			
	}
    
    /**
     * Timing trace: onFinish at 10 s makes attempt one. If that fails, the task is scheduled with
     * a 5 s delay and period. Ticks at 15, 20, 25, 30 and 35 s try with counter 0 to 4. The tick
     * at 40 s finds counter 5 and reports failure, so there are at most six attempts.
     */
    void tryToGetAddressByRefId(final String addressID, final String number){
    	loading.setVisibility(View.VISIBLE);
    	globalAddressID = addressID;
    	globalNumber = number;
    	counter = 0;
    	
		
		// A new Timer and TimerTask are made on every call, because a TimerTask can only be
		// scheduled once.
		t = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Log.d("fmuf_timer", "counter  :  "+counter);
						// Once a result is true, neither branch runs, so a tick already queued
						// after cancelling only bumps the counter.
						if((globalResultReturn == false)&&(counter<5)){//need to run the tryout 
							globalResultReturn= FMFUConfig.getAddressByReference(FMFUSearch.this, globalAddressID, globalNumber);
							if(globalResultReturn){
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										Intent intent = new Intent(FMFUSearch.this, FMFUSearchShowAddress.class);
										Bundle bundle = new Bundle();
										bundle.putString("number", globalNumber);
										intent.putExtras(bundle);
										loading.setVisibility(View.INVISIBLE);
										startActivity(intent);
									}
								});
								// Cancel and purge end the Timer thread so no more ticks are
								// queued; nulling t lets the other paths skip it.
								if(t!=null){
									t.cancel();
									t.purge();
							        t= null;
								}
								Log.d("fmfu", "true done");
							}
						}else if((globalResultReturn == false)&&(counter>=5)){
							Log.d("fmfu_data", "timeout");
							if(t!=null){
    							t.cancel();
    							t.purge();
						        t= null;
    						}
							setUpDialog();
						}
						counter++;
					}});
			}
		};
		
		countDownTimer = new CountDownTimer(10000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The ticks only log; the countdown exists to wait 10 s before the first attempt.
				Log.d("fmuf_timer", "tenontick");
			}

			@Override
			public void onFinish() {
				globalResultReturn= FMFUConfig.getAddressByReference(FMFUSearch.this, globalAddressID, globalNumber);
				Log.d("haha", "globalResultReturn: "+globalResultReturn+" counter "+counter);
				Log.d("fmfu_data", "ten sec finished");
				if(!globalResultReturn){
					// Only a failed first attempt starts the five-second polling; success skips it
					// entirely.
					t.schedule(task, 5000, 5000);
				}else{
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Intent intent = new Intent(FMFUSearch.this, FMFUSearchShowAddress.class);
							Bundle bundle = new Bundle();
							bundle.putString("number", globalNumber);
							intent.putExtras(bundle);
							loading.setVisibility(View.INVISIBLE);
							startActivity(intent);
						}
					});
					if(t!=null){
						t.cancel();
						t.purge();
				        t= null;
					}
				}
				
			}
		};
		countDownTimer.start();
    }
    
    /**
     * Called from the handler thread, so the dialog is built and shown on the UI thread; the
     * message substitutes the upper field's text for "(r)".
     */
    public void setUpDialog(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				loading.setVisibility(View.INVISIBLE);
				alertDialog = new MyAlertDialog(FMFUSearch.this);
			    alertDialog.setMessage(getString(R.string.follow_you_fail_message).replace("(r)", upperEditText.getText()));
			    alertDialog.setButton(getResources().getString(R.string.popup_dialog_ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
			    });
				alertDialog.show();
			}
		});
	}
    
    /**
     * The bottom number must first pass checkIs3HKUser; only then is the schedule list fetched and
     * scanned. A number already there gets the "already in the list" dialog, otherwise the yes/no
     * invitation dialog.
     */
    public class BackgroundLoadInvitation extends AsyncTask< Void , String , Void > {
		boolean check = false;
		boolean isInTheList = false;
		
		String resultReturned = "";
		
		ArrayList<FMFUContactUserObject> fmfuScheduleContactUserObjectList = null;
		
		@Override
		protected void onPreExecute() {
		     super.onPreExecute();
		     loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			check = FMFUConfig.checkIs3HKUser(FMFUSearch.this, bottomEditText.getText().toString());
			if(check){
				FMFUConfig.getScheduledList(FMFUSearch.this);
				// check if it is in the list 
				fmfuScheduleContactUserObjectList = application.getFmfuScheduleContactUserObjectsList();
				for(FMFUContactUserObject fmfuS : fmfuScheduleContactUserObjectList){
					if(fmfuS.getContactnum().equals(bottomEditText.getText().toString())){
						isInTheList = true;
						break;
					}
				}
			}
			return null;
		}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
			if(check){
				if(isInTheList){
					loading.setVisibility(View.INVISIBLE);
					setAlertDialog(getResources().getString(R.string.search_popup_already_in_the_list).replace("(r)", bottomEditText.getText().toString()));
					alertDialog.show();
				}else{
					// The overlay stays visible while the invitation dialog is open. "No" hides
					// it, and "Yes" starts BackgroundLoadInvitationPop, which hides it when done.
					setAlertDialogInvitation(bottomEditText.getText().toString());
					alertDialogInvitation.show();
				}
			}else{
				loading.setVisibility(View.INVISIBLE);
				setAlertDialog(getResources().getString(R.string.follow_you_add_3HK_user_alertmessage));
				alertDialog.show();
			}
        }
		
	}
    
    /**
     * Captures the number when the dialog is built, so edits to the field afterwards do not change
     * who is invited.
     */
    void setAlertDialogInvitation(final String number){
    	number_in = number;
    	alertDialogInvitation = new MyAlertDialog(this);
		alertDialogInvitation.setMessage(getResources().getString(R.string.follow_you_add_invitation_alert_message));
		alertDialogInvitation.setButton(getResources().getString(R.string.follow_you_add_invitation_alert_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				loading.setVisibility(View.INVISIBLE);
			}
		});
		alertDialogInvitation.setButton2(getResources().getString(R.string.follow_you_add_invitation_alert_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BackgroundLoadInvitationPop backgroundLoadInvitationPop = new BackgroundLoadInvitationPop();
				backgroundLoadInvitationPop.execute();
			}
		});
    }
    
    public class BackgroundLoadInvitationPop extends AsyncTask< Void , String , Void > {
    	@Override
		protected void onPreExecute() {
		     super.onPreExecute();
		     loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			invitationResponseMessage = FMFUConfig.sendInvitation(FMFUSearch.this, number_in);
			return null;
		}

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty or null reply is shown as the same message used when the number fails the
            // user check.
            if(TextUtils.isEmpty(invitationResponseMessage)){
            	invitationResponseMessage = getResources().getString(R.string.follow_you_add_3HK_user_alertmessage);
            }
            setUpReturnMessageAlertDialog(invitationResponseMessage, getResources().getString(R.string.popup_dialog_ok), null);
            returnMessageDialog.show();
            loading.setVisibility(View.INVISIBLE);
        }
		
	}
    
}
