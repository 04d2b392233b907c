/*
 * Shows why a number cannot be followed and, when the reason allows it, offers to send that number
 * an invitation. onCreate reads "number" and "message" from the launching intent, picks one of two
 * message templates and sets up the header. Pressing the invite button builds a confirmation
 * dialog through setAlertDialogInvitation. Its yes button starts BackgroundLoadInvitation, which
 * sends the invitation off the main thread and shows the server's reply in the inherited
 * return-message dialog. The number to send to is copied into number_in when the dialog is built.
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

public class FMFUFollowYouNoPermission extends CommonBothActivity{
    Button btnInvite;
    /**
     * Both fields are filled from the intent extras, and the catch in onCreate sets them back to
     * empty strings if reading fails.
     */
    String number = "";
    String message = "";
    /**
     * Holds the number captured when the confirmation dialog was built; the background send reads
     * this field, not number.
     */
    String number_in = "";
    TextView textView;
    MyAlertDialog alertDialogInvitation;
    /**
     * doInBackground writes this on the worker thread, and onPostExecute reads it on the main
     * thread once the send has finished.
     */
    String invitationResponseMessage;
    TextView btn_tv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followyou_no_permission);
        application = (FMFUApplication) getApplication();
        Bundle bundle = getIntent().getExtras();
        btnInvite = (Button)findViewById(R.id.no_permission_invitation_btn);
        btn_tv = (TextView)findViewById(R.id.btn_tv);

        // A null bundle or a null message throws here, and the catch leaves both strings empty, so
        // the text view shows nothing and neither visibility branch runs.
        try {
            number = bundle.getString("number");
            message = bundle.getString("message");
            // A message containing this phrase hides the invite button and its label. Any other
            // message keeps them visible. Both templates have the number put in place of "(r)".
            if(message.contains("does not want to disclosure")){
                message = getResources().getString(R.string.follow_you_no_permission_message_2).replace("(r)",number);
				btnInvite.setVisibility(View.GONE);
				btn_tv.setVisibility(View.GONE);
            } else {
                message = getResources().getString(R.string.follow_you_no_permission_message_1).replace("(r)",number);
				btn_tv.setVisibility(View.VISIBLE);
            	btnInvite.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            number = "";
            message ="";
        }

        top_left  = (Button)findViewById(R.id.top_left);
        top_right = (Button)findViewById(R.id.top_right);
        top_centre = (TextView)findViewById(R.id.top_centre);
        top_left_tv = (TextView)findViewById(R.id.top_left_tv);
        top_right_tv= (TextView)findViewById(R.id.top_right_tv);
        top_left.setVisibility(View.VISIBLE);
        top_right.setVisibility(View.INVISIBLE);
        top_left_tv.setVisibility(View.VISIBLE);
        top_right_tv.setVisibility(View.INVISIBLE);
        top_centre.setVisibility(View.VISIBLE);
        top_centre.setText(getResources().getString(R.string.follow_you_no_permission_title));
        loading = (RelativeLayout)findViewById(R.id.loading);
        loading.setVisibility(View.INVISIBLE);
        textView = (TextView)findViewById(R.id.no_permission_tv);
        textView.setText(message);
    }
    /**
     * The dialog is rebuilt on every press, so number_in always matches the number shown.
     */
    public void sendInvitationBtn(View v){
        this.setAlertDialogInvitation(number);
        alertDialogInvitation.show();
    }
    public void setAlertDialogInvitation(String number){
        this.number_in = number;
        alertDialogInvitation = new MyAlertDialog(this);
        alertDialogInvitation.setMessage(getResources().getString(R.string.follow_you_add_invitation_alert_message));
        alertDialogInvitation.setButton(getResources().getString(R.string.follow_you_add_invitation_alert_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only the yes button starts a send. A new task is created each time because an AsyncTask
        // instance can be executed only once.
        alertDialogInvitation.setButton2(getResources().getString(R.string.follow_you_add_invitation_alert_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BackgroundLoadInvitation backgroundLoadInvitation = new BackgroundLoadInvitation();
                backgroundLoadInvitation.execute();
            }
        });

    }


    // Background class -------------------------------------------------------------------------
    public class BackgroundLoadInvitation extends AsyncTask<Void, String, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading overlay stays up for the whole send; onPostExecute hides it after the
            // reply dialog is shown.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            invitationResponseMessage = FMFUConfig.sendInvitation(FMFUFollowYouNoPermission.this, number_in);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // An empty reply is treated as no answer and shown as "server timeout".
            // FMFUFollowYou.class is passed to the inherited dialog setup together with the OK
            // label.
            if(invitationResponseMessage.equals("")){
                invitationResponseMessage = "server timeout";
            }
            FMFUFollowYouNoPermission.this.setUpReturnMessageAlertDialog(invitationResponseMessage,
                    FMFUFollowYouNoPermission.this.getResources().getString(R.string.popup_dialog_ok),FMFUFollowYou.class);
            returnMessageDialog.show();
            loading.setVisibility(View.INVISIBLE);
        }
    }
}
