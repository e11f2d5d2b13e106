/*
 * Toggles one item in a [MoneyFilterFragment] filter list and copies the new state into
 * [MonthYearCache]. The index picks the list: 0 for dream chips, 1 for months, 2 for tags, and
 * anything else for years. Each branch flips the matching item, rewrites the cache, posts a
 * [ScopeUpdateEvent] on the default EventBus, and only then redraws that list's adapter. Event
 * listeners therefore see the cache already updated.
 */
package app.money.ui

import nian.so.event.ScopeUpdateEvent
import nian.so.money.DreamSelectShow
import nian.so.money.MonthShow
import nian.so.money.TagShow
import nian.so.money.YearShow
import org.greenrobot.eventbus.EventBus

/**
 * 切换筛选项（梦想、月份、标签、年份）的选中状态，同步到 [MonthYearCache] 并通知范围更新。
 */
class ShowSelectAction(
    private val owner: MoneyFilterFragment,
    private val index: Int,
) : (Any?, Any?) -> Unit {
    /**
     * The second argument must be the item type of the chosen branch, or the cast throws
     * ClassCastException.
     */
    override fun invoke(arg1: Any?, arg2: Any?) {
        (arg1 as Number).toInt()
        val selected = arg2
        when (index) {
            0 -> {
            val selectedDream = selected as DreamSelectShow
            // Dreams match by id rather than by object, so a copy of the item still toggles its
            // chip in chipList.
            for (i in owner.chipList) {
                if (selectedDream.dream.id == i.dream.id) {
                    i.selected  = !i.selected
                }
            }
            val monthItems = MonthYearCache.monthItems
            // The cache is rebuilt from scratch, so afterwards it holds exactly the ids of the
            // chips selected now.
            monthItems.clear()
            for (i in owner.chipList) {
              if (i.selected) {
                  monthItems.add(i.dream.id)
              }
            }
            EventBus.getDefault().post(ScopeUpdateEvent())
            owner.chipAdapter?.notifyDataSetChanged()
        }
        1 -> {
            val selectedMonth = selected as MonthShow
            val monthItems = owner.gridList
            for (i in monthItems) {
                // Months match with ==, which uses equals. The whole grid, not just the toggled
                // item, is then passed to updateSelectedMonths.
                if (selectedMonth == i) {
                    i.selected  = !i.selected
                }
            }
            MonthYearCache.updateSelectedMonths(monthItems)
            EventBus.getDefault().post(ScopeUpdateEvent())
            owner.gridAdapter?.notifyDataSetChanged()
        }
        2 -> {
            val selectedTag = selected as TagShow
            val monthItems3 = owner.scopeList
            for (i in monthItems3) {
                if (selectedTag.name == i.name) {
                    i.selected  = !i.selected
                }
            }
            val pendingMonths = MonthYearCache.pendingMonths
            pendingMonths.clear()
            // This branch copies every tag in scopeList, selected or not. Readers of pendingMonths
            // must therefore check each item's selected flag.
            pendingMonths.addAll(monthItems3)
            EventBus.getDefault().post(ScopeUpdateEvent())
            owner.scopeAdapter?.notifyDataSetChanged()
        }
        else -> {
            val selectedYear = selected as YearShow
            for (i in owner.recentList) {
                if (selectedYear == i) {
                    i.selected  = !i.selected
                }
            }
            val monthItems4 = MonthYearCache.yearItems
            monthItems4.clear()
            for (i in owner.recentList) {
              if (i.selected) {
                  monthItems4.add(i.year)
              }
            }
            EventBus.getDefault().post(ScopeUpdateEvent())
            owner.recentAdapter?.notifyDataSetChanged()
        }
    }
    }
}
