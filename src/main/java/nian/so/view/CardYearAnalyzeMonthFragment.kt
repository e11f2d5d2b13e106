/*
 * Sets up the shared year-analysis screen to count steps by day of month. It uses keys 1 to 31 and
 * labels each day with two digits.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent

import nian.so.helper.dayOfMonthValue
import nian.so.model.Step
import sa.nian.so.R

class CardYearAnalyzeMonthFragment : CardYearAnalyzeBaseFragment() {



    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, CardYearAnalyzeMonthFragment::class.java)
        }
    }

    fun getToolbarTitle(): String {
        return "每月习惯写进展的时段"
    }

    override fun getItemLayoutId(): Int {
        return R.layout.card_year_analyze_step_time
    }

    override fun getColumnCount() = 1

    override fun getBucketIndex(count: Long?, diff: Long): Int {
        // A non-zero count is mapped linearly through the inherited scaleMin and scaleMax. A null
        // or zero count gives 0.
        return if (count != null && count != 0L) (count * scaleMin + scaleMax).toInt() else 0
    }

    override fun accumulateStep(map: HashMap<Int, Long>, step: Step) {
        val dayInOfMonth = dayOfMonthValue(step.createAt!!)
        val num = map[dayInOfMonth]
        // Days that are not already keys in the map are ignored.
        if (num != null) map[dayInOfMonth] = num + 1
    }

    override fun getTitle2(position: Int): String {
        // position starts at zero but days start at 1, so position 8 shows "09" and position 9
        // shows "10".
        return if (position < 9) {
            "0${position + 1}"
        } else {
            "${position + 1}"
        }
    }

    override fun getYearRange(): IntRange = IntRange(1,31)

}
