/*
 * Summary page whose range is selected by rangeType value 1.
 */
package nian.so.summary

class SummaryWeekFragment : SummaryBaseFragment() {
    override val rangeType: Int = 1
}
