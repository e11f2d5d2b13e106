package app.money.ui

import android.os.Bundle
import nian.so.helper.toToolCenter
import nian.so.money.TagItem

class TagClickHandler(private val fragment: StatisticsFragment) : (Int, Int, TagItem) -> Unit {
    override fun invoke(type: Int, data: Int, tagItem: TagItem) {
        // Type 0 opens MoneySheetFragment as a sheet with the tag and the current panelMode. Type
        // 1 opens the tag calendar tool. Any other type does nothing.
        when (type) {
            0 -> {
                val tag = tagItem.tag
                val mode = fragment.panelMode
                val sheet = MoneySheetFragment().apply {
                    arguments = Bundle().apply {
                        putString("tag", tag)
                        putInt("type", mode)
                    }
                }
                sheet.show(
                    fragment.childFragmentManager,
                    "MoneyItemSheetFragment"
                )
            }
            1 -> {
                // When arguments are missing or hold no dreamId, -1 is passed.
                fragment.activity?.toToolCenter("moneyAnalysisTagCalendar", dreamId = fragment.arguments?.getLong("dreamId", -1) ?: -1L, date = tagItem.tag)
            }
        }
    }
}
