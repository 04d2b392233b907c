package CustomWidget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

public class MyAlertDialog extends AlertDialog {
	public MyAlertDialog (Context context){
		super(context);
	}
	
	// swallow the back key so the dialog cannot be dismissed with it
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the key as handled, so the default back-key dismiss never runs.
			return true;
		}
			else
			return super.onKeyDown(keyCode, event);
	}
}
