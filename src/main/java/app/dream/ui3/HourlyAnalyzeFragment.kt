/*
 * Supplies the hour-of-day version of the card analysis. It counts steps by the hour, 0 to 23, of
 * their createAt time and labels hours with a zero-padded number.
 */
package app.dream.ui3

import java.util.HashMap
import nian.so.R
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Step
import nian.so.view.CardYearAnalyzeBaseFragment
import org.threeten.bp.LocalDateTime

class HourlyAnalyzeFragment : CardYearAnalyzeBaseFragment() {
    override fun getColumnCount(): Int = 0

    override fun getItemLayoutId(): Int = R.layout.y_analyze_card_hourly

    override fun getYearRange(): IntRange {
        return IntRange(0, 23)
    }

    override fun accumulateStep(map: HashMap<Int, Long>, step: Step) {
        val localDateTime: LocalDateTime = timeToLocalDateTime1000(step.createAt)
        val hour: Int = localDateTime.getHour()
        val mapValue: Long? = map.get(hour)
        // Hours absent from the map are ignored, not inserted.
        if (mapValue == null) return
        map.put(hour, mapValue + 1)
    }

    override fun getTitle2(value: Int): String {
        return if (value < 10) {
            "0$value 时"
        } else {
            "$value 时"
        }
    }

    override fun getBucketIndex(value: Long?, maxValue: Long): Int {
        if (value == null) return 0
        // The result is a truncated percentage of maxValue, so 30 of 120 gives 25. maxValue must
        // be nonzero, since Long division by zero throws.
        return (value * 100 / maxValue).toInt()
    }
}
