/*
 * Returns one of three values by arity: for 0 the fragment's dreamId argument, for 1 the host
 * activity's ViewModelStore, otherwise that activity's default view-model factory.
 */
package app.dashboard

class CalendarArgLambda(
    private val fragment: IntrospectCalendarFragment,
    private val arity: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (arity) {
            0 -> {
                val args = fragment.arguments
                // -1L comes back only when arguments are null; a bundle lacking the key yields 0.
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
