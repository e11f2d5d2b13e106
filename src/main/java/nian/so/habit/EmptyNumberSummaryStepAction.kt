/*
 * A no-op handler for a NumberSummaryStepShow, for callers that need a callback but no action.
 */
package nian.so.habit

object EmptyNumberSummaryStepAction : Function1<NumberSummaryStepShow, Unit> {
    override fun invoke(p1: NumberSummaryStepShow) {
    }
}
