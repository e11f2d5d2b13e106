/*
 * Uses the same date key as the ascending comparator, but with the arguments swapped so that later
 * dates sort first.
 */
package nian.so.money

import nian.so.helper.StepWithDream
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

private class StepDateDescending<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // For example, with o on day 2 and o1 on day 5, this computes compareValues(day 5, day 2),
        // which is positive, so o sorts after o1.
        val time = LocalDate.parse(getMoneyContent((o1 as StepWithDream).step).createTime)
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond()
        val time1 = LocalDate.parse(getMoneyContent((o as StepWithDream).step).createTime)
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond()
        return compareValues(time, time1)
    }
}
