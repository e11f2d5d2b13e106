package app.money.ui

import android.view.View
import nian.so.event.ScopeUpdateEvent
import org.greenrobot.eventbus.EventBus

class MoneyFilterClickListener(
    val mode: Int,
    val owner: MoneyFilterFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val e = owner
        // 0 toggles all months, 1 toggles all dreams, 2 clears the date range, 3 opens the start
        // picker, and any other mode opens the end picker.
        when (mode) {
            0 -> {
                val selectedMonths = e.gridList.filter { it.selected }
                // A tap clears the months only when all 12 are selected. Any partial selection
                // becomes all selected.
                if (selectedMonths.size == 12) {
                    e.gridList.forEach { it.selected = false }
                } else {
                    e.gridList.forEach { it.selected = true }
                }
                MonthYearCache.updateSelectedMonths(e.gridList)
                EventBus.getDefault().post(ScopeUpdateEvent())
                e.gridAdapter?.notifyDataSetChanged()
            }
            1 -> {
                val tagItems = e.chipList
                val tagsSize = tagItems.size
                val selectedTags = tagItems.filter { it.selected }
                // The dreams follow the same rule. An empty dream list counts as all selected.
                if (tagsSize == selectedTags.size) {
                    tagItems.forEach { it.selected = false }
                } else {
                    tagItems.forEach { it.selected = true }
                }

                // Replaced with the ids of the dreams selected now.
                MonthYearCache.monthItems.clear()
                MonthYearCache.monthItems.addAll(tagItems.filter { it.selected }.map { it.dream.id })
                EventBus.getDefault().post(ScopeUpdateEvent())
                e.chipAdapter?.notifyDataSetChanged()
            }
            2 -> {
                e.startDateView().text = "开始日期"
                e.endDateView().text = "结束日期"
                MonthYearCache.startDate = null
                MonthYearCache.endDate = null
                EventBus.getDefault().post(ScopeUpdateEvent())
            }
            3 -> {
                e.showDatePicker(isStart = true)
            }
            else -> {
                e.showDatePicker(isStart = false)
            }
        }
    }
}
