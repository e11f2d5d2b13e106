/*
 * Rebuilds the owner's chipList from the stored dreams of type "money". Each dream starts selected
 * when its id is already in MonthYearCache.monthItems.
 */
package app.money.ui

import nian.so.model.NianStore
import nian.so.model.queryAllDreamByType
import nian.so.money.DreamSelectShow

/**
 * 加载记账类梦想的选择列表。
 */
internal class LoadDreamSelectionTask(
    private val owner: MoneyFilterFragment,
) {
    suspend fun run() {
        val d = owner
        // The list is cleared first, so with no money dreams it ends up empty instead of keeping
        // old chips.
        d.chipList.clear()

        NianStore.getInstance().queryAllDreamByType("money")
            .takeIf { it.isNotEmpty() }
            ?.let { dreams ->
                val alreadySelectedIds = MonthYearCache.monthItems

                // A dream starts selected when its id is already in
                // MonthYearCache.monthItems.
                dreams.forEach { dream ->
                    DreamSelectShow(
                        dream,
                        alreadySelectedIds.contains(dream.id)
                    ).let(d.chipList::add)
                }
            }
    }
}
