/*
 * Supplies the day-of-month version of the card analysis. It counts steps for each day from 1 to
 * 31 and labels each row with a two-digit day.
 */
package app.dream.ui3

import java.util.HashMap
import nian.so.R
import nian.so.helper.dayOfMonthValue
import nian.so.model.Step
import nian.so.view.CardYearAnalyzeBaseFragment

class DailyAnalyzeFragment : CardYearAnalyzeBaseFragment() {
    override fun getColumnCount(): Int = 1

    override fun getItemLayoutId(): Int = R.layout.y_analyze_card_daily

    override fun getYearRange(): IntRange {
        return IntRange(1, 31)
    }

    override fun accumulateStep(map: HashMap<Int, Long>, step: Step) {
        val day = dayOfMonthValue(step.createAt)
        val mapValue: Long? = map.get(day)
        // Days missing from the map are skipped rather than added, so only keys prepared
        // beforehand are counted.
        if (mapValue == null) return
        map.put(day, mapValue + 1)
    }

    override fun getTitle2(value: Int): String {
        if (value < 9) {
            // value is zero-based: 3 gives "04" and 9 gives "10".
            return "0" + (value + 1)
        }

        return (value + 1).toString()
    }

    override fun getBucketIndex(value: Long?, maxValue: Long): Int {
        // Null and zero counts go to bucket 0; other counts are scaled with the base class's
        // scaleMin and scaleMax.
        if (value == null || value == 0L) return 0
        return (value * scaleMin + scaleMax).toInt()
    }
}
