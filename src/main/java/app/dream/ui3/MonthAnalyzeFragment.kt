/*
 * Supplies month settings to the card analysis base: a range of 1 to 12, one column, and steps
 * counted by the month of createAt.
 */
package app.dream.ui3

import nian.so.R
import nian.so.helper.monthValue
import nian.so.model.Step
import nian.so.view.CardYearAnalyzeBaseFragment
import java.util.HashMap

class MonthAnalyzeFragment : CardYearAnalyzeBaseFragment() {

    override fun getYearRange(): IntRange = IntRange(1, 12)
    override fun getItemLayoutId(): Int = R.layout.y_analyze_card2
    override fun getColumnCount(): Int = 1

    override fun getBucketIndex(score: Long?, index: Long): Int {
        return if (score == null || score == 0L) 0 else (score * scaleMin + scaleMax).toInt()
    }

    override fun accumulateStep(buckets: HashMap<Int, Long>, step: Step) {
        val month = monthValue(step.createAt.toLong())
        // Only months already present as keys are incremented; a month missing from the map is
        // skipped, not added.
        buckets[month]?.let { buckets[month] = it + 1L }
    }

    /**
     * f is zero-based and padded to two digits: f=0 gives 01月 and f=11 gives 12月.
     */
    override fun getTitle2(f: Int): String =
        if (f < 9) "0${f + 1}月" else "${f + 1}月"
}
