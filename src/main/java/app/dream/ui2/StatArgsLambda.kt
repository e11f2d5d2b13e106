/*
 * A zero-argument function whose result depends on kind. Kind 0 returns the fragment's dreamId
 * argument, kind 1 returns the dark-mode query of the hosting StepBaseActivity, and any other kind
 * returns ten TextViews taken from the fragment's view.
 */
package app.dream.ui2

import nian.so.R
import android.widget.TextView
import app.dream.ui3.StepBaseActivity
import kotlin.jvm.internal.Lambda
import nian.so.helper.queryDark

class StatArgsLambda(
    val fragment: StepTagFragment,
    val kind: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // Bundle.getLong returns 0 for a missing key, so -1 comes back only when the fragment
            // has no arguments at all.
            0 -> return fragment.arguments?.getLong("dreamId") ?: -1L
            // Fails with an exception when the activity is null or is not a StepBaseActivity.
            1 -> return (fragment.activity as StepBaseActivity).queryDark()
            else -> {
                // requireView throws unless the fragment's view exists, so this kind works only
                // while that view is alive.
                return mutableListOf<TextView>().apply {
                    add(fragment.requireView().findViewById(R.id.tv_mon1))
                    add(fragment.requireView().findViewById(R.id.tv_mon2))
                    add(fragment.requireView().findViewById(R.id.tv_tue1))
                    add(fragment.requireView().findViewById(R.id.tv_tue2))
                    add(fragment.requireView().findViewById(R.id.tv_wed1))
                    add(fragment.requireView().findViewById(R.id.tv_wed2))
                    add(fragment.requireView().findViewById(R.id.tv_thu1))
                    add(fragment.requireView().findViewById(R.id.tv_thu2))
                    add(fragment.requireView().findViewById(R.id.tv_thu3))
                    add(fragment.requireView().findViewById(R.id.tv_thu))
                }
            }
        }
    }
}
