/*
 * Supplies DreamDashBoardHeadFragment's lazy values by arity: 0 the dreamId argument (-1L when
 * there are no arguments), 1 the host activity's ViewModelStore, any other the activity's default
 * view-model factory.
 */
package app.dashboard

import nian.so.introspect.DreamDashBoardHeadFragment

class HeadFragmentLambda(
    private val fragment: DreamDashBoardHeadFragment,
    private val arity: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (arity) {
            0 -> {
                val args = fragment.arguments
                return (args?.getLong("dreamId") ?: -1L)
            }
            1 -> {
                val activity = fragment.requireActivity()
                return activity.viewModelStore
            }
            else -> {
                val activity = fragment.requireActivity()
                return activity.defaultViewModelProviderFactory
            }
        }
    }
}
