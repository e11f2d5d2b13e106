/*
 * Orders HabitStep items by the createTime read from each step's parsed habit content.
 */
package nian.so.habit

class HabitCreateTimeComparator<T> : kotlin.Comparator<T> {
    /**
     * Any element that is not a HabitStep throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (a as HabitStep).step.content.getHabitContent().createTime,
        (b as HabitStep).step.content.getHabitContent().createTime
    )
}
