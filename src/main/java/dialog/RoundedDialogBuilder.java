/*
 * Builds an AlertDialog whose window background is an inset, rounded Material shape. The
 * constructor themes the context and reads the four background insets from the alert dialog style,
 * falling back to dimension resources. It orders the insets for layout direction and prepares a
 * surface-coloured MaterialShapeDrawable, rounding its corners from the platform dialog corner
 * radius on API 28 and later. create() then wraps that drawable in an InsetDrawable for the
 * window. It also installs an OutsideTouchListener with the same insets, so the margin outside the
 * visible card still counts as outside the dialog.
 */
package dialog;

import calendar.range.AlertDialogBuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.MaterialShapeDrawable;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.view.ContextThemeWrapper;

import enforcement.ThemeHelper;

public final class RoundedDialogBuilder extends AlertDialogBuilder {
	public final Rect insets;
	public final MaterialShapeDrawable backgroundDrawable;

	public RoundedDialogBuilder(Context context) {
		// createThemedContext is static and runs before super, so the builder and getContext()
		// already carry the dialog theme overlay.
		super(createThemedContext(context), nian.so.R.style.NianAlertDialogTheme);
		Context context2 = getContext();
		Resources.Theme theme = context2.getTheme();
		int[] SUEDE_DIALOG_SHAPE = R.styleable.MaterialAlertDialog;
		int SUEDE_DIALOG_STYLE = nian.so.R.style.MaterialAlertDialog_MaterialComponents;
		int EMPTY_INT_ARRAY[] = new int[0];

		ThemeHelper.ensureStyle(context2, null, R.attr.alertDialogStyle, SUEDE_DIALOG_STYLE);
		ThemeHelper.validateAttributes(context2, null, SUEDE_DIALOG_SHAPE, R.attr.alertDialogStyle, SUEDE_DIALOG_STYLE, EMPTY_INT_ARRAY);

		TypedArray attributes =
				context2.obtainStyledAttributes(
						null, SUEDE_DIALOG_SHAPE, R.attr.alertDialogStyle, SUEDE_DIALOG_STYLE);

		// Each inset takes the style attribute when set, else the matching dimension resource; the
		// style array is recycled only after all four are read.
		int insetLeft =
				attributes.getDimensionPixelSize(
						2, context2.getResources().getDimensionPixelSize(nian.so.R.dimen.mtrl_alert_dialog_background_inset_start));
		int insetTop =
				attributes.getDimensionPixelSize(
						3, context2.getResources().getDimensionPixelSize(nian.so.R.dimen.mtrl_alert_dialog_background_inset_top));
		int insetRight =
				attributes.getDimensionPixelSize(
						1, context2.getResources().getDimensionPixelSize(nian.so.R.dimen.mtrl_alert_dialog_background_inset_end));
		int insetBottom =
				attributes.getDimensionPixelSize(
						0, context2.getResources().getDimensionPixelSize(nian.so.R.dimen.mtrl_alert_dialog_background_inset_bottom));

		attributes.recycle();
		// The fallbacks are start and end values; in right-to-left layouts they swap so the Rect
		// holds physical sides, e.g. start 24 and end 16 give left 16 and right 24.
		if (context2.getResources().getConfiguration().getLayoutDirection()
				== View.LAYOUT_DIRECTION_RTL) {
			int xInsetStart = insetLeft;
			insetLeft = insetRight;
			insetRight = xInsetStart;
		}
		insets = new Rect(insetLeft, insetTop, insetRight, insetBottom);

		int defaultBackgroundColor =
				MaterialColors.getColor(context2, R.attr.colorSurface, RoundedDialogBuilder.class.getCanonicalName());

		MaterialShapeDrawable backgroundDrawable =
				new MaterialShapeDrawable(
						context2, null, R.attr.alertDialogStyle, SUEDE_DIALOG_STYLE);
		// Enables elevation overlay tinting; the actual elevation is set later in create() from
		// the window's decor view.
		backgroundDrawable.initializeElevationOverlay(context2);
		backgroundDrawable.setFillColor(ColorStateList.valueOf(defaultBackgroundColor));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			TypedValue dialogCornerRadius = new TypedValue();
			theme.resolveAttribute(android.R.attr.dialogCornerRadius, dialogCornerRadius, true);
			float dialogCornerRadiusDimension =
					dialogCornerRadius.getDimension(getContext().getResources().getDisplayMetrics());
			// The radius replaces all four corners only when the attribute resolved to a dimension
			// with a non-negative size; otherwise the shape from the style is kept.
			boolean hasUnit = dialogCornerRadius.type == TypedValue.TYPE_DIMENSION;
			boolean isValid = dialogCornerRadiusDimension >= 0;
			if (hasUnit && isValid) {
				ShapeAppearanceModel.Builder builder =
						backgroundDrawable.getShapeAppearanceModel().toBuilder();
				builder.setTopLeftCornerSize(new AbsoluteCornerSize(dialogCornerRadiusDimension));
				builder.setTopRightCornerSize(new AbsoluteCornerSize(dialogCornerRadiusDimension));
				builder.setBottomLeftCornerSize(new AbsoluteCornerSize(dialogCornerRadiusDimension));
				builder.setBottomRightCornerSize(new AbsoluteCornerSize(dialogCornerRadiusDimension));
				backgroundDrawable.setShapeAppearanceModel(builder.build());
			}
		}
		this.backgroundDrawable = backgroundDrawable;
	}

	@Override
	public final AlertDialog create() {
		// The dialog window is only available after super.create(), so every window change follows
		// it.
		AlertDialog dialog = super.create();

		Window window = dialog.getWindow();
		View decorView = window.getDecorView();
		MaterialShapeDrawable backgroundDrawable = this.backgroundDrawable;
		if (backgroundDrawable != null) {
			backgroundDrawable.setElevation(decorView.getElevation());
		}
		// The insets leave a transparent margin between window edge and drawn card; the touch
		// listener below reuses the same Rect so its hit bounds match what is drawn.
		InsetDrawable insetDrawable =
				new InsetDrawable(
						backgroundDrawable,
						insets.left,
						insets.top,
						insets.right,
						insets.bottom);
		window.setBackgroundDrawable(insetDrawable);
		decorView.setOnTouchListener(new OutsideTouchListener(dialog, insets));

		return dialog;
	}

	@Override
	public final AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		// The cast narrows the chained return value to AlertDialogBuilder.
		return (AlertDialogBuilder) super.setPositiveButton(text, listener);
	}

	@Override
	public final AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		return (AlertDialogBuilder) super.setNegativeButton(text, listener);
	}

	// Wraps the context in the dialog theme overlay and, when one is set, the resolved alert dialog theme.
	private static Context createThemedContext(Context context) {
		TypedValue alertDialogStyle = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
		// An attribute that does not resolve yields 0, which skips the extra wrapper.
		int alertDialogTheme = alertDialogStyle == null ? 0 : alertDialogStyle.data;

		int DEFAULT_STYLE_RES = nian.so.R.style.MaterialAlertDialog_MaterialComponents;
		Context contextThemeWrapper = MaterialThemeOverlay.wrap(context, null, R.attr.alertDialogStyle, DEFAULT_STYLE_RES);

		// Wrapping after the overlay applies the resolved dialog theme on top of it, so its values
		// win.
		if (alertDialogTheme != 0) {
			contextThemeWrapper = new ContextThemeWrapper(contextThemeWrapper, alertDialogTheme);
		}

		return contextThemeWrapper;
	}
}
