/*
 * Sets up the shared year-analysis screen to count steps by the hour they were created. It covers
 * hours 0 to 23 and labels each hour with a zero-padded number.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent

import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.Step
import sa.nian.so.R

class CardYearAnalyzeDayFragment : CardYearAnalyzeBaseFragment() {


    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, CardYearAnalyzeDayFragment::class.java)
        }
    }

    fun getToolbarTitle(): String {
        return "每天写进展的时段"
    }

    override fun getItemLayoutId(): Int {
        return R.layout.card_year_analyze_day_step_time
    }

    override fun getColumnCount() = 0

    override fun getBucketIndex(value: Long?, diff: Long): Int {
        // Gives value as a whole percentage of diff. For example, 30 with diff 120 gives 25. A
        // null value gives 0.
        return if (value != null) (value * 100 / diff).toInt() else 0
    }

    override fun accumulateStep(map: HashMap<Int, Long>, step: Step) {
        val dateTime = timeToLocalDateTime1000(step.createAt!!)
        val num = map[dateTime.hour]
        // Only hours that are already keys in the map are counted. A step whose hour is missing
        // from the map leaves the map unchanged.
        if (num != null) map[dateTime.hour] = num + 1
    }

    override fun getTitle2(position: Int): String {
        return if (position < 10) {
            "0$position 时"
        } else {
            "$position 时"
        }
    }

    override fun getYearRange(): IntRange = IntRange(0,23)
}
