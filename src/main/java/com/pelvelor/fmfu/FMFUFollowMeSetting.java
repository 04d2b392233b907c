/*
 * Lets the user switch the disclose status on or off. onCreate shows the loading overlay and, 500
 * ms later, BackgroundLoadCheck reads the current status through FMFUConfig.checkDiscloseStatus
 * into toggleButtonStatus and sets the toggle from it. Leaving through the left header button runs
 * BackgroundLoad, which sends the toggle's state only if it differs from the stored value, then
 * finishes the activity.
 */
package com.pelvelor.fmfu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FMFUFollowMeSetting extends CommonBothActivity{
	ToggleButton toggleButton;
	/**
	 * This holds the status as last read from the server; BackgroundLoad compares the toggle
	 * against it to decide whether anything changed.
	 */
	boolean toggleButtonStatus = false;
	String updateResult = "";
	Handler startSceneHandler = new Handler();
	

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followme_setting);
        application = (FMFUApplication) getApplication();
        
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
		top_centre.setText(getResources().getString(R.string.follow_me_setting));
		
		loading = (RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
        toggleButton = (ToggleButton)findViewById(R.id.btn_blockOnOff);
        	// The check is posted with a delay rather than run inside onCreate, and the overlay
        	// shown above stays visible until the check completes.
        	startSceneHandler.postDelayed(startSceneRunnable, 500);
       
    }
	Runnable startSceneRunnable = new Runnable() {
        public void run() {
        	BackgroundLoadCheck backgroundLoadCheck = new BackgroundLoadCheck();
    		backgroundLoadCheck.execute();
         }

    };

	@Override
	public void topLeft(View v) {
		updateResult = "";
		BackgroundLoad bl = new BackgroundLoad();
		bl.execute();
	}
	
	public class BackgroundLoad extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// If the toggle is left as loaded, for example stored true and still checked, no
			// update call is made.
			if(toggleButtonStatus!=toggleButton.isChecked()){
				updateResult = FMFUConfig.updateDiscloseStatus(FMFUFollowMeSetting.this, toggleButton.isChecked());
				
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The activity finishes whether or not an update was sent, and whatever updateResult
			// holds.
			FMFUFollowMeSetting.this.finish();
			loading.setVisibility(View.INVISIBLE);

		}
	}
	
	public class BackgroundLoadCheck extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			toggleButtonStatus = FMFUConfig.checkDiscloseStatus(FMFUFollowMeSetting.this);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			toggleButton.setChecked(toggleButtonStatus);
			loading.setVisibility(View.INVISIBLE);

		}
	}
}
