/*
 * Gives the dream's accent color: a non-blank "dreamColor" argument is parsed, and otherwise the
 * theme's accent color is used.
 */
package app.dashboard

import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor

class DreamAccentColorProvider(private val fragment: IntrospectFragment) : () -> Any {
    override fun invoke(): Any {
        // A missing bundle or key becomes an empty string, which leads to the theme color.
        val flk = fragment.arguments?.getString("dreamColor") ?: ""
        return if (flk.isBlank()) {
            ThemeStore.accentColor(fragment.requireActivity())
        } else {
            flk.getStrColor()
        }
    }
}
