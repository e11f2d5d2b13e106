/*
 * Returns one value of owner, chosen by index: 0 the rv view, 1 the tips view, 2 the "small"
 * argument, and any other index the "style" argument. Missing arguments yield false. Indexes 0 and
 * 1 need rootView set.
 */
package app.dream.ui3

import nian.so.R
import android.view.View

class LazyStepArgOrView(
    private val index: Int,
    private val owner: StepImageGridFragment
) {
    operator fun invoke(): Any {
        with(owner) {
            return when (index) {
                0 -> rootView!!.findViewById<View>(R.id.rv)
                1 -> rootView!!.findViewById<View>(R.id.tips)
                2 -> arguments?.getBoolean("small", false) ?: false
                else -> arguments?.getBoolean("style", false) ?: false
            }
        }
    }
}
