/*
 * Turns one integer `kind` into the click or callback behaviour of many screens, so one function
 * type can stand in for many different lambdas. Each branch casts the stored receiver to the
 * fragment it serves and the argument to the type that branch expects, then runs that screen's
 * action. A wrong pairing of kind, receiver and argument fails with a ClassCastException. Most
 * branches return Unit, but kind 6 returns a Boolean and kind 7 returns a nullable ReminderShow.
 * Work that suspends is launched on the fragment's own scope or on its view model's scope.
 */
package app.actions

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.carton.ui.DismissClickListener
import app.countdown.ui.formatDuration
import app.dashboard.DateSwitchCoroutine
import app.dashboard.showHintAfterDelayJob
import app.money.ui.adapterRefreshCoroutine
import progress.ui.ScrollToIndexCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.R
import nian.so.chattext.ChatTextShow
import nian.so.clock.ClockSummaryItemShow
import nian.so.clock.ClockTimeShowItem
import nian.so.date.CountDownItemShow
import nian.so.event.NormalDreamPickDateEvent
import nian.so.habit.HabitCountShowItem
import nian.so.habit.ReminderShow
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.openUrl
import nian.so.helper.toToolCenter
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.money.MoneyBookShowItem
import nian.so.money.MoneySummaryShowItem
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

/**
 * The receiver is stored untyped and cast only inside the branch chosen by `kind`, so the caller
 * must pair each kind with the matching fragment.
 */
class ClickHandlerAdapter(private val kind: Int, private val receiver: Any?) : (Any?) -> Any? {
    /**
     * Each branch ends in an explicit value, so the `when` expression is the function's result.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val position = (p1 as Number).toInt()
            val receiver= receiver as ChatFragment
            // The item at this position must be a ChatTextShow, or the cast throws before any
            // refresh is launched.
            val tmp = receiver.items[position] as ChatTextShow
            receiver.launch {
                receiver.refreshChatListCoroutine(tmp)
            }
            Unit
        }
        1 -> {
            val it = (p1 as Number).toLong()
            val receiver= receiver as ChatFragment
            receiver.launch {
                // The chat is deleted on the IO dispatcher, and colours are reapplied only after
                // the deletion has returned.
                withContext(Dispatchers.IO) {
                    receiver.deleteChat(it)
                }
                receiver.applyColors()
            }
            Unit
        }
        2 -> {
            val clockTag = p1 as ClockSummaryItemShow
            val receiver= receiver as app.clock.edit.BelmeTraFragment2
            run {
                // The tapped tag is written to ClockFilterScopeStore before the TagFilterFragment
                // sheet is created and shown.
                nian.so.clock.ClockFilterScopeStore.tagFilter = clockTag.tag
            }
            app.clock.edit.TagFilterFragment().show(
                    receiver.childFragmentManager,
                    "ClockSummaryBottomListFragment"
            )
            Unit
        }
        3 -> {
            val e = p1 as ClockTimeShowItem
            val receiver= receiver as app.clock.edit.ClockStatsFragment
            e.count
            Unit
        }
        4 -> {
            val e = p1 as CountDownItemShow
            val receiver= receiver as app.countdown.ui.CountDownListFragment
            val diff = e.diff
            val color = e.color
            // formatDuration returns a pair, used here as a tip line and a day string.
            val (tip, dayString) = formatDuration(diff)

            val message = if (!e.repeat) {
                "$tip\n$dayString"
            } else {
                // Repeating items add a second block: the whole days from startDate to today,
                // formatted the same way. For example, a start date 40 days ago gives "起始至今 40 天"
                // followed by both parts of formatDuration(40).
                val (days, s) = e.startDate.until(LocalDate.now(), ChronoUnit.DAYS).let {
                    Pair(it, formatDuration(it))
                }
                "$tip\n$dayString\n" +
                        "------\n" +
                        "起始至今 $days 天\n" +
                        "${s.first}\n${s.second}"
            }

            // A blank colour falls back to the theme accent colour. Any other value must be in a
            // format that Color.parseColor accepts, or it throws.
            val colorInt = if (color.isBlank()) ThemeStore.storeAccentColor else Color.parseColor(color)
            AlertDialog.Builder(receiver.requireActivity(), R.style.DemonAlertDialog)
                    .setTitle("其他格式")
                    .setMessage(message)
                    .setPositiveButton("知道了", DismissClickListener)
                    .create()
                    .colorButtons(colorInt)
                    .show()
            Unit
        }
        5 -> {
            val item = p1 as HabitCountShowItem
            val receiver= receiver as app.habit.ui.HabitCountShowFragment
            // hasData acts as a guard, so a second click is ignored until loadData has returned.
            if (!receiver.hasData) {
                receiver.hasData = true

                // When showMonth is true, January 1 of the item's year is added to the selection.
                // Otherwise every selected date in that year is removed.
                if (item.showMonth) {
                    receiver.selectedItems.add(LocalDate.of(item.year, 1, 1))
                } else {
                    receiver.selectedItems.removeAll { it.year == item.year }
                }

                receiver.loadData()
                receiver.hasData = false
            }
            Unit
        }
        6 -> {
            val dream = p1 as Dream

            val receiver= receiver as app.habit.ui.RequestLauncher

            // Returns false when sExt2 is null or the parsed menu has no reminder. Otherwise it
            // returns true unless the dream is finished or the menu's end date is before today.
            fun Dream.hasReminder(): Boolean {
                if (this.sExt2 == null) return false

                val menu = app.habit.ui.HabitReminderUtils.parseMenu(this.sExt2)
                val now = LocalDate.now()
                var isEnd = false
                if (menu.hasEndTime) {
                    // A dream whose end date is today still counts as not ended, because isBefore
                    // excludes equality.
                    isEnd = LocalDate.parse(menu.endTime).isBefore(now)
                }
                return if (!menu.hasReminder) {
                    false
                } else {
                    !(dream.finish || isEnd)
                }
            }

            dream.hasReminder()
        }
        7 -> {
            val dream = p1 as Dream

            val receiver= receiver as app.habit.ui.RequestLauncher

            // Reminder times on the configured weekdays within the frequency window, earliest first.
            fun Dream.getReminderTime(): ReminderShow? {
                // The window runs from tomorrow through today plus the frequency's denominator,
                // both ends included. If today is a Monday and the denominator is 7, Tuesday
                // through the next Monday are checked. A weekday set containing "3" then yields
                // Wednesday at the reminder's hour and minute.
                val menu = app.habit.ui.HabitReminderUtils.parseMenu(this.sExt2)
                val denominator = menu.frequency.denominator
                val reminderTime = menu.reminderTime
                val today = LocalDate.now()
                val lastDay = today.plusDays(denominator.toLong())
                var day = today.plusDays(1L)
                val weekday = menu.reminderTime!!.weekday
                val times = ArrayList<LocalDateTime>()
                while (!day.isAfter(lastDay)) {
                    // The day is matched by its ISO day-of-week number as a string, with Monday as
                    // "1" and Sunday as "7".
                    if (weekday.contains(day.dayOfWeek.value.toString())) {
                        val time = LocalDateTime.of(day, LocalTime.of(reminderTime!!.hour, reminderTime.minute))
                        times.add(time)
                    }
                    day = day.plusDays(1L)
                }
                times.sortBy { it }
                // A denominator of 0 or below, or no matching weekday in the window, leaves the
                // list empty, and the result is null.
                return if (times.isNotEmpty()) ReminderShow(this, times.first()) else null
            }

            dream.getReminderTime()
        }
        8 -> {
            val l = (p1 as Number).toLong()
            val receiver= receiver as app.dashboard.CommonPhraseFragment
            val tmp = receiver.viewModel
            // Both this job and the next one run in viewModelScope, so they are cancelled when the
            // view model is cleared, not when the view is destroyed.
            tmp.viewModelScope.launch {
                showHintAfterDelayJob(l, tmp)
            }
            Unit
        }
        9 -> {
            val L = (p1 as Number).toLong()
            val receiver= receiver as app.dashboard.CommonPhraseFragment
            val tmp = receiver.viewModel
            tmp.viewModelScope.launch {
                app.dashboard.IntrospectViewModel.refreshDream(tmp, L)
            }
            Unit
        }
        10 -> {
            val localDate = p1 as LocalDate
            val receiver= receiver as app.dashboard.IntrospectCalendarFragment
            // The view model gets the new date synchronously, before DateSwitchCoroutine is
            // launched on the fragment's scope.
            receiver.viewModel.setDate(localDate)
            receiver.launch {
                DateSwitchCoroutine(localDate)
            }
            Unit
        }
        11 -> {
            val pos = (p1 as Number).toInt()
            val receiver= receiver as nian.so.introspect.IntrospectBelmeTraFragment
            // Requires the data to be loaded and pos to be in range.
            val it = receiver.vm.data.value!![pos].id
            // Opens the step editor for the tapped entry, passing its step id and list position as
            // arguments.
            app.dashboard.StepEditFragment().apply {
                arguments = Bundle().apply {
                    putLong("stepId", it)
                    putInt("position", pos)
                }
            }.show(receiver.childFragmentManager, "menu")
            Unit
        }
        12 -> {
            val pos = (p1 as Number).toInt()
            val receiver= receiver as nian.so.introspect.IntrospectBelmeTraFragment
            Unit
        }
        13 -> {
            val pos = (p1 as Number).toInt()
            val receiver= receiver as app.link.sort.LinkFragment
            // If the links have not been loaded yet, the safe call skips the tap and nothing
            // happens.
            receiver.viewModel.links.value?.get(pos)?.let {
                receiver.requireActivity().openUrl(it.show.url)
            }
            Unit
        }
        14 -> {
            val position = (p1 as Number).toInt()
            val receiver= receiver as app.link.sort.LinkFragment
            // Opens LinkEditFragment2 for the link at this position, passing its id as "stepId"
            // and the position as "position".
            receiver.viewModel.links.value?.get(position)?.let {
                val id = it.id
                app.link.sort.LinkEditFragment2().apply {
                    arguments = Bundle().apply {
                        putLong("stepId", id)
                        putInt("position", position)
                    }
                }.show(receiver.childFragmentManager, "menu")
            }
            Unit
        }
        15 -> {
            val it = p1 as MoneyBookShowItem
            val receiver= receiver as app.money.ui.MoneyBookFragment
            receiver.launch {
                // The refresh for the tapped money book runs on the fragment's coroutine scope.
                adapterRefreshCoroutine(receiver, it)
            }
            Unit
        }
        16 -> {
            val it = p1 as MoneySummaryShowItem
            val receiver= receiver as app.money.ui.StepMoneyFragment
            Unit
        }
        17 -> {
            val date = p1 as LocalDate
            val receiver= receiver as app.dream.ui.DreamCalendarFragment
            App.instance.showToast(date.toString())
            // The date goes to every subscriber of the default EventBus as a
            // NormalDreamPickDateEvent, after a toast shows it.
            EventBus.getDefault().post(NormalDreamPickDateEvent(date))
            Unit
        }
        18 -> {
            val month = p1 as YearMonth
            val receiver= receiver as progress.ui.ProgressCalendarFragment
            Unit
        }
        19 -> {
            val date = p1 as LocalDate
            val receiver= receiver as progress.ui.ProgressCalendarFragment
            // indexOfFirst returns -1 when no dream has this date. In that case only the toast
            // appears, and no scroll is launched.
            val position = receiver.dreams.indexOfFirst {
                it.date == date
            }
            App.instance.showToast(date.toString())
            if (position >= 0) {
                receiver.launch {
                    ScrollToIndexCoroutine(receiver, position)
                }
            }
            Unit
        }
        20 -> {
            val pos = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressCalendarFragment
            // When the fragment is not attached, activity is null and the navigation is skipped.
            receiver.activity?.toToolCenter("progressDetail", pos)
            Unit
        }
        21 -> {
            val it = p1 as Step
            val receiver= receiver as progress.ui.ProgressDetailFragment
            progress.ui.ProgressStepFragment().apply {
                // The step sheet receives both the tapped step's id and the fragment's dreamId.
                arguments = bundleOf(
                        "stepId" to it.id.toLong(),
                        "dreamId" to receiver.dreamId
                )
            }.show(receiver.childFragmentManager, "infoBottomSheet")
            Unit
        }
        22 -> {
            val it = p1 as String
            val receiver= receiver as progress.ui.ProgressListFragment
            Unit
        }
        23 -> {
            val it = p1 as String
            val receiver= receiver as progress.ui.ProgressListFragment
            Unit
        }
        24 -> {
            val id = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressListFragment
            // Opens the "progressCreate" tool page with the given id, or does nothing when the
            // fragment has no activity.
            receiver.activity?.toToolCenter("progressCreate", id)
            Unit
        }
        25 -> {
            val id = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressListFragment
            Unit
        }
        26 -> {
            val id = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressListFragment
            // Only ProgressShow rows are searched, and the row must belong to the dream with this
            // id.
            val it = receiver.items.filterIsInstance<nian.so.progress.ProgressShow>().find {
                it.pDream.dream.id == id
            }
            if (it != null) {
                // A progress whose step count already equals the menu total only shows a toast.
                // For example, a total of 10 with 10 steps stops here, while 9 steps adds one
                // more.
                if (it.pDream.menu.total == it.steps.size.toLong()) {
                    App.instance.showToast("已完成")
                } else {
                    // After addStep supplies the new step, its id is passed to an InfoSheetOpener
                    // built for this id and fragment.
                    progress.ui.ProgressViewModel.addStep(it.pDream.dream.id) { step -> progress.ui.InfoSheetOpener(id, receiver, 0)(step.id) }
                }
            }
            Unit
        }
        27 -> {
            val id = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressListFragment
            val it = receiver.items.filterIsInstance<nian.so.progress.ProgressShow>().find {
                it.pDream.dream.id == id
            }
            if (it != null) {
                // Navigation to "progressDetail" happens only if the id matches a row in the
                // current list.
                receiver.activity?.toToolCenter("progressDetail", id)
            }
            Unit
        }
        28 -> {
            val id = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressListFragment
            Unit
        }
        else -> {
            val progressId = (p1 as Number).toLong()
            val receiver= receiver as progress.ui.ProgressListFragment
            Unit
        }
    }
}
