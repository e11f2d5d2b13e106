/*
 * Stores and reads the accent color in a private preferences file. Reads go through the
 * companion's accentColor(context), which also caches the result in storeAccentColor. Writes go
 * through an instance whose editor is opened once: accentColor(color) stages a value, and nothing
 * is saved until commit() runs.
 */
package nian.so.helper

import colors.ColorResolver
import android.content.Context
import android.content.SharedPreferences
import nian.so.R

class ThemeStore(val mContext: Context) {

    companion object {

        /**
         * Stays 0 until accentColor(context) has run at least once.
         */
        var storeAccentColor: Int = 0

        @JvmName("storeAccentColorOf")
        fun getStoreAccentColor(): Int = storeAccentColor

        fun accentColor(context: Context): Int {
            storeAccentColor = prefs(context).getInt("accent_color", ColorResolver.resolve(context, R.color.pink_primary))
            return storeAccentColor
        }

        fun editTheme(context: Context): ThemeStore {
            return ThemeStore(context)
        }

        fun prefs(context: Context): SharedPreferences {
            return context.getSharedPreferences("[[theme-helper]]", Context.MODE_PRIVATE)
        }
    }

    private val mEditor: SharedPreferences.Editor

    init {
        mEditor = prefs(mContext).edit()
    }

    /**
     * 设置重点色
     */
    fun accentColor(color: Int): ThemeStore {
        mEditor.putInt("accent_color", color)
        return this
    }

    fun commit() {
        // Stamps the change time and marks the theme configured, then writes synchronously with
        // commit rather than apply.
        mEditor.putLong("values_changed", System.currentTimeMillis())
                .putBoolean("is_configured", true)
                .commit()
    }
}
