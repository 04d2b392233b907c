/*
 * Abstract base for screens with only a top bar, holding its views and app fields and making each
 * subclass define topLeft.
 */
package com.pelvelor.fmfu;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class CommonTopActivity extends Activity {
	TextView top_centre;
	Button top_left;
	TextView top_left_tv;
	Button top_right;
	TextView top_right_tv;
	RelativeLayout loading;

	FMFUApplication application;
	String language;

	public abstract void topLeft(View v);
}
