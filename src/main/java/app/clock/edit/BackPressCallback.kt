package app.clock.edit

import androidx.activity.OnBackPressedCallback

/**
 * Back on a clock's home: an open reveal area closes first; otherwise back goes on to the
 * activity as usual.
 */
class BackPressCallback(private val fragment: BelmeTraFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (fragment.targetVisible) {
            fragment.toggleRevealTarget()
        } else {
            isEnabled = false
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }
}
