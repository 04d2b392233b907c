/*
 * Shows the phone's contacts that have a phone number as a searchable list of names, and opens a
 * details screen for the name that is tapped. On creation the screen sets up the toolbar, list,
 * search box and listeners. A background task then reads every phone row from the contact provider
 * and stores the full entry list in the application object. It also builds a sorted list of names
 * for the adapter. Typing rebuilds a prefix-matched name list and a new adapter, and taps resolve
 * their position against that filtered list. The details screen later reads the stored entry list
 * by name.
 */
package com.pelvelor.fmfu;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvelor.fmfu.object.ContactFromPhoneContactBookObject;
import com.pelvelor.fmfu.ui.ListAdapterFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AddExternalContacts extends CommonBothActivity{
	// all the contacts with phone number
	ArrayList<ContactFromPhoneContactBookObject> contactFromPhoneContactBookObjectsList = null;
	// all the contact name without duplicate
	ArrayList<String> showContactList = null;
	// the contact name list after filtered 
	ArrayList<String> showContactListFiltered = null;
	
	/**
	 * Scratch reference to the entry being filled while phone rows are read; each row gets a new
	 * object.
	 */
	ContactFromPhoneContactBookObject contactFromPhoneContactBookObject = null; 
	
	ListView listView;
	
	EditText editText;
	
	/**
	 * Built by the loader thread and again by each search edit; it stays null until one of them
	 * runs, which is why the text listener checks it.
	 */
	ListAdapterFactory.ExternalContactListAdapter externalContactAdapter;
	
	BackgroundLoad backgroundLoad;
	
	/**
	 * Length of the search text, set on each edit and used as the prefix length to compare.
	 */
	int textlength = 0;
	/**
	 * Reused buffer of names matching the current search; after the first edit
	 * showContactListFiltered points at this same list, so clearing it also changes what taps
	 * read.
	 */
	private ArrayList<String> matchingNames=new ArrayList<String>();
	
    public void onCreate(android.os.Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.add_external_contact);
		
		// The loader stores the contact entries through this object, so it must be set before
		// doBackGroundTask runs.
		application = (FMFUApplication) getApplication();
		
		// top tool bar
		top_left		=	(Button)findViewById(R.id.top_left);
		top_right		=	(Button)findViewById(R.id.top_right);
		top_centre		=	(TextView)findViewById(R.id.top_centre);
		
		top_left_tv		=	(TextView)findViewById(R.id.top_left_tv);
		top_right_tv		=	(TextView)findViewById(R.id.top_right_tv);
	
		// tool bar icon & text
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.INVISIBLE);
		top_left_tv.setVisibility(View.VISIBLE);
		top_right_tv.setVisibility(View.INVISIBLE);
		top_centre.setVisibility(View.VISIBLE);
		
		top_centre.setText(this.getResources().getString(R.string.external_contact_list_title));
		
		// Both lists are created before the loader starts, because it appends to them from its
		// worker thread.
		contactFromPhoneContactBookObjectsList = new ArrayList<ContactFromPhoneContactBookObject>();
		showContactList = new ArrayList<String>();
		
		listView = (ListView)findViewById(R.id.external_contact_listview);
		editText = (EditText)findViewById(R.id.external_contact_search_edittext);
		
		// The loading overlay stays up until onPostExecute hides it.
		loading		= (RelativeLayout) findViewById(R.id.loading);
		
		loading.setVisibility(View.VISIBLE);
		
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView contactName = (TextView) view.findViewById(R.id.text1);

				// Taps do nothing until the loader or a search has produced a name list.
				if (showContactListFiltered != null
						&& showContactListFiltered.size() > 0) {

					// A position beyond the current name list is only logged.
					if (position >= showContactListFiltered.size()) {
						Log.d("fmfu_onclick", "onclick do nothing " + position);

					} else {
						Log.d("fmfu_onclick", "onclick starting intent"
								+ position);

						Intent mIntent = new Intent(AddExternalContacts.this,
								AddExternalContactsDetails.class);
						Bundle mBundle = new Bundle();

						// the contact name used to list the details of that contact
						mBundle.putString("contactName",
								showContactListFiltered.get(position));

						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}

				}
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// no adapter yet while the contacts are still loading
	        	if (externalContactAdapter != null)
	        		externalContactAdapter.getFilter().filter(s.toString());
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {}

	        // keep only the names starting with the typed text, ignoring case
	        public void afterTextChanged(Editable s) {
	        	
	            // Example: typing "jo" sets textlength to 2, so "John" matches because "Jo" equals
	            // "jo" ignoring case, and "J" is skipped for being shorter than the prefix.
	            textlength=editText.getText().length();
	            matchingNames.clear();
	            
	            for (String customer : showContactList) {
	                if (textlength <= customer.length()) {
	                    if (editText.getText().toString().equalsIgnoreCase((String)customer.subSequence(0, textlength))) 
	                        matchingNames.add(customer);
	                }
	            }                            
	            // taps are read from the filtered names
	            showContactListFiltered = matchingNames;
	            
	            // A new adapter over matchingNames replaces the current one on every change.
	            externalContactAdapter = ListAdapterFactory.createExternalContactListAdapter(
	            		AddExternalContacts.this, matchingNames,listView);
	            // Setting the adapter here replaces the one the loader attached as soon as the
	            // user edits the text.
	            listView.setAdapter(externalContactAdapter); 

	        }
	    });
		
		// Loading starts only after the views and listeners are set up; the lists above are filled
		// on the worker thread.
		doBackGroundTask();
    }
 
    /**
     * A new task is created on every call because an AsyncTask instance can run only once.
     */
    public void doBackGroundTask() { 
    	backgroundLoad = new BackgroundLoad();		
    	backgroundLoad.execute();
    }   
    
    //Load data in background
    public class BackgroundLoad extends AsyncTask<Void, String, Void> {
    	@Override
		protected void onPreExecute() {
    		super.onPreExecute();
    		loading.setVisibility(View.VISIBLE);
    		
    	}
    	
    	@Override
		protected Void doInBackground(Void... params) {
    		// Order matters: entries are read first, then handed to the application, then reduced
    		// to names, which sets showContactListFiltered for the adapter below.
    		getAllContactWithPhoneFromPhoneContactbookAndroid2point0();
    		//To store it into a application scope list
    		application.setContactFromPhoneContactBookObjectsList(contactFromPhoneContactBookObjectsList);
    		getNonDuplicateContactList();
    		// After getNonDuplicateContactList this is never null; with no contacts it is an empty
    		// list.
    		if(showContactListFiltered != null){
    			
    			externalContactAdapter = ListAdapterFactory.createExternalContactListAdapter(AddExternalContacts.this, showContactListFiltered,listView);
    			
    		}
    		
    		return null;
    	}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground, so the adapter built there is attached
			// here.
			if(externalContactAdapter != null){
				listView.setAdapter(externalContactAdapter);
			}
				
			loading.setVisibility(View.INVISIBLE);
			
			
		}
    }  
    
    // printable ASCII names compare alphabetically and come after the others, which compare by the
    // sum of their UTF-8 bytes
    public class byAlpha implements Comparator<Object> {
		public int compare(Object arg0, Object arg1) {
			
			String u1 = (String) arg0;
			String u2 = (String) arg1;
			
			int out = 0;
			try {
				
				// Only the first character of each name picks the branch, and an empty name throws
				// StringIndexOutOfBoundsException.
				if(u1.charAt(0) >= 0x20 && u1.charAt(0) <= 0x7e  && u2.charAt(0) >= 0x20 && u2.charAt(0) <= 0x7e)
					out = u1.compareToIgnoreCase(u2);
				else if(u1.charAt(0) >= 0x20 && u1.charAt(0) <= 0x7e)
					out = 1;
				else if(u2.charAt(0) >= 0x20 && u2.charAt(0) <= 0x7e)
					out = -1;
				else
				{
					byte[] utf8Bytes1 = u1.getBytes("UTF8");
					byte[] utf8Bytes2 = u2.getBytes("UTF8");
					
					// getBytes yields signed bytes, so each byte of a multi-byte UTF-8 character
					// adds a negative amount to the total.
					int iTTUtf8Bytes1 = getTotalValue(utf8Bytes1);
					int iTTUtf8Bytes2 = getTotalValue(utf8Bytes2);
					
					out = iTTUtf8Bytes1 > iTTUtf8Bytes2 ? 1 : iTTUtf8Bytes1 < iTTUtf8Bytes2 ? -1 : 0;
				}
				
			} catch (UnsupportedEncodingException e) { 
				// After this exception out stays 0, so the pair counts as equal.
				e.printStackTrace();
			}
			return out;
		}
	}
	
	/**
	 * Adds the bytes as signed values from -128 to 127 and prints each one to standard output; an
	 * empty array gives 0.
	 */
	public int getTotalValue(byte[] utf8Bytes)
	{
		int iTotalValue = 0;
		for (int i = 0; i < utf8Bytes.length; i++) 
		{
			System.out.println("utf8Bytes[index]: " +utf8Bytes[i]);
			iTotalValue += utf8Bytes[i];
		}
		return iTotalValue;
	}
    
	/**
	 * Queries all contacts, then for each one whose HAS_PHONE_NUMBER is positive runs a second
	 * query for its phone rows, adding one entry per row. A contact with two numbers therefore
	 * yields two entries with the same name.
	 */
	void getAllContactWithPhoneFromPhoneContactbookAndroid2point0() {
		String id;
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		// With no contacts the loop is skipped and only the cursor is closed.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER is read as a string and parsed to an int before the comparison.
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { id }, null);
					while (pCur.moveToNext()) {
						
						contactFromPhoneContactBookObject = new ContactFromPhoneContactBookObject();
						// The entry goes into the list before its fields are set, and the same
						// object is then filled in place.
						contactFromPhoneContactBookObjectsList.add(contactFromPhoneContactBookObject);
						contactFromPhoneContactBookObject.setID(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
						
						contactFromPhoneContactBookObject.setCONTACTNAME(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
						
						// DATA1 holds the number and DATA2 the type code, which the details screen
						// turns into a label through CommonMethods.phoneNumberType.
						contactFromPhoneContactBookObject.setPHONENUMBER(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)));
						
						contactFromPhoneContactBookObject.setTYPE(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA2)));
					}
					pCur.close();
				}
			}
		}
		cur.close();
	}
	
	/**
	 * Drops a name only when it equals the name of the entry just before it. This collapses the
	 * runs that a contact with several numbers produces, but equal names that are not adjacent
	 * stay. Example: Ann, Ann, Bob, Ann give Ann, Bob, Ann before sorting.
	 */
	void getNonDuplicateContactList() {
		for (int i = 0; i < contactFromPhoneContactBookObjectsList.size(); i++) {
			if (i == 0) {
				showContactList
						.add(contactFromPhoneContactBookObjectsList.get(i).getCONTACTNAME());
			} else {
				if (!contactFromPhoneContactBookObjectsList.get(i).getCONTACTNAME()
						.equals(contactFromPhoneContactBookObjectsList.get(i - 1).getCONTACTNAME())) {
					showContactList
							.add(contactFromPhoneContactBookObjectsList.get(i)
									.getCONTACTNAME());
				}
			}
		}
		
		// Sorting comes after the duplicate pass, so equal names that were not adjacent end up
		// side by side and both remain.
		Collections.sort(showContactList,new byAlpha());
		// The filtered list starts as the same list object as the full list.
		showContactListFiltered = showContactList;

	}

	/**
	 * Builds a SimpleAdapter with one map per name, keyed to the name view in each cell.
	 */
	void setTheListView(){
		String[] from = {"cell_external_contactName"};  
	    int[] to = {R.id.cell_external_contactName}; 
	 
	    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();   
	    for (int j = 0; j < showContactList.size(); j++) {
	    	HashMap<String, String> mp = new HashMap<String, String>();
	    	mp.put("cell_external_contactName", ""+showContactList.get(j));
		    fillMaps.add(mp);
		}

	    // pad the list with empty rows up to 8
	    while(fillMaps.size()<8){
	    	HashMap<String, String> mp = new HashMap<String, String>();
	    	mp.put("cell_external_contactName", "");
		    fillMaps.add(mp);
	    }
	 
	    SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.cell_external_contact, from, to);
	 
	    listView.setAdapter(adapter);
	}
}
