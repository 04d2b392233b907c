/*
 * Base activity for map screens with a top bar and a five-button bottom bar, holding a MapView
 * field besides the shared views. It matches the non-map base screen: back runs topLeft, which
 * finishes the screen, and each bottom handler clears the two saved numbers before opening its
 * screen. application must be set before any bottom handler runs.
 */
package com.pelvelor.fmfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

public class CommonBothMapActivity extends Activity{
	TextView top_centre;
	Button top_left;
	TextView top_left_tv;
	Button top_right;
	TextView top_right_tv;
	RelativeLayout loading;
	MapView mapView;
	FMFUApplication application;
	String language;
	
	
	
	public void topLeft(View v){
		finish();
	}
	public void topRight(View v){

	}


	/**
	 * Back is consumed and treated as a tap on the top-left button.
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
	 * Opens the main screen with CLEAR_TOP and the "from" extra set, closing anything stacked
	 * above it.
	 */
	public void bottom1OnClick(View v){
		Log.d("fmfu","1");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothMapActivity.this, FMFUMainMainActivity.class);	
		Bundle bundle = new Bundle();
		bundle.putBoolean("from", true);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		startActivity(intent);
	}

	public void bottom2OnClick(View v){
		Log.d("fmfu","2");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothMapActivity.this, FMFUFollowYou.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void bottom3OnClick(View v){
		Log.d("fmfu","3");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothMapActivity.this, FMFUFollowMe.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void bottom4OnClick(View v){
		Log.d("fmfu","4");
		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothMapActivity.this, FMFUSearch.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void bottom5OnClick(View v){
		Log.d("fmfu","5");

		application.setUpperNumberSaved("");
		application.setBottomNumberSaved("");
		Intent intent = new Intent(CommonBothMapActivity.this, FMFUAbout.class);
		// REORDER_TO_FRONT brings an existing About screen forward from anywhere in the task
		// instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
}
