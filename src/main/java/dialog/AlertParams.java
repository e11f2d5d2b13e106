package dialog;

/**
 * What a caller sets on an {@link calendar.range.AlertDialogBuilder} before the dialog is made:
 * the title, the message and whether it may be cancelled. Null leaves the builder's own value.
 */
public class AlertParams {
	public CharSequence title;
	public CharSequence message;
	public Boolean cancelable;
}
