/*
 * After an 800 ms pause, sets the text view to the source's updated title.
 */
package app.habit.ui

import android.widget.TextView
import kotlinx.coroutines.delay

class DelayedTextUpdate(
    private val textView: TextView,
    private val source: Refreshable,
) {
    suspend fun run() {
        delay(800L)
        textView.text = source.updateTitle()
    }
}
