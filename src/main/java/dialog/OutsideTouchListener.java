/*
 * Lets taps in the transparent inset margin around a dialog reach the dialog as outside touches.
 * onTouch rebuilds the content view's bounds shifted by the left and top insets. Touches inside
 * pass through untouched, while touches outside are copied, rewritten and handed to
 * Dialog.onTouchEvent.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
	public final Dialog dialog;
	public final int insetLeft, insetTop;
	/**
	 * Scaled window touch slop, read once at construction; the pre-28 path places the event one
	 * pixel beyond it.
	 */
	public final int touchSlop;

	public OutsideTouchListener(Dialog dialog, Rect insets) {
		this.dialog = dialog;
		insetLeft = insets.left;
		insetTop = insets.top;
		ViewConfiguration viewConfig = ViewConfiguration.get(dialog.getContext());
		touchSlop = viewConfig.getScaledWindowTouchSlop();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		View dialogView = v.findViewById(android.R.id.content);
		RectF dialogRect =
				new RectF(
						dialogView.getLeft() + insetLeft,
						dialogView.getTop() + insetTop,
						dialogView.getLeft() + insetLeft + dialogView.getWidth(),
						dialogView.getTop() + insetTop + dialogView.getHeight());
		// Returning false leaves touches inside the visible content to normal dispatch.
		if (dialogRect.contains(event.getX(), event.getY())) {
			return false;
		}
		// The copy is rewritten so the original event stays unchanged for the caller.
		MotionEvent modifiedEvent = MotionEvent.obtain(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			modifiedEvent.setAction(MotionEvent.ACTION_OUTSIDE);
		}
		// Before API 28, send a down event placed beyond the touch slop so the dialog sees it as outside
		if (Build.VERSION.SDK_INT < 28) {
			modifiedEvent.setAction(MotionEvent.ACTION_DOWN);
			modifiedEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
		}
		v.performClick();
		return dialog.onTouchEvent(modifiedEvent);
	}
}
