/*
 * Turns a date picked in a Material date picker into a LocalDate and hands it to whichever screen
 * created the picker. The kind value casts target to one of eight screen types, and the tag
 * chooses a field on that screen. Most branches then call the screen's own refresh method. The
 * money filter also stores the range in MonthYearCache and posts a ScopeUpdateEvent. The life box
 * branch keeps start before end, saves the month and reloads.
 */
package app.carton.ui

import app.action.NewTimerFragment
import app.countdown.ui.CountDownEditFragment
import app.dream.ui2.LifeBoxFragment
import app.membership.ui.MembershipEditFragment
import app.money.ui.MonthYearCache
import app.money.ui.MoneyFilterFragment
import app.reminder.ReminderEditFragment
import app.util2.AppLogHelper
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import kotlinx.coroutines.launch
import nian.so.event.ScopeUpdateEvent
import nian.so.habit.NewHabitActivity
import nian.so.helper.dfYYYY_MM_DD_
import nian.so.helper.daysDiffPlus1
import nian.so.helper.setLifeBoxEnd
import nian.so.helper.setLifeBoxStart
import nian.so.helper.timeToLocalDate
import nian.so.helper.toDateTimeUTC
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * Applies a date picked in a date picker to one of several screens; [kind] selects the screen
 * and [tag] which of its date fields receives the value.
 */
class DateSelectionListener(
    private val kind: Int,
    private val tag: String,
    private val target: Any,
) : MaterialPickerOnPositiveButtonClickListener<Long> {
    /**
     * A null selection, or a target whose type does not match kind, throws at the cast in the
     * chosen branch.
     */
    override fun onPositiveButtonClick(selection: Long?) {
        when (kind) {
            0 -> {
                val fragment = target as CartonEditFragment2
                // Only year, month and day are kept, so the time of day in the UTC conversion is
                // dropped.
                val time = toDateTimeUTC(selection as Long)
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                when (tag) {
                    // A tag that matches none of the four keys leaves every view unchanged.
                    fragment.keyDateStart -> fragment.startDateView.text = date.format(dfYYYY_MM_DD_)
                    fragment.keyDateEnd -> fragment.endDateView.text = date.format(dfYYYY_MM_DD_)
                    fragment.keyUseStart -> fragment.useStartView.text = date.format(dfYYYY_MM_DD_)
                    fragment.keyUseEnd -> fragment.useEndView.text = date.format(dfYYYY_MM_DD_)
                }
            }

            1 -> {
                val fragment = target as CountDownEditFragment
                // Unlike most branches, this one converts with timeToLocalDate instead of
                // toDateTimeUTC.
                val localDate = timeToLocalDate(selection as Long)
                val date = LocalDate.of(localDate.year, localDate.monthValue, localDate.dayOfMonth)
                if (tag == "start") {
                    fragment.startDate = date
                } else if (tag == "end") {
                    fragment.pickedDate = date
                }

                // The views are refreshed even when the tag is neither "start" nor "end".
                fragment.updateDateViews(false)
            }

            2 -> {
                val activity = target as NewHabitActivity
                val time = toDateTimeUTC(selection as Long)
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                if (tag == activity.endDateTag) {
                    // LocalDate.parse needs ISO yyyy-MM-dd text, which date.toString() writes
                    // below. Any other text in the opposite view throws DateTimeParseException.
                    val start = LocalDate.parse(activity.startDateView.text)
                    activity.endDateView.text = date.toString()
                    activity.reminderTimeView.text = "距离 ${start.daysDiffPlus1(date)} 天"
                } else if (tag == activity.startDateTag) {
                    val end = LocalDate.parse(activity.endDateView.text)
                    activity.startDateView.text = date.toString()
                    // The receiver is end here but start above, so the count is taken from the
                    // other fixed date to the picked one.
                    activity.reminderTimeView.text = "距离 ${end.daysDiffPlus1(date)} 天"
                }
            }

            3 -> {
                val fragment = target as MembershipEditFragment
                val time = toDateTimeUTC(selection as Long)
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                if (tag == fragment.startDateKey) {
                    fragment.startDateText.text = date.format(dfYYYY_MM_DD_)
                } else if (tag == fragment.endDateKey) {
                    fragment.endDateText.text = date.format(dfYYYY_MM_DD_)
                }
            }

            4 -> {
                val fragment = target as MoneyFilterFragment
                val time = toDateTimeUTC(selection as Long)
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                if (tag == fragment.dateStartKey) {
                    fragment.startDateView().text = dfYYYY_MM_DD_.format(date)
                } else if (tag == fragment.dateEndKey) {
                    fragment.endDateView().text = dfYYYY_MM_DD_.format(date)
                }
                // The two placeholder texts mean "not chosen". The range is published only when
                // both ends are set or both are cleared. When just one end is set, the cache stays
                // as it was and no event is posted.
                if (fragment.startDateView().text.toString() != "开始日期" && fragment.endDateView().text.toString() != "结束日期") {
                    val start =
                        LocalDate.parse(fragment.startDateView().text.toString())
                    val end =
                        LocalDate.parse(fragment.endDateView().text.toString())

                    MonthYearCache.startDate = start
                    MonthYearCache.endDate = end
                    // The event tells listeners that MonthYearCache now holds a new range.
                    org.greenrobot.eventbus.EventBus.getDefault().post(ScopeUpdateEvent())
                } else if (fragment.startDateView().text.toString() == "开始日期" && fragment.endDateView().text.toString() == "结束日期") {
                    MonthYearCache.startDate = null
                    MonthYearCache.endDate = null
                    org.greenrobot.eventbus.EventBus.getDefault().post(ScopeUpdateEvent())
                }
            }

            5 -> {
                val fragment = target as NewTimerFragment
                val time = toDateTimeUTC(selection as Long)
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                if (tag == fragment.dateStartTag) {
                    fragment.startDate = date
                } else if (tag == fragment.dateEndTag) {
                    fragment.endDate = date
                }

                fragment.updateDateViews()
            }

            6 -> {
                val fragment = target as ReminderEditFragment
                val time = toDateTimeUTC(selection as Long)
                val date = LocalDate.of(time.year, time.monthValue, time.dayOfMonth)
                if (tag == fragment.dateStartKey) {
                    fragment.dateStart = date
                } else if (tag == fragment.dateEndKey) {
                    fragment.dateEnd = date
                }

                fragment.updateDateViews()
            }

            else -> {
                // Any kind outside 0 to 6 lands here, so a mismatched target fails at this cast.
                val fragment = target as LifeBoxFragment
                val localDate = timeToLocalDate(selection as Long)
                val date = LocalDate.of(localDate.year, localDate.monthValue, localDate.dayOfMonth)
                val pickedMonth = YearMonth.of(date.year, date.monthValue)

                when (tag) {
                    "lifebox.start" -> {
                        // The comparison works on whole months, so a start in the same month as
                        // the end is rejected. For example, if the end is March, any March pick of
                        // that year shows the toast and returns before anything is saved.
                        if (pickedMonth >= fragment.endMonth) {
                            AppLogHelper.showToast(0, "需要小于结束日期")
                            return
                        }

                        fragment.startMonth = pickedMonth

                        // The month is persisted as YearMonth.toString(), which gives ISO yyyy-MM
                        // text.
                        fragment.requireContext().setLifeBoxStart(fragment.startMonth.toString())
                    }

                    "lifebox.end" -> {
                        // The end must also fall in a strictly later month than the start.
                        if (pickedMonth <= fragment.startMonth) {
                            AppLogHelper.showToast(0, "需要大于开始日期")
                            return
                        }

                        fragment.endMonth = pickedMonth

                        fragment.requireContext().setLifeBoxEnd(fragment.endMonth.toString())
                    }

                    else -> return
                }

                // The header is updated first, from the new month values, and the data is then
                // reloaded in a coroutine on the fragment's scope.
                fragment.updateHeader()
                fragment.launch {
                    fragment.load()
                }
            }
        }
    }
}
