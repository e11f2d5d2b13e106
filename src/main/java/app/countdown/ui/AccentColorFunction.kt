/*
 * Returns the theme accent color from the fragment's context each time it is invoked.
 */
package app.countdown.ui

import nian.so.helper.ThemeStore

internal class AccentColorFunction(private val fragment: CalendarFragment) : Function0<Int> {
    override fun invoke(): Int = ThemeStore.accentColor(fragment.requireContext())
}
