/*
 * Base activity for screens with a top bar and a five-button bottom bar. Each bottom handler
 * clears the two saved numbers on the application object and then opens one screen. The back key
 * is routed to topLeft, so a subclass that overrides topLeft also changes what back does.
 * setUpReturnMessageAlertDialog builds a one-button message dialog that opens a stored target
 * screen. application is never assigned here, so it must be set before any bottom handler runs.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonBothActivity extends Activity{
	TextView top_centre;
	Button top_left;
	TextView top_left_tv;
	Button top_right;
	TextView top_right_tv;
	RelativeLayout loading;

	MyAlertDialog returnMessageDialog;
	FMFUApplication application;
	String language;
	Class targetClass;
	
	
	
	/**
	 * Finishes this screen; topRight does nothing unless overridden.
	 */
	public void topLeft(View v){
		finish();
	}
	public void topRight(View v){

	}
	
	public void bottom1OnClick(View v){
		Log.d("fmfu","1");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothActivity.this, FMFUMainMainActivity.class);	
		Bundle bundle = new Bundle();
		bundle.putBoolean("from", true);
		intent.putExtras(bundle);
		// CLEAR_TOP closes any activities above an existing main screen in the task, and the
		// "from" flag is passed to it in the extras.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		startActivity(intent);
	}
	
	public void bottom2OnClick(View v){
		Log.d("fmfu","2");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothActivity.this, FMFUFollowYou.class);
		// SINGLE_TOP reuses the target when it is already at the top instead of creating another
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void bottom3OnClick(View v){
		Log.d("fmfu","3");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothActivity.this, FMFUFollowMe.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void bottom4OnClick(View v){
		Log.d("fmfu","4");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothActivity.this, FMFUSearch.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void bottom5OnClick(View v){
		Log.d("fmfu","5");

		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothActivity.this, FMFUAbout.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	/**
	 * Back is always consumed here and handled as a tap on the top-left button; other keys go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			topLeft(null);
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	
	
	/**
	 * The dialog is only built here, and the caller must show it. The listener reads targetClass
	 * when it is clicked, so a later call to this method changes the target of a dialog built
	 * earlier.
	 */
	void setUpReturnMessageAlertDialog(String message, String buttonMessage, Class target){
		targetClass = target;
		returnMessageDialog = new MyAlertDialog(CommonBothActivity.this);
		returnMessageDialog.setMessage(message);
		returnMessageDialog.setButton(buttonMessage,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A null target only dismisses the dialog.
				if(targetClass!=null){
					Intent intent = new Intent(CommonBothActivity.this, targetClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		
		
	}


}
