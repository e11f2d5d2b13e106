/*
 * Orders StepWithDream items by the createTime date in their money content, with the oldest first.
 */
package nian.so.money

import nian.so.helper.StepWithDream
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

private class StepDateAscending<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // Each date becomes epoch seconds at the start of day in the system zone, so items from
        // the same day compare as equal. A non-StepWithDream element or an unparseable date
        // throws.
        val time = LocalDate.parse(getMoneyContent((o as StepWithDream).step).createTime)
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond()
        val time1 = LocalDate.parse(getMoneyContent((o1 as StepWithDream).step).createTime)
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond()
        return compareValues(time, time1)
    }

}
