/*
 * Alert dialog builder that only passes its context to the base builder.
 */
package CustomWidget;

import android.app.AlertDialog;
import android.content.Context;

public class MyAB extends AlertDialog.Builder {

	public MyAB(Context context) {
		super(context);
	}

}
