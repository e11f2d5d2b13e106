/*
 * Acts as a factory function whose id picks the result: a step list adapter, the dreamId argument,
 * or a summary adapter.
 */
package app.money.ui

class MoneyLazyProvider(
    private val fragment: StepMoneyFragment,
    private val id: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (id) {
            0 -> {
                StepListAdapter(fragment.requireActivity())
            }
            1 -> {
                // Gives -1 when there are no arguments or no dreamId key.
                fragment.arguments?.getLong("dreamId", -1L) ?: -1L
            }
            else -> {
                MoneySummaryAdapter(fragment, fragment.calendarItems) { }
            }
        }
    }
}
