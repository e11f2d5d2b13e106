/*
 * Copies the fragment's text into its content TextView, and requires the fragment's view to
 * already exist.
 */
package app.dream.ui2

import nian.so.R
import android.widget.TextView

class ApplyTitleCoroutine(
    private val fragment: TtsFragment,
) {
    fun applyTitle() {
        val container = fragment.requireView().findViewById<TextView>(R.id.content)
        container.text = fragment.text
    }
}
