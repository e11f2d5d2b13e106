/*
 * Stores the accent color in a private preferences file. editTheme returns a builder whose
 * accentColor setter stages the value on a single editor, and nothing is saved until commit. The
 * static accentColor reader falls back to R.color.accent and caches each result in
 * storeAccentColor.
 */
package nian.so.music.helper

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import sa.nian.so.R

class ThemeStore(val mContext: Context) {
    companion object {
        var storeAccentColor = 0
        fun editTheme(context: Context) = ThemeStore(context)

        fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(CONFIG_PREFS_KEY_DEFAULT, Context.MODE_PRIVATE)

        @ColorInt
        fun accentColor(context: Context): Int {
            storeAccentColor =
                prefs(context).getInt(KEY_ACCENT_COLOR, ContextCompat.getColor(context, R.color.accent))
            return storeAccentColor
        }
    }

    private val mEditor = prefs(mContext).edit()

    fun commit() {
        // Writes synchronously, also stamping the change time and marking the theme as configured.
        mEditor.putLong(VALUES_CHANGED, System.currentTimeMillis())
            .putBoolean(IS_CONFIGURED_KEY, true)
            .commit()
    }

    fun accentColor(@ColorInt color: Int): ThemeStore {
        mEditor.putInt(KEY_ACCENT_COLOR, color)
        return this
    }
}
