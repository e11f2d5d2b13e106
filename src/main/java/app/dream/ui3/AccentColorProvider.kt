/*
 * Supplies the theme accent color for the fragment's context on each call.
 */
package app.dream.ui3

import nian.so.helper.ThemeStore

class AccentColorProvider(private val fragment: BaseStepFragment) : () -> Int {
  override operator fun invoke(): Int {
    return ThemeStore.accentColor(fragment.requireContext())
  }
}
