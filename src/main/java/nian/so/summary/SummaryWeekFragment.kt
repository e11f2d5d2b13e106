package nian.so.summary

class SummaryWeekFragment : SummaryBaseFragment() {
    /**
     * Range type 1 goes with the first tab, "周", in SummeryFragmentAdapter.
     */
    override fun getRangeType(): Int = 1
}
