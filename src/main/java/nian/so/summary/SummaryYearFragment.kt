/*
 * Summary page whose range is selected by rangeType value 4.
 */
package nian.so.summary

class SummaryYearFragment : SummaryBaseFragment() {
    override val rangeType: Int = 4
}
