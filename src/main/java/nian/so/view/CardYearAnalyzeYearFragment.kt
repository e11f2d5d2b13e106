/*
 * Sets up the shared year-analysis screen to count steps by month of creation. It uses keys 1 to
 * 12 and labels each month with two digits.
 */
package nian.so.view

import android.app.Activity
import android.content.Intent

import nian.so.helper.monthValue
import nian.so.model.Step
import sa.nian.so.R

class CardYearAnalyzeYearFragment : CardYearAnalyzeBaseFragment() {


    companion object {

        fun newIntent(activity: Activity): Intent {
            return Intent(activity, CardYearAnalyzeYearFragment::class.java)
        }
    }

    fun getToolbarTitle(): String {
        return "每年习惯写进展的时段"
    }

    override fun getItemLayoutId(): Int {
        return R.layout.card_year_analyze_year_time
    }

    override fun getColumnCount() = 1

    override fun getBucketIndex(count: Long?, diff: Long): Int {
        // A non-zero count is mapped linearly through the inherited scaleMin and scaleMax. A null
        // or zero count gives 0.
        return if (count != null && count != 0L) (count * scaleMin + scaleMax).toInt() else 0
    }

    override fun accumulateStep(map: HashMap<Int, Long>, step: Step) {
        val monthValue = monthValue(step.createAt!!)
        val num = map[monthValue]
        // Months that are not already keys in the map are ignored.
        if (num != null) map[monthValue] = num + 1
    }

    override fun getTitle2(position: Int): String {
        // position starts at zero, so position 0 shows "01月" and position 11 shows "12月".
        return if (position < 9) {
            "0${position + 1}月"
        } else {
            "${position + 1}月"
        }
    }

    override fun getYearRange(): IntRange = IntRange(1, 12)

}
