package enforcement;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * Checks that a component's theme suits it before its attributes are read: the theme must be an
 * AppCompat theme, and the styled attributes must resolve (the material library's theme checks).
 */
public final class ThemeHelper {
	private ThemeHelper() {
	}

	public static void ensureStyle(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
		ThemeEnforcement.checkAppCompatTheme(context);
	}

	public static void validateAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr,
			int defStyleRes, int[] textAppearanceResIndices) {
		TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, set, attrs, defStyleAttr, defStyleRes,
				textAppearanceResIndices);
		a.recycle();
	}
}
