/*
 * Turns a click into one of thirty actions chosen by the kind fixed at construction: kinds 0 to 28
 * each have a branch, and every other value reaches the last one. Each branch casts target and arg
 * to the pair it expects, and kinds 2 and 20 put the receiver in arg. The branch then forwards the
 * item or holder position to a callback held by an adapter, updates selection on a fragment and
 * reloads, posts an event, or opens a tool screen, popup menu or dialog. The listener keeps no
 * state of its own, and all changes are made on the objects it was given.
 */
package app.carton.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.calendar.CalendarListFragment
import app.calendar.DateActionListener
import app.actions.ResultMenuHandler
import app.calendar.MenstruationCalendarFragment
import app.calendar.MenstruationRecordBottomDialog
import app.clock.edit.DayCountAdapter
import app.clock.edit.MultiTypeListAdapter
import app.clock.edit.SummaryAdapter
import app.colorpick.ChinaColorListLambda
import app.colorpick.ColorViewHolder
import app.colorpick.ColorViewHolder2
import app.countdown.ui.CalendarFragment
import app.countdown.ui.CountDownCalendarShow
import app.countdown.ui.CountDownListFragment
import app.countdown.ui.CountDownRecyclerViewAdapter
import app.countdown.ui.CountDownViewHolder
import app.dashboard.IntroDayAdapter
import app.dashboard.StepEditFragment
import app.habit.ui.DreamCalendarAdapter
import app.habit.ui.DreamCallback
import app.habit.ui.DreamHabitAdapter
import app.habit.ui.HabitCalendarFragment2
import app.habit.ui.HabitCheckinFragment
import app.habit.ui.HabitCountAdapter
import app.habit.ui.HabitDayCountShow
import app.habit.ui.SummaryListAdapter
import app.money.ui.CartonItem
import app.money.ui.MoneyBookAdapter
import app.money.ui.StepListAdapter
import app.money.ui.StepMoneyFragment
import app.util.showToast
import com.google.android.material.timepicker.MaterialTimePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.carton.CartonShow
import nian.so.carton.ItemOfCartonShow
import nian.so.carton.TagUseShow
import nian.so.clock.ClockSummaryItemShow
import nian.so.date.CountDownItemShow
import nian.so.event.NianStringEvent
import nian.so.habit.HabitCountShowItem
import nian.so.habit.HabitDreamWrapper
import nian.so.habit.HabitInfo
import nian.so.habit.LinkedStepDay
import nian.so.habit.NewHabitActivity
import nian.so.habit.NumberSummaryStepShow
import nian.so.helper.ThemeStore
import nian.so.helper.colorButtons
import nian.so.helper.dfHH_MM
import nian.so.helper.showKeyboard
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.toTag
import nian.so.helper.toToolCenter
import nian.so.introspect.IntroDayItemShow
import nian.so.menstruation.MenstruationWithId
import nian.so.money.MoneyBookShowItem
import nian.so.money.MoneyItemSheetMonthItem
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

// Click listener shared by several screens; [kind] selects the action.
class DispatchClickListener(val target: Any, val arg: Any?, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Every branch uses unchecked as-casts, so a listener built with objects that don't match
        // its kind throws ClassCastException on the first click rather than at construction.
        when (kind) {
            0 -> {
                val fragment = target as DreamListFragment
                val item = arg as CartonShow
                // Set only when some dream in allDreams has the tapped id; if none does,
                // selectedIndex and tagItems stay untouched.
                var indexChanged = false
                fragment.allDreams.forEachIndexed { index, dream ->
                    if (dream.id == item.id) {
                        // Tapping a different dream selects its index, and tapping the selected
                        // one again clears it to -1. For example, with selectedIndex 2 a tap on
                        // index 2 gives -1, and a second tap gives 2 again.
                        if (index != fragment.selectedIndex) {
                            fragment.selectedIndex = index
                        } else {
                            fragment.selectedIndex = -1
                        }
                        indexChanged = true
                    }
                }
                // tagItems is emptied before loadDreams runs, and neither step happens for an
                // unmatched id.
                if (indexChanged) {
                    fragment.tagItems.clear()
                    fragment.loadDreams()
                }
            }
            1 -> {
                val fragment = target as DreamListFragment
                val item = arg as ItemOfCartonShow
                // Opens the item-creation tool with item.pid, also passing item.sid as stepId.
                fragment.activity?.toToolCenter("createItemOfCarton", item.pid, stepId = item.sid)
            }
            // Roles are swapped here: target is the tapped tag and arg is the fragment that owns
            // the list.
            2 -> {
                val tagItem = target as TagUseShow
                val fragment = arg as TagSelectFragment
                // A blank tag name does nothing, not even a refresh.
                if (!tagItem.name.isBlank()) {
                    val selectedId = tagItem.id
                    // Matching is by name, not id, so every tag sharing the tapped name is marked
                    // selected and all others are cleared. Copies replace the entries in place.
                    fragment.tags.forEachIndexed { index, tag ->
                        if (tag.name == tagItem.name) {
                            fragment.tags[index] = tag.copy(selected = true)
                        } else {
                            fragment.tags[index] = tag.copy(selected = false)
                        }
                    }
                    val mRecyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    mRecyclerView.adapter?.notifyDataSetChanged()
                    // post queues the sender on the view's message queue, so it runs after this
                    // click returns. It is invoked with the id captured from the tapped tag.
                    mRecyclerView.post { CartonIdEventSender(selectedId)() }
                }
            }
            3 -> {
                val fragment = target as CartonListFragment
                val tagItem = arg as TagUseShow
                // Unlike kind 2, this toggles: each item with the tapped name gets the opposite of
                // the tapped object's own selected flag, while other items keep theirs, so several
                // can be selected at once.
                fragment.items.forEachIndexed { index, tag ->
                    if (tag.name == tagItem.name) {
                        fragment.items[index] = tag.copy(selected = !tagItem.selected)
                    }
                }
                val mRecyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
                mRecyclerView.adapter?.notifyDataSetChanged()
                // The selected names are joined with single spaces, so selected A and C give "A
                // C", and the result is posted with code 177.
                val str = fragment.items
                    .filter { it.selected }
                    .map { it.name }
                    .joinToString(" ")

                EventBus.getDefault().post(NianStringEvent(177, str))
            }
            4 -> {
                val fragment = target as TagPickerFragment
                val tagUseShow = arg as CartonShow
                // The tapped category becomes the only selected one of the move picker.
                fragment.launch { loadCartonsTask(fragment, tagUseShow) }
            }
            5 -> {
                val fragment = target as SummaryAdapter
                val item = arg as ClockSummaryItemShow
                // Kinds 5 to 8 only forward the tapped item or position to a callback the adapter
                // holds.
                fragment.owner(item)
            }
            6 -> {
                val fragment = target as MultiTypeListAdapter
                // The position is read at click time from adapterPosition, which RecyclerView
                // reports as NO_POSITION (-1) when the holder is not bound to adapter data.
                val holder = arg as ColorViewHolder
                (fragment.primaryListener as ChinaColorListLambda)(holder.adapterPosition)
            }
            7 -> {
                val fragment = target as MultiTypeAdapter
                // Works like kind 6, but goes through the adapter's untyped extra, cast to a
                // one-argument function.
                val holder = arg as ColorViewHolder2
                (fragment.extra as (Any?) -> Any?).invoke(holder.adapterPosition)
            }
            8 -> {
                val fragment = target as CountDownRecyclerViewAdapter
                val item = arg as CountDownItemShow
                fragment.listener.invoke(item)
            }
            9 -> {
                val fragment = target as CountDownListFragment
                val holder = arg as CountDownViewHolder
                val position = holder.adapterPosition
                val anchor = holder.container
                // The popup is anchored to the holder's container, and ResultMenuHandler receives
                // the position captured at this click together with the fragment.
                val popup = PopupMenu(anchor.context, anchor)
                popup.menuInflater.inflate(R.menu.menu_1b, popup.menu)
                popup.setOnMenuItemClickListener(ResultMenuHandler(position, 1, fragment))
                popup.show()
            }
            10 -> {
                // CalendarFragment
                val fragment = target as CalendarFragment
                val position = arg as CountDownCalendarShow
                val countdown = position.event
                // A calendar cell without an event does nothing; otherwise the countdown editor
                // opens for that event's id.
                if (countdown != null) {
                    fragment.requireActivity().toToolCenter("countdown_edit", dreamId = countdown.id)
                }
            }
            11 -> {
                val fragment = target as CalendarFragment
                val localDate = arg as LocalDate?
                if (localDate != null) {
                    fragment.requireActivity().toToolCenter("countdown_new", date = localDate.toString())
                }
            }
            12 -> {
                val fragment = target as DreamCalendarAdapter
                val localDate = arg as LocalDate
                // Only the month is forwarded, so every day of a month produces the same callback
                // argument.
                val month = YearMonth.from(localDate)
                fragment.monthClick.invoke(month)
            }
            13 -> {
                val fragment = target as HabitCountAdapter
                val item = arg as HabitCountShowItem
                fragment.clickListener.invoke(item)
            }
            14 -> {
                val fragment = target as DayCountAdapter
                val item = arg as HabitDayCountShow
                (fragment.onItemClick as DreamCallback).invoke(item)
            }
            15 -> {
                val fragment = target as HabitCheckinFragment
                val habit = arg as HabitInfo
                // The tag screen gets the habit's stepId and tags, but the dreamId comes from the
                // fragment.
                fragment.requireActivity().toTag(habit.stepId, habit.tags, dreamId = fragment.dreamId)
            }
            16 -> {
                val fragment = target as DayCountAdapter
                val item = arg as LinkedStepDay
                (fragment.onItemClick as DreamCallback).invoke(item)
            }
            17 -> {
                val fragment = target as SummaryListAdapter
                val item = arg as NumberSummaryStepShow
                (fragment.onItemClick as DreamCallback).invoke(item)
            }
            18 -> {
                val fragment = target as HabitCalendarFragment2
                val item = arg as HabitDreamWrapper
                // The id is taken from the wrapper's dream before fragment.launch, and the
                // launched block only passes it to openBelmeTra.
                val dreamId: Long = item.dream.id
                fragment.launch {
                    fragment.openBelmeTra(dreamId)
                }
            }
            19 -> {
                val fragment = target as DreamHabitAdapter
                val item = arg as HabitDreamWrapper
                fragment.itemClickListener.invoke(item)
            }
            20 -> {
                // Roles are swapped again: target is the time picker and arg is the activity that
                // stores the time.
                val picker = target as MaterialTimePicker
                val fragment = arg as NewHabitActivity
                // Only hour and minute are read, so the stored LocalTime has zero seconds. The
                // label then shows that stored value formatted with dfHH_MM.
                fragment.time = LocalTime.of(picker.hour, picker.minute)
                fragment.timeView.text = fragment.time.format(dfHH_MM).toString()
            }
            21 -> {
                val adapter = target as IntroDayAdapter
                val item = arg as IntroDayItemShow
                (adapter.onDayClick)(item)
            }
            22 -> {
                // StepEditFragment
                val fragment = target as StepEditFragment
                val editText = arg as EditText
                // The keyboard for the given EditText is requested inside runDelayed, not directly
                // in the click.
                fragment.runDelayed {
                    editText.showKeyboard()
                }
            }
            23 -> {
                val fragment = target as MenstruationCalendarFragment
                val localDate = arg as LocalDate
                // A date without a record shows either a distance or a dialog, while a date with a
                // record opens that record.
                var stepSum = fragment.viewModel.findRecordOn(localDate)
                if (stepSum == null) {
                    // Only dates strictly after today count as future. For example, today plus 3
                    // days gives a toast with 3, while today itself falls through to the dialog
                    // with a distance of 0 days.
                    if (localDate.isAfter(fragment.today)) {
                        val day = ChronoUnit.DAYS.between(fragment.today, localDate).toInt()
                        showToast(0, "距离 $day 天")
                    } else {
                        val day = ChronoUnit.DAYS.between(localDate, fragment.today)
                        val dateString = dfYYYY_MM_DD_.format(localDate)
                        // The positive button passes kind 0 and the negative button kind 1 to
                        // DateActionListener for the same date. The buttons are coloured with the
                        // stored accent colour.
                        AlertDialog.Builder(fragment.requireActivity(), R.style.NianAlertDialogTheme)
                            .setTitle("补录")
                            .setMessage("在 $dateString 补录，距今 $day 天")
                            .setPositiveButton("记录开始", DateActionListener(fragment, localDate, 0))
                            .setNegativeButton("记录", DateActionListener(fragment, localDate, 1))
                            .create()
                            .colorButtons(ThemeStore.storeAccentColor)
                            .show()
                    }
                } else {
                    // The bottom dialog gets the record's id under the key "stepId" in its
                    // arguments; kind 24 opens it the same way from the list screen.
                    val activity = fragment.requireActivity()
                    val stepId = stepSum.id
                    val dialog = MenstruationRecordBottomDialog()
                    val bundle = Bundle()
                    bundle.putLong("stepId", stepId)
                    dialog.arguments = bundle
                    dialog.show(activity.supportFragmentManager, "MenstruationRecordBottomDialog")
                }
            }
            24 -> {
                // CalendarListFragment
                val fragment = target as CalendarListFragment
                val item = arg as MenstruationWithId
                val activity = fragment.requireActivity()
                val stepId = item.id
                val dialog = MenstruationRecordBottomDialog()
                val bundle = Bundle()
                bundle.putLong("stepId", stepId)
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, "MenstruationRecordBottomDialog")
            }
            25 -> {
                val fragment = target as MoneyBookAdapter
                val item = arg as MoneyBookShowItem
                fragment.listener.invoke(item)
            }
            26 -> {
                val fragment = target as MultiTypeAdapter
                val item = arg as MoneyItemSheetMonthItem
                (fragment.extra as (Any?) -> Any?).invoke(item)
            }
            27 -> {
                val fragment = target as StepListAdapter
                val item = arg as CartonItem
                // onSelect is nullable, so when no handler is set the tap does nothing.
                fragment.onSelect?.invoke(item)
            }
            28 -> {
                val fragment = target as StepMoneyFragment
                val date = arg as LocalDate
                // Tapping the day that is already selected does not reload; loadData runs only
                // after selectedDate changes.
                if (fragment.selectedDate != date) {
                    fragment.selectedDate = date
                    fragment.loadData()
                }
            }
            else -> {
                // Every kind not listed above, including any number above 28 or below 0, lands
                // here and must carry a YearMonth. It reloads only when that month differs from
                // selectedMonth.
                val fragment = target as StepMoneyFragment
                val date = arg as YearMonth
                if (fragment.selectedMonth != date) {
                    fragment.selectedMonth = date
                    fragment.loadData()
                }
            }
        }
    }
}
