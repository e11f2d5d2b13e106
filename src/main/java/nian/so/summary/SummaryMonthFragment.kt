/*
 * Month summary: rangeType 2 makes the base fragment show calendar-month ranges.
 */
package nian.so.summary

class SummaryMonthFragment : SummaryBaseFragment() {

    override val rangeType: Int
        get() {
            return 2
        }
}
