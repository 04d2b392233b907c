/*
 * Runs the main menu's start-up on a background task. While the phone number or party id is
 * missing, it asks the network-check address for the number and, on a numeric answer, fetches the
 * party id and the package status; without both it hands over to FMFULoginViaWIFI and finishes. On
 * a first launch it checks registration, and an unregistered user gets the disclaimer dialog,
 * whose accept button runs BackgroundLoadRegister; the banners come last. The tasks pass results
 * to the UI through the notRegistered, tncObjectList and isRegistered fields, written in
 * doInBackground and read in onPostExecute, and through the application object.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelor.fmfu.object.AdvBanner;
import com.pelvelor.fmfu.object.TNCObject;
import com.rentedex.android.utils.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The main menu. On the way in it finds out who the user is, offers the disclaimer to a user who
 * has not registered yet, and shows the advert banners; the bottom bar leads to the other parts.
 */
public class FMFUMainMainActivity extends CommonBothActivity {

	/**
	 * Container that showBanners refills with one ImageView for each banner.
	 */
	LinearLayout banners;
	MyAlertDialog disclaimerDialog;
	/**
	 * Stays null unless getTNC returned a list for an unregistered user.
	 */
	ArrayList<TNCObject> tncObjectList = null;
	boolean notRegistered = false;
	/**
	 * Set only by setRegistered and read after registering to decide whether to show the service's
	 * message.
	 */
	boolean isRegistered = false;
	AsyncImageLoader asyncImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmain);
		application = (FMFUApplication) getApplication();
		// The stored locale string, or null when none is stored; anything other than the
		// traditional Chinese locale selects the English texts and banners.
		language = application.getPreferences().getString("locale", null);

		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_left.setVisibility(View.INVISIBLE);
		top_right.setVisibility(View.INVISIBLE);
		top_left_tv.setVisibility(View.INVISIBLE);
		top_right_tv.setVisibility(View.INVISIBLE);
		top_centre.setVisibility(View.VISIBLE);
		top_centre.setText(getResources().getString(R.string.about_middle_title));

		loading = (RelativeLayout) findViewById(R.id.loading);
		banners = (LinearLayout) findViewById(R.id.banners);
		// Images are cached under the app's cache directory.
		asyncImageLoader = new AsyncImageLoader(getCacheDir());

		BackgroundLoad backgroundLoad = new BackgroundLoad();
		backgroundLoad.execute();
	}

	/**
	 * Overridden with an empty body, so bottom1OnClick does nothing on this screen.
	 */
	@Override
	public void bottom1OnClick(View v) {
	}

	/**
	 * Finds the user's number and party id while they are unknown, checks the registration on the
	 * first launch, and loads the disclaimer and the banners.
	 */
	public class BackgroundLoad extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (application.getPhoneNumber() == null || application.getPartyID() == null) {
				// the operator answers with the number only on its mobile network
				String number = CommonMethods.openConnectionGetString(FMFUAPI.CHECK_NETWORK_3G_URL).trim();
				// An empty or non-numeric answer, such as an error page, leaves the number unset.
				if (number.matches("[0-9]+")) {
					application.setPhoneNumber(number);
					FMFUConfig.getPartyId(FMFUMainMainActivity.this);
					FMFUConfig.getCheckPackageSubscribe(FMFUMainMainActivity.this);
				}
			}
			// Checked again because getPartyId may have left the party id unset even with a
			// number.
			if (application.getPhoneNumber() == null || application.getPartyID() == null) {
				return null;
			}
			// setRegistered clears this flag, so later launches skip the registration check.
			if (application.isFirstTimeLaunchFMFU()) {
				notRegistered = FMFUConfig.checkNotRegistration(FMFUMainMainActivity.this);
				if (notRegistered) {
					tncObjectList = FMFUConfig.getTNC(FMFUMainMainActivity.this);
				} else {
					setRegistered();
				}
			}
			// Fills the application's banner list, which showBanners reads on the main thread.
			FMFUConfig.getAdvBanner(FMFUMainMainActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.INVISIBLE);
			// The same test as in doInBackground, now on the main thread, where starting a screen
			// is allowed.
			if (application.getPhoneNumber() == null || application.getPartyID() == null) {
				startActivity(new Intent(FMFUMainMainActivity.this, FMFULoginViaWIFI.class));
				finish();
				return;
			}
			// A failed getTNC leaves the list null, and then no disclaimer appears.
			if (notRegistered && tncObjectList != null) {
				setUpDisclaimerDialog();
			}
			showBanners();
		}
	}

	/**
	 * The disclaimer texts in the chosen language. Accept registers the user; Details opens the
	 * disclaimer page and leaves the dialog up.
	 */
	void setUpDisclaimerDialog() {
		// Locale.TRADITIONAL_CHINESE.toString() is "zh_TW", so this matches only that exact stored
		// string.
		boolean chinese = Locale.TRADITIONAL_CHINESE.toString().equals(language);
		String message = "";
		for (TNCObject tncObject : tncObjectList) {
			// Each text ends with a blank line and trim drops the last one: texts "A" and "B" give
			// "A\n\nB".
			message = message + (chinese ? tncObject.getMsgTC() : tncObject.getMsgEN()) + "\n\n";
		}
		disclaimerDialog = new MyAlertDialog(this);
		// Not cancelable, so back cannot skip the choice.
		disclaimerDialog.setCancelable(false);
		disclaimerDialog.setMessage(message.trim());
		disclaimerDialog.setButton(getResources().getString(R.string.disclaimer_accept),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BackgroundLoadRegister backgroundLoadRegister = new BackgroundLoadRegister();
						backgroundLoadRegister.execute();
					}
				});
		disclaimerDialog.setButton2(getResources().getString(R.string.disclaimer_details),
				(DialogInterface.OnClickListener) null);
		disclaimerDialog.show();
		// set after show, so that the button does not close the dialog
		disclaimerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FMFUMainMainActivity.this, InAppWebWithTopBar.class);
				Bundle bundle = new Bundle();
				// Details always opens the first disclaimer entry's page.
				bundle.putString("url", tncObjectList.get(0).getHttpURL());
				bundle.putString("title", getResources().getString(R.string.about_button_3));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Called from background threads; it stores the flag in preferences under
	 * "isFirstTimeLanuchTheApp" and clears the application's in-memory flag.
	 */
	void setRegistered() {
		isRegistered = true;
		application.getPreferences().putBoolean("isFirstTimeLanuchTheApp", false);
		application.setFirstTimeLaunchFMFU(false);
	}

	public class BackgroundLoadRegister extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only a true answer marks the user registered; otherwise isRegistered stays false.
			if (FMFUConfig.makeRegistration(FMFUMainMainActivity.this)) {
				setRegistered();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loading.setVisibility(View.INVISIBLE);
			// On failure the message that the application holds from the service is shown.
			if (!isRegistered) {
				setUpReturnMessageAlertDialog(application.getReturnMessage(),
						getResources().getString(R.string.popup_dialog_ok), null);
				returnMessageDialog.show();
			}
		}
	}

	/**
	 * One image a banner, in the chosen language; a tap opens the banner's page.
	 */
	void showBanners() {
		// Clearing first keeps a repeated call from stacking duplicate images.
		banners.removeAllViews();
		if (application.getAdvBannerList() == null) {
			return;
		}
		boolean chinese = Locale.TRADITIONAL_CHINESE.toString().equals(language);
		for (final AdvBanner advBanner : application.getAdvBannerList()) {
			final ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The language is read again at tap time instead of being taken from the loop.
					boolean chinese = Locale.TRADITIONAL_CHINESE.toString().equals(language);
					Intent intent = new Intent(FMFUMainMainActivity.this, InAppWebForAdvBanner.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", chinese ? advBanner.getUrlTC() : advBanner.getUrlEN());
					// The page opens under the screen's current top title.
					bundle.putString("title", top_centre.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			banners.addView(imageView);
			// The address is the banner's base URL followed by the language's file name.
			Drawable drawable = asyncImageLoader.loadDrawable(advBanner.getHttpURL()
					+ (chinese ? advBanner.getFileNameTC() : advBanner.getFileNameEN()),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return is shown at once; otherwise the callback sets the image when it
			// loads.
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
		}
	}
}
