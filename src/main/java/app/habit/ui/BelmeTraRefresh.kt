/*
 * Rebuilds and redraws the habit detail screen held by a DreamHabitFragment after its data is
 * loaded off the main thread. BelmeTraRefresh marks the fragment busy and suspends while
 * BelmeTraLoader runs on Dispatchers.Default. When asked, it then creates fresh adapters and
 * layout managers for the fragment's horizontal lists. If a dream menu is present, it fills the
 * texts, images and colours, shows or hides sections from the menu flags, and notifies every
 * adapter. The fragment's adapter fields are shared state: they are set during a reset or update
 * and reused on later plain refreshes.
 */
package app.habit.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ViewClickHandler
import app.clock.edit.DayCountAdapter
import android.graphics.Typeface
import nian.so.helper.visible as Y
import nian.so.helper.gone as y
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.ImageHelper
import nian.so.helper.daysDiff
import nian.so.helper.daysDiffPlus1
import nian.so.helper.getStrColor
import nian.so.helper.loadImage
import nian.so.helper.useAccentText
import org.threeten.bp.LocalDate

/**
 * Refresh the dream detail page: load data, bind adapters and update UI widgets.
 */
internal suspend fun BelmeTraRefresh(fragment: DreamHabitFragment, resetAdapter: Boolean, updateAdapter: Boolean) {
    // isBusy is raised here and cleared only at the end, so it covers the load and all view
    // updates.
    fragment.isBusy = true
    val dreamId = fragment.fragmentDreamId
    // withContext suspends until the loader has finished and then resumes on the caller's
    // dispatcher, so all view code below runs after the load.
    withContext(Dispatchers.Default) { BelmeTraLoader(fragment, dreamId).load() }

    // The menu is copied to a local val so the null checks below smart-cast it. Without a menu, no
    // list adapters are built.
    val menuSnapshot = fragment.dreamMenu

    if (resetAdapter || updateAdapter) {
        fragment.stepRecycler.apply {

            // In a horizontal grid the span count of 8 sets the number of rows. The layout manager
            // is replaced even when no menu exists to build an adapter.
            layoutManager = GridLayoutManager(context, 8, RecyclerView.HORIZONTAL, false)
            if (menuSnapshot != null) {
                fragment.calendarAdapter = DreamCalendarAdapter(
                    context,
                    menuSnapshot,
                    fragment.dayItems,
                    fragment.defaultFormatter,
                    fragment.refreshListener,
                    fragment.startDate
                )
                adapter = fragment.calendarAdapter
            }
        }

        if (menuSnapshot != null) {
            fragment.habitRecycler.apply {
                // Each DreamListAdapter gets its own StatsLabelUpdater index (0, 1, 2), which
                // keeps the three stats lists apart. Like the lists below, this one uses a
                // reversed horizontal layout, so item 0 sits at the trailing edge.
                fragment.scoreAdapter = DreamListAdapter(context, menuSnapshot, fragment.stepHabits, StatsLabelUpdater(fragment, 0))
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                adapter = fragment.scoreAdapter
            }

            fragment.contentLazy.value.apply {
                // This adapter is built with the habit list's context rather than the context of
                // its own RecyclerView.
                fragment.numberAdapter = DreamListAdapter(fragment.habitRecycler.context, menuSnapshot, fragment.habitDays, StatsLabelUpdater(fragment, 1))
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                adapter = fragment.numberAdapter
            }

            fragment.requireView().findViewById<RecyclerView>(R.id.chart_list).apply {
                fragment.createTimeAdapter = DreamListAdapter(fragment.habitRecycler.context, menuSnapshot, fragment.statsItems, StatsLabelUpdater(fragment, 2))
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                adapter = fragment.createTimeAdapter
            }

            fragment.requireView().findViewById<RecyclerView>(R.id.footer_list).apply {
                fragment.dayCountAdapter = DayCountAdapter(fragment.requireContext(), menuSnapshot, fragment.chartData, 1)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                adapter = fragment.dayCountAdapter
            }

            fragment.dayRecycler.apply {
                fragment.linkDayAdapter = DayCountAdapter(context, menuSnapshot, fragment.linkedStepDays, 3)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                adapter = fragment.linkDayAdapter
            }

            fragment.noteLazy.value.apply {
                fragment.numberSummaryAdapter = SummaryListAdapter(context, menuSnapshot, fragment.dayStats, fragment.startDate)
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                adapter = fragment.numberSummaryAdapter
            }

            // Click listeners are attached only when the adapters are rebuilt, so a plain refresh
            // leaves the earlier ones in place.
            fragment.fab.setOnClickListener(DreamInfoClickListener(fragment, 1))
            fragment.fab.setOnLongClickListener(ViewClickHandler(1, fragment))
            fragment.summaryText.setOnClickListener(DreamInfoClickListener(fragment, 2))
        }
    }

    // dreamMenu is read again after the loader ran, so the view block depends on the current menu
    // and not on whether a reset happened.
    val menuSnapshotForView = fragment.dreamMenu
    if (menuSnapshotForView != null) {
        val dream = fragment.dream
        fragment.footerViewLazy.value.apply { text = dream.name }
        fragment.actionTextLazy.value.apply {
            text = dream.desc
        }

        fragment.emptyViewLazy.value.apply { loadImage(dream.image) }
        fragment.toolbarLazy.value.apply {
            loadImage(
                dream.background,
                corner = ImageHelper.optionOfRoundCorner12
            )
        }

        // A blank startTime counts as starting today. finishedDays is daysDiffPlus1 from the start
        // date to today.
        val startDate = if (!menuSnapshotForView.startTime.isBlank()) LocalDate.parse(menuSnapshotForView.startTime) else LocalDate.now()
        val today = LocalDate.now()
        val finishedDays = startDate.daysDiffPlus1(today)

        if (menuSnapshotForView.hasEndTime) {
            val endDate = LocalDate.parse(menuSnapshotForView.endTime)
            val today2 = LocalDate.now()
            val diffToEnd = today2.daysDiff(endDate)
            val totalDays = startDate.daysDiffPlus1(endDate)

            // A non-negative diffToEnd picks the "in progress" text that shows the remaining days.
            // A negative value picks the "ended" text and shows its magnitude, so -3 is displayed
            // as 3.
            if (diffToEnd >= 0L) {
                fragment.subtitleLazy.value.text =
                    "已打卡 ${fragment.checkedDayOffsets.size} 天(${fragment.stepCount} 次)，已进行 $finishedDays 天，剩余 $diffToEnd 天"
            } else {
                fragment.subtitleLazy.value.text =
                    "打卡 ${fragment.checkedDayOffsets.size} 天(${fragment.stepCount} 次)，已结束 ${-diffToEnd} 天"
            }

            fragment.frequencyLazy.value.apply {
                // The frequency is shown as numerator times every denominator days. For example,
                // 1/2 reads "every 2 days, 1 time".
                text = "${startDate} - ${endDate.toString()}，共 $totalDays 天，每 ${menuSnapshotForView.frequency.denominator} 天 ${menuSnapshotForView.frequency.numerator} 次"
            }
        } else {
            fragment.subtitleLazy.value.text = "已打卡 ${fragment.checkedDayOffsets.size} 天(${fragment.stepCount} 次)，已进行 $finishedDays 天"

            fragment.frequencyLazy.value.apply {
                text = "${startDate} 起，每 ${menuSnapshotForView.frequency.denominator} 天 ${menuSnapshotForView.frequency.numerator} 次"
            }
        }
        if (fragment.stepHabits.isNotEmpty()) {
            // The first stepHabits item is cast to DayScore. Its score is multiplied by 100 before
            // formatting, so 0.75 is passed as 75.0.
            val weekStat = fragment.stepHabits.first() as DayScore
            fragment.titleLazy.value.apply { text = "${fragment.percentFormat.format(weekStat.score * 100)} (${weekStat.day})" }
            // The first linkedStepDays entry supplies the recent streak length. The progress text
            // is left unchanged when the list is empty.
            if (fragment.linkedStepDays.size > 0) {
                fragment.progressLazy.value.apply {
                    text = "最近连续 ${fragment.linkedStepDays[0].diff} 天，最长连续 ${fragment.maxLinkedLength} 天  "
                }
            }
        }

        // accentColor starts as the default colour and is replaced by the menu colour. Both
        // colours are used again below when the weekday headers are marked.
        val defaultColor = ContextCompat.getColor(fragment.requireContext(), R.color.to_black)
        var accentColor = defaultColor
        fragment.dreamMenu?.let {
            accentColor = it.color.getStrColor()
            fragment.fab.imageTintList = ColorStateList.valueOf(accentColor)
        }
        fragment.fab.run {
            Y()
            isEnabled = true
        }

        // These notify calls use the adapter fields from the latest reset or update, because a
        // plain refresh does not recreate them.
        fragment.scoreAdapter.notifyDataSetChanged()
        fragment.numberAdapter.notifyDataSetChanged()
        fragment.createTimeAdapter.notifyDataSetChanged()
        fragment.linkDayAdapter.notifyDataSetChanged()
        fragment.numberSummaryAdapter.notifyDataSetChanged()
        fragment.dayCountAdapter.notifyDataSetChanged()

        // summaryScope 0 to 3 picks the daily, weekly, monthly or yearly label. Any other value
        // shows "-".
        fragment.summaryText.text = when (fragment.summaryScope) {
            0 -> "每日"
            1 -> "每周"
            2 -> "每月"
            3 -> "每年"
            else -> "-"
        }

        // These views and both progress bars are hidden on every refresh, whatever the menu says.
        fragment.listLazy.value.visibility = View.GONE
        fragment.tagLazy.value.visibility = View.GONE
        fragment.colorLazy.value.visibility = View.GONE
        fragment.countLazy.value.visibility = View.GONE
        fragment.dateLazy.value.visibility = View.GONE
        fragment.requireView().findViewById<ProgressBar>(R.id.status_progress).visibility = View.GONE
        fragment.requireView().findViewById<ProgressBar>(R.id.share_progress).visibility = View.GONE

        // Y and y are the imported visible and gone helpers. showNumber and showNumberSummary are
        // compared with 1, while the other flags are booleans. A null menu hides the section.
        if (fragment.dreamMenu?.showNumber == 1) {
            fragment.weekLazy.value.Y()
        } else {
            fragment.weekLazy.value.y()
        }

        if (fragment.dreamMenu?.showNumberSummary == 1) {
            fragment.ratioLazy.value.Y()
        } else {
            fragment.ratioLazy.value.y()
        }

        if (fragment.dreamMenu?.showScore == true) {
            fragment.stepLazy.value.Y()
        } else {
            fragment.stepLazy.value.y()
        }

        if (fragment.dreamMenu?.showLink == true) {
            fragment.monthLazy.value.Y()
        } else {
            fragment.monthLazy.value.y()
        }

        if (fragment.dreamMenu?.showDayCount == true) {
            fragment.requireView().findViewById<View>(R.id.count_view).Y()
        } else {
            fragment.requireView().findViewById<View>(R.id.count_view).y()
        }

        if (fragment.dreamMenu?.habitCreateTime == true) {
            fragment.requireView().findViewById<View>(R.id.timeline_layout).Y()
        } else {
            fragment.requireView().findViewById<View>(R.id.timeline_layout).y()
        }

        val view = fragment.requireView()
        val weekDayViews = listOf(
            view.findViewById<TextView>(R.id.week_1),
            view.findViewById<TextView>(R.id.week_2),
            view.findViewById<TextView>(R.id.week_3),
            view.findViewById<TextView>(R.id.week_4),
            view.findViewById<TextView>(R.id.week_5),
            view.findViewById<TextView>(R.id.week_6),
            view.findViewById<TextView>(R.id.week_7)
        )
        // ISO dayOfWeek runs from Monday = 1 to Sunday = 7, so week_1 is matched to Monday. On a
        // Wednesday (3), index 2, which is week_3, is made bold and given the accent colour.
        val todayDow = LocalDate.now().dayOfWeek.value
        weekDayViews.forEachIndexed { idx, tv ->
            if (idx + 1 == todayDow) {
                tv.setTypeface(null, Typeface.BOLD)
                tv.useAccentText(accentColor)
            } else {
                tv.setTypeface(null, Typeface.NORMAL)
                tv.useAccentText(defaultColor)
            }
        }

        // The calendar is notified on every refresh. It scrolls to its last item only after a
        // reset or update, so a plain refresh keeps the user's scroll position.
        fragment.calendarAdapter.notifyDataSetChanged()
        if (resetAdapter || updateAdapter) fragment.stepRecycler.scrollToPosition(fragment.calendarAdapter.itemCount - 1)

        if (fragment.dreamMenu?.habitCreateTime == true) {
            // Six labels show the time-of-day range in five steps. With min 0 and max 36000, step
            // is 7200: label 5 shows 36000, labels 3 to 0 show 28800, 21600, 14400 and 7200, and
            // label 4 shows the minimum itself.
            val step = (fragment.maxSecondOfDay - fragment.minSecondOfDay) / 5
            fragment.requireView().findViewById<TextView>(R.id.time_label_5).text = DreamHabitFragment.formatSecondOfDay(fragment.maxSecondOfDay)
            fragment.requireView().findViewById<TextView>(R.id.time_label_4).text = DreamHabitFragment.formatSecondOfDay(fragment.minSecondOfDay)
            fragment.requireView().findViewById<TextView>(R.id.time_label_3).text = DreamHabitFragment.formatSecondOfDay(fragment.maxSecondOfDay - step)
            fragment.requireView().findViewById<TextView>(R.id.time_label_2).text = DreamHabitFragment.formatSecondOfDay(fragment.maxSecondOfDay - step * 2)
            fragment.requireView().findViewById<TextView>(R.id.time_label_1).text = DreamHabitFragment.formatSecondOfDay(fragment.maxSecondOfDay - step * 3)
            fragment.requireView().findViewById<TextView>(R.id.time_label_0).text = DreamHabitFragment.formatSecondOfDay(fragment.maxSecondOfDay - step * 4)
        }
    }

    // The busy flag is cleared whether or not a menu was present.
    fragment.isBusy = false
}
