/*
 * Shows the user's allow list of contacts. onCreate sets up the title bar, shows the loading
 * overlay and posts a start of BackgroundLoad 500 ms later. BackgroundLoad asks FMFUConfig for the
 * list, reads it back from FMFUApplication, pads it and builds the adapter off the main thread,
 * and onPostExecute attaches the adapter and hides the overlay. Tapping a filled row stores that
 * contact in the application and opens its details; the top-right button opens the add-contact
 * screen, and Back returns to the main activity.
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

public class FMFUFollowMe extends CommonBothActivity implements AdapterView.OnItemClickListener {
	
	ArrayList<FMFUContactUserObject> fmfuContactUserObjectsAllowList = null ;
	ListAdapterFactory.FMFUContactUserObjectAllowListAdapter contactUserObjectAllowListAdapter;

	ListView listView;
	
	FMFUContactUserObject fmfuContactUserObject = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.followme);
		
		application = (FMFUApplication)this.getApplication();
		
		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);

		top_left.setVisibility( View.INVISIBLE );
		top_right.setVisibility( View.VISIBLE );
		top_left_tv.setVisibility( View.INVISIBLE );
		top_right_tv.setVisibility( View.VISIBLE );
		top_centre.setVisibility( View.VISIBLE );
		top_centre.setText( getResources().getString(R.string.follow_me_title) );

		listView = (ListView) findViewById(R.id.listview);
		loading = (RelativeLayout) findViewById(R.id.loading);
		
		loading.setVisibility( View.VISIBLE );
		
		listView.setOnItemClickListener(this);
		
		// The runnable reads backgroundLoad only when it fires, on the main thread after onCreate
		// has returned, so the assignment below is already done. An AsyncTask can run only once,
		// so each instance of this activity loads once.
		startSceneHandler.postDelayed(startSceneRunnable, 500);
		
		backgroundLoad = new BackgroundLoad();
	}
		
	BackgroundLoad backgroundLoad;
	Handler startSceneHandler = new Handler();
	Runnable startSceneRunnable = new Runnable(){
		@Override
		public void run() {
			backgroundLoad.execute();
		}
	};
	
	public class BackgroundLoad extends
			AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs before the application's allow list is read, so the rows shown are whatever the
			// application holds after this call.
			FMFUConfig.getAllowContactList( FMFUFollowMe.this );
			
			//ADD INFO FOR LIST
			
			fmfuContactUserObjectsAllowList = application.getFmfuContactUserObjectsAllowList();
			
			fmfuContactUserObject = new FMFUContactUserObject();
			
			// A non-empty list shorter than six is padded to six rows, so two contacts get four
			// extra rows, and every padding row is the same empty object. An empty list stays
			// empty, and a null list becomes a new empty list, so onItemClick never reads a null
			// field.
			if( fmfuContactUserObjectsAllowList != null )
				if( fmfuContactUserObjectsAllowList.size() != 0 ){
					//PAD THE LIST WITH EMPTY OBJECTS UP TO 6 ROWS
					while( fmfuContactUserObjectsAllowList.size() < 6){
						fmfuContactUserObjectsAllowList.add( fmfuContactUserObject );
					}
				}
				else{}
			else
				fmfuContactUserObjectsAllowList = new ArrayList<FMFUContactUserObject>();
			
			// The adapter is built on the background thread with the list view passed in;
			// onPostExecute attaches it only if the factory returned one.
			contactUserObjectAllowListAdapter = ListAdapterFactory.createFMFUContactUserObjectAllowListAdapter(FMFUFollowMe.this, fmfuContactUserObjectsAllowList, listView);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if( contactUserObjectAllowListAdapter != null )
				listView.setAdapter( contactUserObjectAllowListAdapter );

			// The overlay is hidden in both cases, so a null adapter leaves an empty list rather
			// than a loading screen that never goes away.
			loading.setVisibility( View.INVISIBLE );
		}
	}
	
	@Override
	public void topRight(View v){
		
		Intent intent = new Intent( FMFUFollowMe.this, FMFUFollowMeAddContact.class );
		startActivity( intent );
	}
	
	@Override
	public void bottom3OnClick(View v){}
	
	public void btn_followme_settingOnClick( View v ){
		Intent intent = new Intent( FMFUFollowMe.this, FMFUFollowMeSetting.class );
		startActivity( intent );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back passes from=true in the extras, uses CLEAR_TOP so activities above
		// FMFUMainMainActivity are cleared when it is already in the task, and finishes this
		// screen. Returning true stops the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent( this, FMFUMainMainActivity.class );
			Bundle bundle = new Bundle();
			bundle.putBoolean("from", true);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity( intent );
			
			finish();
			
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A row with an empty number opens nothing; it is only logged when its name is empty too.
		// Any other row is stored as followMeObj in the application before FMFUFollowMeDetails
		// starts.
		if( fmfuContactUserObjectsAllowList.get(position).getContactnum().equals("") ){
			if( fmfuContactUserObjectsAllowList.get(position).getContactname().equals("") ){
				//DO NOTHING
				Log.d("fmfu", position+" do nothing");
			}
		}
		else{
			application.setFollowMeObj( fmfuContactUserObjectsAllowList.get(position) );
			Intent intent = new Intent( this, FMFUFollowMeDetails.class );
			startActivity( intent );
			Log.d("fmfu", position+" jump to next page");
		}
		Log.d("fmfu", position+" "+id);
	}
	
}
