/*
 * Finds one of three "lately score" text views in the fragment's view by a fixed index.
 */
package app.habit.ui

import nian.so.R
import androidx.appcompat.widget.AppCompatTextView

internal class FragmentTextViewLookup(private val fragment: DreamHabitFragment, private val index: Int) :
    () -> AppCompatTextView? {
    /**
     * Indices 0 and 1 pick the first two views, and any other index picks the third. requireView
     * throws IllegalStateException if the fragment has no view.
     */
    override fun invoke(): AppCompatTextView? {
        return when (index) {
            0 -> fragment.requireView().findViewById(R.id.lately_score1)
            1 -> fragment.requireView().findViewById(R.id.lately_score2)
            else -> fragment.requireView().findViewById(R.id.lately_score3)
        }
    }
}
