/*
 * Base activity for screens with only a bottom bar, whose five handlers only log which button was
 * pressed and whose back key does nothing.
 */
package com.pelvelor.fmfu;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CommonBottomActivity extends Activity{
	RelativeLayout loading;

	FMFUApplication application;
	String language;

	/**
	 * Only logs the button index; no screen is opened unless a subclass overrides it.
	 */
	public void bottom1OnClick(View v){
		Log.d("fmfu","1");
	}

	public void bottom2OnClick(View v){
		Log.d("fmfu","2");
	}

	public void bottom3OnClick(View v){
		Log.d("fmfu","3");
	}

	public void bottom4OnClick(View v){
		Log.d("fmfu","4");
	}

	public void bottom5OnClick(View v){
		Log.d("fmfu","5");
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back key is swallowed on bottom-only screens
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	

}
