/*
 * About screen with three entries, for help, charges and terms. Each entry opens
 * InAppWebWithTopBarWithoutBottomBar with a URL chosen by the stored locale and a title taken from
 * its own label. The locale is applied before the layout is inflated, and labels are set again on
 * every resume. The top-left button closes the screen.
 */
package com.pelvelor.fmfu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class FMFUPopAbout extends CommonTopActivity {

	TextView aboutTV1;
	TextView aboutTV2;
	TextView aboutTV3;
	TextView middleTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (FMFUApplication) getApplication();
		// Applying the locale before setContentView makes the inflated layout and the getString
		// calls use the chosen language.
		CommonMethods.resetLocale(application);
		setContentView(R.layout.popabout);
		
		// Read here but re-read in each button handler, since the preference may change while this
		// screen stays open.
		language = application.getPreferences().getString("locale", null);
		
		aboutTV1 = (TextView) findViewById(R.id.about_tv_1);
		aboutTV2 = (TextView) findViewById(R.id.about_tv_2);
		aboutTV3 = (TextView) findViewById(R.id.about_tv_3);
		middleTV = (TextView) findViewById(R.id.middleTV);
		
	    top_left = (Button) findViewById(R.id.top_left);
	    top_right = (Button) findViewById(R.id.top_right);
	    top_centre = (TextView) findViewById(R.id.top_centre);
	    top_left_tv = (TextView) findViewById(R.id.top_left_tv);
	    top_right_tv = (TextView) findViewById(R.id.top_right_tv);
	    top_left.setVisibility(View.VISIBLE);
	    top_right.setVisibility(View.INVISIBLE);
	    top_left_tv.setVisibility(View.VISIBLE);
		top_right_tv.setVisibility(View.INVISIBLE);
		top_centre.setVisibility(View.VISIBLE);
	    top_centre.setText(getResources().getString(R.string.about));
		
	    top_centre.setText(getResources().getString(R.string.about));
	    aboutTV1.setText(getResources().getString(R.string.about_button_1));
	    aboutTV2.setText(getResources().getString(R.string.about_button_2));
	    aboutTV3.setText(getResources().getString(R.string.about_button_3));
	    top_left_tv.setText(getResources().getString(R.string.back));
	    middleTV.setText(getResources().getString(R.string.about_middle_title));
	}

	@Override
	protected void onResume() {
		// Resets every label from resources on each resume, so texts follow the current resource
		// configuration after returning from another screen.
		super.onResume();
		
	    top_centre.setText(getResources().getString(R.string.about));
	    aboutTV1.setText(getResources().getString(R.string.about_button_1));
	    aboutTV2.setText(getResources().getString(R.string.about_button_2));
	    aboutTV3.setText(getResources().getString(R.string.about_button_3));
	    middleTV.setText(getResources().getString(R.string.about_middle_title));
	    top_left_tv.setText(getResources().getString(R.string.back));
	}
	
	public void aboutButton1(View v) {
		Intent intent = new Intent(this, InAppWebWithTopBarWithoutBottomBar.class);
		Bundle bundle = new Bundle();
		// "zh_TW" (Locale.TRADITIONAL_CHINESE.toString()) selects the TC URL, and any other stored
		// value, such as "en", selects EN; a null preference would throw on compareTo.
		language = application.getPreferences().getString("locale", null);
		if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
			bundle.putString("url", FMFUAPI.FMFU_HELP_URL_TC);
		} else {
			bundle.putString("url", FMFUAPI.FMFU_HELP_URL_EN);
		}
		// The web screen's title is the text shown on this entry, so it matches the current
		// language.
		bundle.putString("title", aboutTV1.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void aboutButton2(View v) {
		Intent intent = new Intent(this, InAppWebWithTopBarWithoutBottomBar.class);
		Bundle bundle = new Bundle();
		language = application.getPreferences().getString("locale", null);
		if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
			bundle.putString("url", FMFUAPI.FMFU_CHARGES_URL_TC);
		} else {
			bundle.putString("url", FMFUAPI.FMFU_CHARGES_URL_EN);
		}
		bundle.putString("title", aboutTV2.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void aboutButton3(View v) {
		Intent intent = new Intent(this, InAppWebWithTopBarWithoutBottomBar.class);
		Bundle bundle = new Bundle();
		language = application.getPreferences().getString("locale", null);
		if (language.compareTo(Locale.TRADITIONAL_CHINESE.toString()) == 0) {
			bundle.putString("url", FMFUAPI.FMFU_TERMS_URL_TC);
		} else {
			bundle.putString("url", FMFUAPI.FMFU_TERMS_URL_EN);
		}
		bundle.putString("title", aboutTV3.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void topLeft(View v) {
		finish();
	}
}
