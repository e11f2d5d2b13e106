package calendar.range;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog builder: appcompat's AlertDialog.Builder under the name that the code
 * imports, built with a dialog theme.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
	public AlertDialogBuilder(Context context) {
		super(context);
	}

	public AlertDialogBuilder(Context context, int themeResId) {
		super(context, themeResId);
	}
}
