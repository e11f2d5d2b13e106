/*
 * Lazy initializer for a StepsFragment view: kind 0 finds the step count TextView, and every other
 * kind finds the step RecyclerView.
 */
package app.dream.ui2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class FragmentViewLazyInit(
    private val fragment: StepsFragment,
    private val kind: Int
) : () -> Any? {

    /**
     * requireView throws if the fragment has no view yet, so this must not run before the view is
     * created.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> return fragment.requireView().findViewById<TextView>(R.id.textStepCount)
            else -> return fragment.requireView().findViewById<RecyclerView>(R.id.recyclerStep)
        }
    }

}
