/*
 * Quarter summary: rangeType 3 makes the base fragment show three-month ranges.
 */
package nian.so.summary

class SummaryM3Fragment : SummaryBaseFragment() {

    override val rangeType: Int
        get() {
            return 3
        }
}
