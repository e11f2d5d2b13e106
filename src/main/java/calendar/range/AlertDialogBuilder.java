package calendar.range;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import dialog.AlertParams;

/**
 * The app's alert dialog builder: appcompat's AlertDialog.Builder under the name that the code
 * imports, built with a dialog theme. Callers may also fill {@link #params}; what is set there is
 * applied when the dialog is created.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
	public final AlertParams params = new AlertParams();

	public AlertDialogBuilder(Context context) {
		super(context);
	}

	public AlertDialogBuilder(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public AlertDialog create() {
		if (params.title != null) setTitle(params.title);
		if (params.message != null) setMessage(params.message);
		if (params.cancelable != null) setCancelable(params.cancelable);
		return super.create();
	}
}
