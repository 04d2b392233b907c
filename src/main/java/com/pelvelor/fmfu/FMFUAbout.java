/*
 * Shows the About screen, whose texts are filled from resources. Three entries open bundled help,
 * charges or terms HTML in InAppWebWithTopBarGeneral, choosing the Chinese or English file from
 * the saved "locale" preference at click time. The fourth entry builds and shows a subscription
 * dialog based on the application's package-check result. Back and the top-left handler both
 * return to FMFUMainMainActivity with a "from"=true extra and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.pelvelor.fmfu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class FMFUAbout extends CommonBothActivity{
	
	/**
	 * Bottom-bar labels, set in onResume.
	 */
	TextView bottomTV1;
	TextView bottomTV2;
	TextView bottomTV3;
	TextView bottomTV4;
	TextView bottomTV5;
	TextView aboutTV1;
	TextView aboutTV2;
	TextView aboutTV3;
	TextView aboutTV4;
	TextView aboutMiddleTextView;
	
	FrameLayout frame4;
	
	/**
	 * Rebuilt by setUpFirstSubDialog or setUpAlreadySubDialog on each aboutButton4 click, just
	 * before it is shown.
	 */
	AlertDialog alertDialog;
	
	/**
	 * Looks up every view, reads the saved locale into the inherited language field, and hides
	 * both top-bar buttons and their labels so only the centred title remains visible.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		SharedPreferences settings = ((FMFUApplication)getApplication()).getPreferences();
		language = settings.getString(
				"locale",
				null);
		
		bottomTV1 = (TextView)findViewById(R.id.bottom_tv_1);
		bottomTV2 = (TextView)findViewById(R.id.bottom_tv_2);
		bottomTV3 = (TextView)findViewById(R.id.bottom_tv_3);
		bottomTV4 = (TextView)findViewById(R.id.bottom_tv_4);
		bottomTV5 = (TextView)findViewById(R.id.bottom_tv_5);
		aboutTV1 = (TextView)findViewById(R.id.about_tv_1);
		aboutTV2 = (TextView)findViewById(R.id.about_tv_2);
		aboutTV3 = (TextView)findViewById(R.id.about_tv_3);
		aboutTV4 = (TextView)findViewById(R.id.about_tv_4);
		aboutMiddleTextView = (TextView) findViewById(R.id.about_middle_textview);
		
		frame4 = (FrameLayout) findViewById(R.id.frame4);
		
		// Must be set here before any click handler runs, because each handler and the dialog's
		// yes-button read preferences through this field.
		application = (FMFUApplication)getApplication();
		
				top_left = (Button)findViewById(R.id.top_left);
				top_right = (Button)findViewById(R.id.top_right);
				
				top_centre = (TextView)findViewById(R.id.top_centre);
				
				top_left_tv = (TextView)findViewById(R.id.top_left_tv);
				top_right_tv = (TextView)findViewById(R.id.top_right_tv);
				
				top_left.setVisibility(Button.INVISIBLE);
				top_right.setVisibility(Button.INVISIBLE);
				top_left_tv.setVisibility(TextView.INVISIBLE);
				top_right_tv.setVisibility(TextView.INVISIBLE);
				top_centre.setVisibility(TextView.VISIBLE);
				top_centre.setText(getResources().getString(R.string.about));
			
			
			frame4.setVisibility(FrameLayout.VISIBLE);

	}
	
	/**
	 * Reloads every label from resources on each resume, not only at creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		
		top_centre.setText(getResources().getString(R.string.about));
		
		aboutTV1.setText(getResources().getString(R.string.about_button_1));
		
		aboutTV2.setText(getResources().getString(R.string.about_button_2));
		
		aboutTV3.setText(getResources().getString(R.string.about_button_3));
		
		aboutTV4.setText(getResources().getString(R.string.about_button_4));
		
		aboutMiddleTextView.setText(getResources().getString(R.string.about_middle_title));
		
		bottomTV1.setText(getResources().getString(R.string.bottom_1));
		bottomTV2.setText(getResources().getString(R.string.bottom_2));
		bottomTV3.setText(getResources().getString(R.string.bottom_3));
		bottomTV4.setText(getResources().getString(R.string.bottom_4));
		bottomTV5.setText(getResources().getString(R.string.bottom_5));
		
	}
	
	/**
	 * Back is consumed (returns true): it opens the main activity with CLEAR_TOP and finishes this
	 * one. Every other key goes to the superclass, whose result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    boolean result = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back returns to the main screen
	    	Intent i = new Intent(FMFUAbout.this, FMFUMainMainActivity.class);
			Bundle b = new Bundle();
			b.putBoolean("from", true);
			i.putExtras(b);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			FMFUAbout.this.startActivity(i);
			finish();
	    }
	    else {
	        result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	
	
	
	/**
	 * Re-reads the locale on each click. Only an exact match with
	 * Locale.TRADITIONAL_CHINESE.toString() picks the _cn asset, so null or any other value gives
	 * English. The page title is taken from the button's current label.
	 */
	public void aboutButton1(View view) {
		Intent i = new Intent(this, InAppWebWithTopBarGeneral.class);
		Bundle b = new Bundle();
		SharedPreferences settings = application.getPreferences();
		language = settings.getString(
				"locale",
				null);
		if(language != null && language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0){
			b.putString("url", "file:///android_asset/help_cn.html");
		} else {
			b.putString("url", "file:///android_asset/help_en.html");
		}
					b.putString("title", aboutTV1.getText().toString());
					i.putExtras(b);
					FMFUAbout.this.startActivity(i);
				
	}
	
	/**
	 * Same locale rule as aboutButton1, applied to the charges page.
	 */
	public void aboutButton2(View view) {
		Intent i = new Intent(this, InAppWebWithTopBarGeneral.class);
		Bundle b = new Bundle();
		SharedPreferences settings = application.getPreferences();
		language = settings.getString(
				"locale",
				null);
		if(language != null && language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0){
			b.putString("url", "file:///android_asset/charges_cn.html");
		} else {
			b.putString("url", "file:///android_asset/charges_en.html");
		}

		b.putString("title", aboutTV2.getText().toString());
		i.putExtras(b);
		FMFUAbout.this.startActivity(i);
	}
	
	/**
	 * Same locale rule as aboutButton1, applied to the terms page.
	 */
	public void aboutButton3(View view) {
		Intent i = new Intent(this, InAppWebWithTopBarGeneral.class);
		Bundle b = new Bundle();
		SharedPreferences settings = application.getPreferences();
		language = settings.getString(
				"locale",
				null);
		if(language != null && language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0){
			b.putString("url", "file:///android_asset/tnc_cn.html");
		} else {
			b.putString("url", "file:///android_asset/tnc_en.html");
		}
		b.putString("title", aboutTV3.getText().toString());
		i.putExtras(b);
		FMFUAbout.this.startActivity(i);
	}
	
	/**
	 * Only a check result that contains the not-subscribed text offers the monthly plan. Any other
	 * text, including other error messages, gets the already-subscribed dialog. The setUp methods
	 * only build the dialog; showing it happens here.
	 */
	public void aboutButton4(View view) {
		if(application.getCheckPackageSubscribe().contains(
				"User has not subscribed FMFU Package Service")){
			setUpFirstSubDialog();
		} else {
			setUpAlreadySubDialog();
		}
		alertDialog.show();
	}
	
	/**
	 * Overrides the inherited handler with an empty body, so tapping bottom item 5 does nothing on
	 * this screen.
	 */
	@Override
	public void bottom5OnClick(View view) {
	}
	
	/**
	 * Sends the same intent as the back key, but this activity is not finished here.
	 */
	@Override
	public void topLeft(View view) {
		Intent i = new Intent(FMFUAbout.this, FMFUMainMainActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("from", true);
		i.putExtras(b);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		FMFUAbout.this.startActivity(i);
	}
	
	/**
	 * Creates a new dialog with "no" on the first button slot, which just dismisses, and "yes" on
	 * the second. "Yes" opens the subscription intro page through an ACTION_VIEW intent, so an
	 * outside app such as a browser handles it rather than the in-app web view.
	 */
	public void setUpFirstSubDialog(){
		
		alertDialog = new AlertDialog.Builder(FMFUAbout.this).create();

		alertDialog.setTitle(getResources().getString(R.string.month_plan_title));
		alertDialog.setMessage(getResources().getString(R.string.month_plan_message));
		alertDialog.setButton(getResources().getString(R.string.month_plan_no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setButton2(getResources().getString(R.string.month_plan_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						SharedPreferences settings = application.getPreferences();
						language = settings.getString(
								"locale",
								null);
						
						String url;
						
						// Same exact-match locale rule as the About buttons: only Traditional
						// Chinese selects the CN page.
						if(language != null && language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0){
							url = FMFUAPI.FMFU_SUB_URL_CN;
						} else {
							url = FMFUAPI.FMFU_SUB_URL_EN;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
	}
	
	
	/**
	 * Creates a single-button dialog telling the user they are already subscribed. Its OK button
	 * only dismisses it.
	 */
	public void setUpAlreadySubDialog(){
		
		alertDialog = new AlertDialog.Builder(FMFUAbout.this).create();

		alertDialog.setTitle(getResources().getString(R.string.month_plan_title));
		alertDialog.setMessage(getResources().getString(R.string.follow_you_already_subscribe));
		alertDialog.setButton(getResources().getString(R.string.popup_dialog_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
	}
	
}
