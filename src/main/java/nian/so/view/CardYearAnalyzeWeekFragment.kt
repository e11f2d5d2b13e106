/*
 * Sets up the shared year-analysis screen to count steps by day of week. It uses keys 1 to 7 and
 * takes each zero-based position's label from weekNames.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent

import nian.so.helper.dayOfWeekValue
import nian.so.model.Step
import sa.nian.so.R

class CardYearAnalyzeWeekFragment : CardYearAnalyzeBaseFragment() {

    /**
     * Monday comes first; getTitle2 indexes this array directly.
     */
    private val weekNames = arrayOf("Mon", "Tue", "Wed", "Thu", "Fri","Sat", "Sun")


    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, CardYearAnalyzeWeekFragment::class.java)
        }
    }

    fun getToolbarTitle(): String  = "每周习惯写进展的时段"

    override fun getItemLayoutId(): Int = R.layout.card_year_analyze_week_step_time

    override fun getColumnCount() = 1

    override fun getBucketIndex(count: Long?, diff: Long): Int {
        // A non-zero count is mapped linearly through the inherited scaleMin and scaleMax. A null
        // or zero count gives 0.
        return if (count != null && count != 0L) (count * scaleMin + scaleMax).toInt() else 0
    }

    override fun accumulateStep(map: HashMap<Int, Long>, step: Step) {
        val dayInOfWeek = dayOfWeekValue(step.createAt!!)
        val num = map[dayInOfWeek]
        // Weekdays that are not already keys in the map are ignored.
        if (num != null) map[dayInOfWeek] = num + 1
    }

    /**
     * Position 0 gives "Mon". Any position outside 0 to 6 throws an index exception.
     */
    override fun getTitle2(position: Int): String = weekNames[position]

    override fun getYearRange(): IntRange = IntRange(1, 7)

}
