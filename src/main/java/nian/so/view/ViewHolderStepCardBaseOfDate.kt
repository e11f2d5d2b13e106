/*
 * Turns a step's date into a section-header label by comparing it with TimeStore's current date,
 * its last-week set and the start of last week.
 */
package nian.so.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.StepWithDream
import nian.so.helper.TimeStore
import nian.so.helper.dfMMDD_EEE
import sa.nian.so.R

class ViewHolderStepCardBaseOfDate(view: View) : RecyclerView.ViewHolder(view) {
    val content: TextView = view.findViewById(R.id.content)

    fun bindDate(item: StepWithDream) {
        val currentDate = TimeStore.currentLocalDate
        val currentYesterday = currentDate.minusDays(1)
        val currentWeekStart = TimeStore.queryLastWeekStart()
        val date = item.date
        // Branches are checked in order, so today and yesterday take priority over the last-week
        // set. If the current date is the 10th, the 9th shows its formatted date plus "yesterday".
        // Dates in the last-week set show "last week", and dates before the week start show "two
        // weeks ago". Any other date shows only its formatted date.
        when {
            date == currentDate -> {
                content.text = dfMMDD_EEE.format(item.date) + " (今天)"
            }
            date == currentYesterday -> {
                content.text = dfMMDD_EEE.format(item.date) + " (昨天)"
            }
            TimeStore.queryLastWeekSet().contains(date) -> {
                content.text = "上周"
            }
            item.date.isBefore(currentWeekStart) -> {
                content.text = "两周前"
            }
            else -> {
                content.text = dfMMDD_EEE.format(item.date)
            }
        }
    }
}
