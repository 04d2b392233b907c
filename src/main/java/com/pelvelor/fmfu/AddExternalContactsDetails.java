/*
 * Lists every phone number stored for one contact name and sends the chosen number to the screen
 * that the application's from value selects. It takes the name from the launching intent and
 * filters the application's shared entry list to entries with exactly that name. It then inflates
 * one row per entry with a type label, the number and a button. A button press picks the target
 * screen from from and passes the number, plus the name when from is below 4.
 */
package com.pelvelor.fmfu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.ContactFromPhoneContactBookObject;

import java.util.ArrayList;

public class AddExternalContactsDetails extends CommonTopActivity{
	Button b;
	TextView contactNameTitle;
	TextView tv_L;
	TextView tv_R;
	
	ArrayList<ContactFromPhoneContactBookObject> contactFromPhoneContactBookObjectsList = null;
	/**
	 * Entries whose name equals contactName, in the shared list's order; each row button indexes
	 * into it by its tag.
	 */
	ArrayList<ContactFromPhoneContactBookObject> contactFromPhoneContactBookObjectsNEEDList = null;
	
	String contactName = "";
	
	
	
	public void onCreate(Bundle savedInstanceState) {		 
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.external_contact_detail);
		
		Bundle extras = getIntent().getExtras();
		
		application = (FMFUApplication) getApplication();
		
		// The contact list screen's loader fills this list before this screen can be opened from
		// it.
		contactFromPhoneContactBookObjectsList = application.getContactFromPhoneContactBookObjectsList();
		
		// Stored names are compared with equals, so this must match them exactly.
		contactName = extras.getString("contactName");
		
		contactNameTitle = (TextView)findViewById(R.id.details_contactName);
		contactNameTitle.setText(contactName);
		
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
		
		top_centre.setText(this.getResources().getString(R.string.external_contact_details_title));
		
		// Must run before the row loop, which iterates over the list it builds.
		getNeedContactList();
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.button_container);
		layout.setBackgroundResource(R.drawable.contactlist_border);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < contactFromPhoneContactBookObjectsNEEDList.size(); i++)
		{
			RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.cell_external_contact_details, null);
					
			View view = relativeLayout.findViewById(R.id.cell_bottom_line);
			
			// The first row hides its divider line and every later row shows it.
			if(i != 0){
				view.setVisibility(View.VISIBLE);
			}
				
			else
				view.setVisibility(View.INVISIBLE);
			
			tv_L = (TextView) relativeLayout.findViewById(R.id.cell_detail_TYPE);
			
			tv_R = (TextView) relativeLayout.findViewById(R.id.cell_detail_NUM);
			
			b = (Button) relativeLayout.findViewById(R.id.cell_button);
			
			// The row index goes in the tag so the click handler finds its entry through the
			// clicked view rather than through b, which later rows overwrite.
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = null;
					// Values 0 to 3 pick an add or edit screen, and 4 and 5 both open the search
					// screen.
					switch (application.getFrom()) {
					case 0:
						mIntent = new Intent(AddExternalContactsDetails.this,FMFUFollowYouAddContact.class);
						break;
					case 1:
						mIntent = new Intent(AddExternalContactsDetails.this,FMFUFollowYouEditContact.class);
						break;
					case 2:
						mIntent = new Intent(AddExternalContactsDetails.this,FMFUFollowMeAddContact.class);
						break;
					case 3:
						mIntent = new Intent(AddExternalContactsDetails.this,FMFUFollowMeEditContact.class);
						break;
					case 4:
						mIntent = new Intent(AddExternalContactsDetails.this,FMFUSearch.class);
						break;
					case 5:
						mIntent = new Intent(AddExternalContactsDetails.this,FMFUSearch.class);
						break;

					default:
						break;
					}
					Bundle mBundle = new Bundle();
					
					// Below 4 the name from the title is sent as well; from 4 up only the number
					// goes.
					if (application.getFrom() < 4) {
						mBundle.putString("contactName", contactNameTitle.getText().toString());
						
						// Example: a tap in the third row carries tag 2, so the number of the
						// third matching entry is sent.
						mBundle.putString("contactPhoneNumber",contactFromPhoneContactBookObjectsNEEDList.get(Integer.parseInt(v.getTag().toString())).getPHONENUMBER().toString());
					}
					
					else{//special case
						mBundle.putString("contactPhoneNumber",contactFromPhoneContactBookObjectsNEEDList.get(Integer.parseInt(v.getTag().toString())).getPHONENUMBER().toString());
					}

					mIntent.putExtras(mBundle);
					startActivity(mIntent);
					
					Log.d("fmfu", "button text" + v.getTag());
				}
			});
			
			tv_L.setText(CommonMethods.phoneNumberType(contactFromPhoneContactBookObjectsNEEDList.get(i).getTYPE()));
			tv_R.setText(contactFromPhoneContactBookObjectsNEEDList.get(i).getPHONENUMBER());
			
			
			// Rows are added to the container in list order.
			layout.addView(relativeLayout);
		 }
		
	}

	/**
	 * topLeft back to last page.
	 */
	public void topLeft(View v){
		this.finish();
	}
	
	/**
	 * Scans the shared list linearly with equals; if nothing matches, the screen shows only the
	 * title and no rows.
	 */
	void getNeedContactList(){
		contactFromPhoneContactBookObjectsNEEDList = new ArrayList<ContactFromPhoneContactBookObject>();

		for (int i = 0; i < contactFromPhoneContactBookObjectsList.size(); i++) {
			if (contactFromPhoneContactBookObjectsList.get(i).getCONTACTNAME().equals(contactName))
				contactFromPhoneContactBookObjectsNEEDList
						.add(contactFromPhoneContactBookObjectsList.get(i));
		}
		
	}
	
}
