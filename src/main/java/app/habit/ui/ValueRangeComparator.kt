/*
 * Orders steps by their parsed creation time and, with each comparison, widens the shared max and
 * min refs with the parsed numeric values of both steps.
 */
package app.habit.ui

import app.habit.ui.HabitReminderUtils.parseStepContent
import kotlin.jvm.internal.Ref

class ValueRangeComparator(
    private val chart: DreamHabitFragment,
    private val max: Ref.FloatRef,
    private val min: Ref.FloatRef
) : Comparator<StepWithTime> {
    override fun compare(o1: StepWithTime, o2: StepWithTime): Int {
        val oo1 = parseStepContent(o1.step.content)
        // Steps whose info does not parse add no value and leave the range unchanged.
        chart.parseFloatOrNull(parseStepContent(o1.step.content).info)?.toFloat()?.let { V ->
            // track max and min while sorting
            if (V > max.element) {
                max.element = V
            }
            if (V < min.element) {
                min.element = V
            }
        }

        val oo2 = parseStepContent(o2.step.content)
        chart.parseFloatOrNull(parseStepContent(o2.step.content).info)?.toFloat()?.let { V ->
            // track max and min while sorting
            if (V > max.element) {
                max.element = V
            }
            if (V < min.element) {
                min.element = V
            }
        }
        
        // Only createTime decides the order; the range tracking does not affect it.
        return compareValues(oo1.createTime, oo2.createTime)
    }
}
