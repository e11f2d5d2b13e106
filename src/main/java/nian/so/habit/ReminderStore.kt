/*
 * Schedules the next alarm for habit reminders and for countdown reminders. The habit job loads
 * every habit dream, keeps those with an active reminder, finds each one's earliest upcoming
 * reminder time and schedules a pending intent for it. The countdown job maps steps of type 706
 * against today and keeps those flagged for reminding. It then schedules one intent carrying all
 * their ids for one second past the next midnight. Errors are caught and printed, so a failure in
 * one job does not stop the other.
 */
package nian.so.habit

import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nian.so.App
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHabit
import nian.so.model.queryStepByType
import nian.so.tools.CountDownItemShow
import nian.so.tools.ToolsOfCountDownFragment
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

object ReminderStore {

    /**
     * Each job is wrapped on its own, so an exception while starting one still lets the other be
     * started; countdown reminders are only scheduled on API 24 and up.
     */
    fun scheduleAll() {
        try {
            scheduleHabitRemind()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //仅适用于N以上的系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                scheduleCountDownRemind()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun scheduleHabitRemind() {
        // Runs in GlobalScope on the IO dispatcher, so scheduleAll returns before any query
        // finishes.
        GlobalScope.launch(Dispatchers.IO) {
            val list = try {
                NianStore.getInstance().queryAllDreamOfHabit()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } //读取全部打卡事项

            // A failed query yields null and ends the job, the same as an empty result, without
            // scheduling anything.
            if (list.isNullOrEmpty()) return@launch
            try {
                // Dreams with no matching reminder day map to null, and showReminderOfHabit
                // ignores those.
                list.asSequence()
                    .filter(::hasTrueReminder)
                    .map(::getReminderOfHabit)
                    .toList()
                    .takeIf { it.isNotEmpty() }
                    ?.forEach(::showReminderOfHabit)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //解析当前倒数日的提醒
    private fun scheduleCountDownRemind() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val steps = NianStore.getInstance().queryStepByType(706)
                val list = arrayListOf<CountDownItemShow>()

                steps.forEach {
                    val day = LocalDate.now()
                    val item = ToolsOfCountDownFragment.map(day, it)
                    if (item.reminder) {
                        list.add(item)
                    }
                }

                // Sorted by index, highest first; getReminderOfCountDown keeps this order, so the
                // ids in the intent follow it.
                if (list.isNotEmpty() && list.size > 1) {
                    list.sortByDescending { it.index }
                }

                val reminder = getReminderOfCountDown(list)
                // Nothing is scheduled when no step has its reminder flag set.
                if (reminder.stepIds.isNotEmpty()) {
                    showReminderOfCountDown(reminder)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    internal fun showReminderOfCountDown(show: ReminderCountShow?) {
        show?.let {
            val context = App.get()
            val intent = context.getReminderOfCountDownPendingIntent(it.stepIds, it.time)

            // The LocalDateTime is turned into milliseconds by toMilliseconds before it is handed
            // to schedule.
            val time = show.time.toMilliseconds()
            context.schedule(time, intent)
        }
    }

    internal fun showReminderOfHabit(show: ReminderShow?) {
        show?.let {
            val context = App.get()
            val intent = context.getReminderOfHabitPendingIntent(it.dream, it.time)

            val time = show.time.toMilliseconds()
            context.schedule(time, intent)
        }
    }

    //调试使用
    fun debugHabitReminder(dream: Dream, time: LocalDateTime) {
        val context = App.get()
        // Works like showReminderOfHabit but takes the time directly and passes true as the extra
        // argument.
        val intent = context.getReminderOfHabitPendingIntent(dream, time, true)

        val remaining = time.toMilliseconds()
        context.schedule(remaining, intent)
    }

    //判断该事项是否需要提醒(根据提醒开关、结束时间以及是否完成)
    private fun hasTrueReminder(dream: Dream): Boolean {
        // A dream without sExt2 has no menu to read, so it is never reminded.
        dream.sExt2 ?: return false

        val dreamMenu = dream.sExt2.getDreamMenu()

        val timeOutOfEndTime = if (dreamMenu.hasEndTime) {
            val day = LocalDate.now()
            val endDay = LocalDate.parse(dreamMenu.endTime)
            // An end date equal to today still counts as active; only dates strictly before today
            // stop the reminder.
            endDay.isBefore(day) //结束日期在当前时间之前
        } else false

        return dreamMenu.hasReminder && dream.finish.not() && timeOutOfEndTime.not()
    }

    //解析倒数日的提醒(全部事项在下一天开始时提醒)
    private fun getReminderOfCountDown(item: List<CountDownItemShow>): ReminderCountShow {
        val today = LocalDate.now()
        val next = today.plusDays(1).let { LocalDateTime.of(it, LocalTime.of(0, 0, 1)) } //定位到下一天的开始
        return item.map { it.id }.let { ReminderCountShow(it, next) }
    }

    //解析单个习惯的提醒优先级
    private fun getReminderOfHabit(dream: Dream): ReminderShow? {
        val dreamMenu: DreamMenu = dream.sExt2.getDreamMenu()
        val day = dreamMenu.frequency.denominator //获取事件周期
        val time = dreamMenu.reminderTime //获取提醒时间

        //当前时间
        val today = LocalDate.now()
        // Example: a denominator of 7 on a Monday checks Tuesday through the next Monday, seven
        // days, because end is included.
        val end = today.plusDays(day.toLong()) //根据周期定位到周期结束的之间
        var current = today.plusDays(1) //直接定位到明天开始

        val timeInfo = dreamMenu.reminderTime!!
        val weekday = timeInfo.weekday
        val calendar = arrayListOf<LocalDateTime>()

        //收集周期内所有需要提醒的时间
        while (current.isAfter(end).not()) {
            //只要在周几范围内的就可以
            if (weekday.contains(current.dayOfWeek.value.toString())) {
                val dateTime = LocalDateTime.of(current, LocalTime.of(time!!.hour, time.minute))
                calendar.add(dateTime)
            }
            current = current.plusDays(1) //日期+1
        }

        //按时间先后排序,取最早的提醒
        if (calendar.size > 1) {
            calendar.sortBy {
                val millis = it.toInstant(ZoneId.systemDefault().rules.getOffset(Instant.now()))
                    .toEpochMilli()
                millis
            }
        }
        // Returns null when no day in the window matches any weekday entry.
        return if (calendar.isNotEmpty()) ReminderShow(dream, calendar.first()) else null
    }
}
