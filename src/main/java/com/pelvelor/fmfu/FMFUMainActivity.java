/*
 * Entry screen that makes sure a language is chosen before the app proceeds. If the "locale"
 * preference is empty, it shows a two-button dialog that stores Traditional Chinese or English.
 * Either way the locale is reapplied, FMFUMainMainActivity starts with "from" set to true, and
 * this activity finishes. The back key is consumed.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

public class FMFUMainActivity extends Activity {
	
	MyAlertDialog languageDialog;
	ImageView logo;
	RelativeLayout main_all_btns;
	Button language_button;
	FMFUApplication application;
	String language;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        application = (FMFUApplication) getApplication();
		language = application.getPreferences().getString("locale",null);
        main_all_btns = (RelativeLayout) findViewById(R.id.main_all_btns);
        logo = (ImageView) findViewById(R.id.logo);
        language_button = (Button) findViewById(R.id.language_btn);

		// A null preference means no language has been chosen yet; an existing choice skips the
		// dialog entirely.
		if (language == null) {
			Log.d("fmfu", "null");
	        setUpLanguageDialog();
	        languageDialog.show();
		} else {
			application.resetLocale();
			Intent intent = new Intent(this, FMFUMainMainActivity.class);
			Bundle bundle = new Bundle();
			// Each of the three launch paths sets the same "from" flag.
			bundle.putBoolean("from", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	
	public void setUpLanguageDialog() {
		languageDialog = new MyAlertDialog(this);
		languageDialog.setTitle(getResources().getString(R.string.language_title));
		languageDialog.setButton(getResources().getString(R.string.language_chinese), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stores Locale.TRADITIONAL_CHINESE.toString(), the exact string other screens
				// compare against to pick TC pages.
				application.getPreferences().putString("locale", Locale.TRADITIONAL_CHINESE.toString());
				application.resetLocale();
				dialog.dismiss();
				Intent intent = new Intent(FMFUMainActivity.this, FMFUMainMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("from", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		languageDialog.setButton2(getResources().getString(R.string.language_english), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				application.getPreferences().putString("locale", Locale.ENGLISH.toString());
				application.resetLocale();
				dialog.dismiss();
				Intent intent = new Intent(FMFUMainActivity.this, FMFUMainMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("from", true);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Returning true consumes back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
