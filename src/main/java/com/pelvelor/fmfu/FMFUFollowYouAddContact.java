/*
 * Lets the user enter a contact name and number, which can be prefilled from intent extras, and
 * passes them through a chain of dialogs and background tasks. The top-right action checks the
 * fields, then BackgroundLoad asks FMFUConfig whether the number qualifies; a yes opens an
 * invitation dialog and a no shows an alert. Accepting the invitation runs
 * BackgroundLoadInvitation, whose reply appears in the return-message dialog. That dialog's button
 * runs BackgroundLoadAddContact to insert the contact and then open the target class it stored.
 * Results pass between threads through the fields check, number_in and invitationResponseMessage.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FMFUFollowYouAddContact extends CommonBothActivity {
    MyAlertDialog alertDialog, alertDialogInvitation;
      
    EditText contactName, contactPhoneNumber;
    /**
     * Set on BackgroundLoad's worker thread and read in its onPostExecute; true leads to the
     * invitation dialog.
     */
    boolean check = false;
    
    /**
     * Reply text from sending the invitation; when it is empty, BackgroundLoadInvitation's
     * onPostExecute swaps in a resource message before showing it.
     */
    String invitationResponseMessage = "";
    String contactName_str = "";
    String contactNumber_str = "";
    /**
     * The number captured when the invitation dialog was built; the invitation goes to this value,
     * while the later insert reads the edit fields again.
     */
    String number_in;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followyou_add);
        application = (FMFUApplication) getApplication();
        // check contact name, number
        Bundle bundle = getIntent().getExtras();
        // Without extras the bundle is null, so the call throws and the catch falls back to an
        // empty field.
        try {
            contactName_str = bundle.getString("contactName");
        } catch (Exception e) {
            contactName_str = "";
        }

        try {
            contactNumber_str = bundle.getString("contactPhoneNumber");
        } catch (Exception e) {
            contactNumber_str = "";
        }

        // set view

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
        top_centre.setText(getResources().getString(
                R.string.follow_you_add_title));
        loading = (RelativeLayout) findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
        contactName = (EditText) findViewById(R.id.edittext_name);
        contactPhoneNumber = (EditText) findViewById(R.id.edittext_phonenumber);

        contactName.setText(contactName_str);
        contactPhoneNumber.setText(contactNumber_str);

        ImageButton ex = (ImageButton) findViewById(R.id.externalContactOnclick);
        ex.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                application.setFrom(0);
                Intent nextPage = new Intent(FMFUFollowYouAddContact.this,
                        AddExternalContacts.class);
                startActivity(nextPage);
            }
        });
    }

    @Override
    public void topLeft(View v) {
        Intent nextPage = new Intent(FMFUFollowYouAddContact.this,
                FMFUFollowYou.class);
        startActivity(nextPage);
    }

    @Override
    public void topRight(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through both fields' windows, so it closes whichever field had focus
        // before a dialog appears.
        imm.hideSoftInputFromWindow(contactName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(contactPhoneNumber.getWindowToken(), 0);
        // The number is checked before the name, so with both fields empty only the number alert
        // shows; fewer than eight characters fails (7 digits are rejected, 8 pass), and the
        // characters themselves are not checked.
        if (contactPhoneNumber.getText().length() < 8) {
            setAlertDialog(getResources().getString(
                    R.string.follow_you_add_empty_phonenumber_alertmessage));
            alertDialog.show();
            // alert: phone number not valid
        } else if (contactName.getText().length() <= 0) {
            setAlertDialog(getResources().getString(
                    R.string.follow_you_add_empty_name_alertmessage));
            alertDialog.show();
            // alert: name empty
        } else {
            // Each tap creates a new task because an AsyncTask instance can execute only once.
            BackgroundLoad backgroundLoad = new BackgroundLoad();
            backgroundLoad.execute();
        }
    }

    void setAlertDialog(String message) {
        // A new dialog is built for each message and replaces the field; its OK button also hides
        // the loading overlay.
        alertDialog = new MyAlertDialog(FMFUFollowYouAddContact.this);
        alertDialog.setMessage(message);
        alertDialog.setButton(
                getResources().getString(R.string.follow_you_add_alert_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading.setVisibility(View.INVISIBLE);
                    }
                });
    }

    void setAlertDialogInvitation(String number) {
        number_in = number;
        alertDialogInvitation = new MyAlertDialog(FMFUFollowYouAddContact.this);
        alertDialogInvitation
                .setMessage(getResources()
                        .getString(
                                R.string.follow_you_add_invitation_alert_message));
        alertDialogInvitation.setButton(getResources().getString(
                R.string.follow_you_add_invitation_alert_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loading.setVisibility(View.INVISIBLE);
            }
        });

        // The yes button dismisses this dialog and sends the invitation to number_in through
        // BackgroundLoadInvitation.
        alertDialogInvitation.setButton2(getResources().getString(
                R.string.follow_you_add_invitation_alert_yes),new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //send invitation
                        dialog.dismiss();
                        BackgroundLoadInvitation backgroundLoadInvitation = new BackgroundLoadInvitation();
                        backgroundLoadInvitation.execute();
                    }
        });
    }
    
    @Override
    void setUpReturnMessageAlertDialog(String message, String buttonMessage, Class target) {
        // Stores the screen that BackgroundLoadAddContact opens once the insert finishes, so this
        // must run before that task, which holds because this dialog's button is what starts it
        // here.
        targetClass = target;
        returnMessageDialog = new MyAlertDialog(this);
        returnMessageDialog.setMessage(message);
        returnMessageDialog.setButton(buttonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BackgroundLoadAddContact backgroundLoadAddContact = new BackgroundLoadAddContact();
                    backgroundLoadAddContact.execute();
                }
            });
        
    }


    public class BackgroundLoadAddContact extends AsyncTask <Void, String, Void>{
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the name and number from the edit fields at this moment, on the worker thread,
            // rather than using number_in.
            FMFUConfig.insertContactList(FMFUFollowYouAddContact.this, contactPhoneNumber.getText().toString(), contactName.getText().toString());
            return null;
            
        }
        @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Opens targetClass, which the invitation flow sets to FMFUFollowYou, so the list screen
        // is shown again after the insert.
        Intent nextPage = new Intent(FMFUFollowYouAddContact.this,
                targetClass);
        startActivity(nextPage);
        loading.setVisibility(View.INVISIBLE);
    }
    }
    
    public class BackgroundLoadInvitation extends AsyncTask<Void, String, Void>{
        @Override
        protected void onPreExecute() {
        
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
         }

        @Override
        protected Void doInBackground(Void... params) {
            invitationResponseMessage = FMFUConfig.sendInvitation(FMFUFollowYouAddContact.this, number_in);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty reply falls back to the same resource message used when the number check
            // fails.
            if(TextUtils.isEmpty(invitationResponseMessage)){
                invitationResponseMessage = getResources().getString(R.string.follow_you_add_3HK_user_alertmessage);
            }
            // Rebuilds the return dialog with FMFUFollowYou as the target; confirming it starts
            // the contact insert, so in this flow the contact is saved after the invitation reply
            // is acknowledged.
            setUpReturnMessageAlertDialog(invitationResponseMessage,getResources().getString(R.string.popup_dialog_ok),FMFUFollowYou.class);
            returnMessageDialog.show();
            loading.setVisibility(View.INVISIBLE);
        }
    }
    

    public class BackgroundLoad extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the number as it stands when the task runs, after topRight's length check.
            check = FMFUConfig.checkIs3HKUser(FMFUFollowYouAddContact.this,
                    contactPhoneNumber.getText().toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	loading.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
            // True leads to the invitation prompt with the current number; false shows an alert
            // and ends the flow without saving.
            if (check) {
                Log.d("fmfu", "3 user");
                setAlertDialogInvitation(contactPhoneNumber.getText().toString());
                alertDialogInvitation.show();                
            } else {
                setAlertDialog(getResources().getString(
                        R.string.follow_you_add_3HK_user_alertmessage));
                alertDialog.show();
                Log.d("fmfu", "Not a 3 user");
            }
        }
    }
}
