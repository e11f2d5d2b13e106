/*
 * Formats money, habit and clock step contents into the text lines shown on step cards; each
 * builder returns an empty string for a null content, so callers can bind the result directly.
 */
package nian.so.view

import android.view.View
import nian.so.clock.StepClockContent
import nian.so.habit.StepHabitContent
import nian.so.helper.dfHH_MM_SS
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime
import nian.so.money.StepMoneyContent

object StepCardAdapterHelper {

    fun getMoneyItem(moneyContent: StepMoneyContent?): String {
        if (moneyContent == null) {
            return ""
        }
        val infoString = StringBuilder()
        if (moneyContent.info.isNotEmpty()) {
            infoString.append("备注: ${moneyContent.info}")
            infoString.append('\n')
        }
        infoString.append("时间: ${moneyContent.createTime}")
        return infoString.toString()
    }

    fun getHabitItem(habitContent: StepHabitContent?): String {
        if (habitContent == null) {
            return ""
        }
        // Only type 1 gets the make-up title; every other value, including 0 or unknown codes,
        // falls back to the regular check-in title.
        val index = habitContent.type
        val title = if (index == 1) {
            "补卡"
        } else {
            "打卡"
        }
        val infoString = StringBuilder()
        infoString.append("$title: ${habitContent.createTime.toLong().timeToLocalDateOrNow()}")
        if (habitContent.info.isNotEmpty()) {
            infoString.append("\n" + habitContent.info)
        }
        return infoString.toString()
    }

    fun getClockItem(content: StepClockContent?): String {
        if (content == null) {
            return ""
        }
        val start: String = dfHH_MM_SS.format(timeToLocalDateTime(content.createTime))
        // The end of the period is createTime plus diff, passed through the same conversion and
        // format as the start, so both ends read alike.
        val end: String = dfHH_MM_SS.format(timeToLocalDateTime(content.createTime + content.diff)).toString()

        val info = content.info
        // Only state 3 adds the bracketed tag after the range.
        val add = if (content.state == 3) {
            " [录入]"
        } else {
            ""
        }
        // A null or empty info keeps the output on one line; otherwise the info follows on a
        // second line.
        return if (info.isNullOrEmpty()) {
            "时段: " + start + " - " + end + add
        } else {
            "时段: " + start + " - " + end + add + "\n" + info
        }
    }

    interface ImageClickListener {
        fun onItemClick(v: View, stepPosition: Int, position:Int, oldCard: Boolean)
    }
}
