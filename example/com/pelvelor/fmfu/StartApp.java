/*
 * Launches FMFUMainActivity under Robolectric with native graphics against a local
 * OperatorService, then prints the visible text of the screen and of any showing dialog and
 * renders both into one PNG. The service and the phone book provider are set up before the
 * activity is built, and pointAppAt writes the service's port into FMFUAPI's static address
 * fields, so the app's calls through those fields reach the local service. pointAppAt is shared
 * with AppTestBase, and print walks the view tree depth first.
 */
package com.pelvelor.fmfu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import operator.OperatorService;
import phonebook.PhoneBookProvider;

/**
 * Starts the app as the device would: the operator stand-in runs on 127.0.0.1 with FMFUAPI's
 * addresses pointed at it, the phone book stand-in is registered, and the launcher activity is
 * launched. Prints what the screen shows and writes target/start.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// pointAppAt builds the addresses from service.getPort(), not from the 0 passed here.
		OperatorService service = new OperatorService(0);
		// The same number the tests use as ME.
		service.setDeviceNumber("61234567");
		pointAppAt(service);
		Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);

		Activity activity = Robolectric.buildActivity(FMFUMainActivity.class).setup().get();
		// Runs the main-thread work queued during setup before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// The latest dialog may already be dismissed, so only a showing one is printed and drawn.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View dialogView = null;
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle());
			dialogView = dialog.getWindow().getDecorView();
			print(dialogView);
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialogView != null) {
			// Centres the dialog on the screen: a 480x800 screen and a 400x300 dialog give an
			// offset of (40, 250).
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
					(screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The path is relative to the working directory, which for mvn test is the module
		// directory.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: target/start.png");
		service.stop();
	}

	/** Points every address the app calls at the stand-in. */
	static void pointAppAt(OperatorService service) {
		String base = "http://127.0.0.1:" + service.getPort();
		FMFUAPI.FMFU_DOMAIN = base + "/i_cps/ipass";
		FMFUAPI.FMFU_FOR_CHECKING_ENTERING_NUMBER_IS_3HK_DOMAIN = base + "/i_cps/ifun";
		FMFUAPI.CHECK_NETWORK_3G_URL = base + "/iphone_chk_msisdn";
		FMFUAPI.FMFU_ADV_BANNER_URL = base + "/fmfu_adv/adv_result.xml";
		FMFUAPI.FMFU_TNC_URL = base + "/fmfu_adv/disclaimer.xml";
	}

	/**
	 * A view that is not VISIBLE is skipped along with its whole subtree. Any TextView with text,
	 * Buttons included, prints as [text].
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
