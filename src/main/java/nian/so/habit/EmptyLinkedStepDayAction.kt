/*
 * A no-op handler for a LinkedStepDay, for callers that need a callback but no action.
 */
package nian.so.habit

object EmptyLinkedStepDayAction : (LinkedStepDay) -> Unit {
    override fun invoke(p1: LinkedStepDay) {
    }
}
