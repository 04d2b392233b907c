/*
 * Loads the app's stored contacts on a background thread, lists their names and opens FMFUSearch
 * with the tapped contact's name and number. doBackGroundTask starts a BackgroundLoad:
 * onPreExecute shows the loading view, doInBackground fills the name list and builds the adapter,
 * and onPostExecute attaches the adapter and click listener and then hides the loading view. The
 * steps share the fields this activity inherits, such as listView, showContactList and
 * externalContactAdapter, plus fmfuContactUserObjectList, which the click handler reads later to
 * look up numbers.
 */
package com.pelvelor.fmfu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.pelvelor.fmfu.object.FMFUContactUserObject;
import com.pelvelor.fmfu.ui.ListAdapterFactory;

import java.util.ArrayList;

public class AddInternalContacts extends AddExternalContacts{

	ArrayList<FMFUContactUserObject> fmfuContactUserObjectList;
	BackgroundLoad backgroundLoad;
	
	@Override
	public void doBackGroundTask() {
		backgroundLoad = new BackgroundLoad();
		backgroundLoad.execute();	
	}
	
	
	public class BackgroundLoad extends AsyncTask<Void, String, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}


		@Override
		protected Void doInBackground(Void... arg0) {
			// A new name list is made on each load, so an earlier run's names are not kept.
			// The text watcher filters showContactList, so both names hold the same list.
			showContactList = showContactListFiltered = new ArrayList<String>();
			// FMFUConfig.getContactList is called before the list is read back from the
			// application object.
			FMFUConfig.getContactList(AddInternalContacts.this);
			fmfuContactUserObjectList = application.getFmfuContactUserObjectsList();
			// When the application holds no list, the name list stays empty but an adapter is
			// still built over it.
			if(fmfuContactUserObjectList!=null){

				for(FMFUContactUserObject fmfuContactUserObject:fmfuContactUserObjectList)
					showContactListFiltered.add(fmfuContactUserObject.getContactname());
				}
				// The adapter is built off the UI thread and is only attached in onPostExecute.
				externalContactAdapter = ListAdapterFactory.createExternalContactListAdapter(AddInternalContacts.this,showContactListFiltered,listView);
				return null;
			}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(externalContactAdapter!=null){
				listView.setAdapter(externalContactAdapter);
				listView.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) 
					{
						TextView view = (TextView) arg1.findViewById(R.id.text1);
						// A tap with an empty name list, or at a position past its end, only logs
						// and starts nothing.
						if(showContactListFiltered!=null&&showContactListFiltered.size()>0){
							if(position >= showContactListFiltered.size())
								Log.d("fmfu_onclick","onclick do nothing "+position);
							else{
								Log.d("fmfu_onclick","onclick starting intent"+position);
								Intent intent = new Intent(AddInternalContacts.this,FMFUSearch.class);
								Bundle bundle = new Bundle();
								// The names were added in the order of fmfuContactUserObjectList, so the
								// tapped name's place in the unfiltered list finds its number.
								bundle.putString("contactName", showContactListFiltered.get(position));						
								// indexOf returns the first match, so when two contacts share a
								// name, either row sends the first contact's number.
								bundle.putString("contactPhoneNumber", fmfuContactUserObjectList.get(showContactList.indexOf(showContactListFiltered.get(position))).getContactnum());
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}

				});
			}
			// The loading view is hidden even when no adapter was set.
			loading.setVisibility(View.INVISIBLE);
		}
	}
}
