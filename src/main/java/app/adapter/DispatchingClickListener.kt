/*
 * Routes a click on a list row to the screen or adapter that owns it, using a numeric type code to
 * choose the branch and the cast of target. The constructor fixes position, type and target for
 * each bound row, so one class serves many lists. The target must match the cast of its branch, or
 * onClick throws ClassCastException. Many branches update a selection field or item flag at
 * position, then refresh either directly with notifyDataSetChanged or by launching a coroutine on
 * the target.
 */
package app.adapter

import android.view.View
import app.clock.edit.WeekFragment
import app.clock.edit.WeekLoadCoroutine
import app.dream.ui2.ImportFragment
import app.dream.ui2.ImportFragment2
import app.dream.ui2.RecyclerRefreshContinuation
import app.dream.ui2.ValueAdapterRefreshContinuation
import app.dream.ui3.CalendarFragment
import app.dream.ui3.DreamListAdapter
import app.dream.ui3.DreamListFragment
import app.dream.ui3.DreamsListFragment
import app.dream.ui3.postDreamSelected
import app.dream.ui3.StepItemActions
import app.habit.ui.DreamCalendarAdapter
import app.step.StepActionHandler
import app.step.edit.StepImageAdapter
import app.tag.TagListAdapter
import kotlinx.coroutines.launch
import nian.so.view.DreamSelected
import nian.so.view.DreamShow
import nian.so.helper.toImageViewPageA
import nian.so.view.DreamMergeActivity
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.StepShareCardA
import progress.ui.DayGridAdapter
import progress.ui.TagAdapter

/**
 * position is the adapter position at bind time, type picks the branch in onClick, and target is
 * the object that branch casts to.
 */
class DispatchingClickListener(
    val position: Int,
    val type: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // else covers every type not listed, so any unexpected code ends up treating target as a
        // MultiTypeAdapter2 for the year picker.
        when (type) {
            0 -> {
                val timeline = target as DreamTimelineFragment
                // The highlighted day is set before the coroutine starts, so the
                // notifyDataSetChanged at the end of OpenHistoryDayCoroutine redraws that day in
                // the accent colour.
                timeline.selectedIndex = position
                val localDate = timeline.blockBars[position].localDate
                timeline.launch { OpenHistoryDayCoroutine(timeline, localDate).invoke() }
            }
            1 -> {
                val week = target as WeekFragment
                week.todayIndex = position
                val dayBar = week.dayBars[position]
                val localDate = dayBar.localDate
                // The week is loaded only on the first click; later clicks just move todayIndex.
                if (!week.loaded) {
                    week.loaded = true
                    week.launch { week.WeekLoadCoroutine(true) }
                }
            }
            2 -> {
                val adapter = target as DreamCalendarAdapter

                adapter.dayClick.invoke(position)
            }
            3 -> {
                val handler = target as MultiTypeAdapter2
                (handler.listener as ActionHandler).invoke(position)
            }
            4 -> {
                val adapter = target as TagAdapter
                (adapter.onTagClick as (Int) -> Any?).invoke(position)
            }
            5 -> {
                val adapter = target as DayGridAdapter

                adapter.clickListener.invoke(position)
            }
            6 -> {
                val adapter = target as TagListAdapter
                // Passes the tag object itself rather than its index.
                adapter.onTagClick(adapter.tags[position])
            }
            7 -> {
                val adapter = target as StepImageAdapter

                adapter.activity.toImageViewPageA(adapter.imageUrls, position, true, false, adapter.stepId)
            }
            8 -> {
                val adapter = target as ImportFragment2

                val pendingItems = adapter.pendingItems

                // Flips the selected flag of the clicked item in place, then launches a refresh so
                // the list shows the new state.
                val selected = (pendingItems[position] as DreamSelected).selected
                (pendingItems[position] as DreamSelected).selected = selected.not()

                val refresh = ValueAdapterRefreshContinuation(adapter, null)
                adapter.launch { refresh.invokeSuspend(Unit) }

            }
            9 -> {
                val fragment = target as ImportFragment

                val list = fragment.items

                val selected = (list[position] as DreamSelected).selected
                (list[position] as DreamSelected).selected = selected.not()

                val refresh = RecyclerRefreshContinuation(fragment, null)
                fragment.launch { refresh.invokeSuspend(Unit) }
            }
            10 -> {
                val fragment = target as CalendarFragment

                fragment.selectedIndex = position

                fragment.loadDay(fragment.dayItems[position].localDate, false)
            }
            11 -> {
                val fragment = target as DreamListFragment

                // Makes the list single-select: only the item at position ends up selected and
                // every other item is cleared.
                val list = fragment.items

                list.forEachIndexed { index, dreamShow ->
                    (list[index] as DreamShow).selected = index == position
                }

                fragment.launch { fragment.postDreamSelected(position) }
            }
            12 -> {
                val activity = target as DreamMergeActivity

                // mergeCandidates holds one flag per row, and only the clicked one is set true;
                // for example, position 2 of 4 gives false, false, true, false.
                val mergeCandidates = activity.mergeCandidates

                mergeCandidates.indices.forEach { i ->
                    mergeCandidates[i] = i == position
                }

                activity.adapter.notifyDataSetChanged()
            }
            13 -> {
                // This branch toggles only the clicked item, so several items can stay selected at
                // once.
                val fragment = target as DreamsListFragment

                fragment.items.forEachIndexed { i, item ->
                    if (i == position) (item as DreamShow).selected = item.selected.not()
                }
                fragment.adapter.notifyDataSetChanged()
            }
            14 -> {
                val activity = target as DreamStepsOfTodoActivity
                activity.showDeleteDialog(position)
            }
            15 -> {
                val fragment = target as StepShareCardA

                // pageIndex changes before the notify so the list redraws with the new page
                // marked, then the pager jumps there without animation.
                fragment.pageIndex = position

                fragment.recyclerViewLazy.value.adapter?.notifyDataSetChanged()

                fragment.pager.setCurrentItem(position,false)
            }
            16 -> {
                val handler = target as MultiTypeAdapter2
                // Reaches the picker fragment through the adapter's listener; the clicked month
                // becomes selectedMonth and every other month item is cleared.
                val fragment = (handler.listener as StepActionHandler).host as app.dream.ui3.YearMonthPickerFragment

                fragment.monthItems.forEachIndexed { i, item ->
                    item.selected = (i == position)

                    if (item.selected) {
                        fragment.selectedMonth = item.month
                    }
                }

                fragment.monthsRV.adapter?.notifyDataSetChanged()
            }
            else -> {
                val handler = target as MultiTypeAdapter2
                // Same single-select pattern as type 16, applied to the year items and
                // selectedYear.
                val fragment = (handler.listener as StepItemActions).owner as app.dream.ui3.YearMonthPickerFragment

                fragment.yearItems.forEachIndexed { i, item ->
                    item.selected = (i == position)

                    if (item.selected) {
                        fragment.selectedYear = item.year
                    }
                }

                fragment.yearsRV.adapter?.notifyDataSetChanged()
            }
        }
    }
}
