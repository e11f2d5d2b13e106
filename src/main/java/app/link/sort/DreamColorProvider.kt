/*
 * Supplies the fragment's colour from the "dreamColor" argument via getStrColor. When that
 * argument is missing or blank, it uses the ThemeStore accent colour instead.
 */
package app.link.sort

import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor

class DreamColorProvider(
    private val fragment: LinkFragment,
) : () -> Int {
    override fun invoke(): Int {
        val str = fragment.arguments?.getString("dreamColor") ?: ""
        return if (str.isBlank()) {
            ThemeStore.accentColor(fragment.requireActivity())
        } else {
            str.getStrColor()
        }

    }
}
