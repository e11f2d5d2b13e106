/*
 * Supplies weekday settings to the card analysis base: a range of 1 to 7, one column, steps
 * counted by the weekday of createAt, and short English day names as titles.
 */
package app.dream.ui3

import nian.so.R
import nian.so.helper.dayOfWeekValue
import nian.so.model.Step
import nian.so.view.CardYearAnalyzeBaseFragment
import java.util.HashMap

class WeekdayAnalyzeFragment : CardYearAnalyzeBaseFragment() {

    override fun getYearRange(): IntRange = IntRange(1, 7)
    override fun getItemLayoutId(): Int = R.layout.y_analyze_card
    override fun getColumnCount(): Int = 1

    val weekdayNames = arrayOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    override fun getBucketIndex(score: Long?, index: Long): Int {
        return if (score == null || score == 0L) 0 else (score * scaleMin + scaleMax).toInt()
    }

    override fun accumulateStep(buckets: HashMap<Int, Long>, step: Step) {
        val dayOfWeek = dayOfWeekValue(step.createAt.toLong())
        // Only weekdays already present as keys are incremented.
        buckets[dayOfWeek]?.let { buckets[dayOfWeek] = it + 1L }
    }

    /**
     * f must be 0 to 6: f=0 gives Mon and f=6 gives Sun, while any other value throws.
     */
    override fun getTitle2(f: Int): String = weekdayNames[f]
}
