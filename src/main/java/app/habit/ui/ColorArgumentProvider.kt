/*
 * Gives the fragment's color argument, or the theme accent color when arguments are absent.
 */
package app.habit.ui

import nian.so.helper.ThemeStore

class ColorArgumentProvider(
    private val fragment: DreamEditFragment,
) {
    val value: Int
        get() {
            return fragment.arguments?.getInt("color") ?: ThemeStore.storeAccentColor
        }
}
