package app.habit.ui

import nian.so.habit.HabitDreamWrapper
import nian.so.habit.getHabitContent
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toSameWeek
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfShowHabit
import nian.so.model.queryAllStepByDreamId
import org.threeten.bp.LocalDate

/**
 * Reads a habit calendar page: items gets the shown habits, notes their rows, marks the days of the
 * page (the week of date for index 0, otherwise `limit` days from the Monday before the first of
 * month), tagMap the ids of the habits checked in on each of those days.
 */
@Suppress("UNCHECKED_CAST")
fun CalendarState.load() {
    val dreams = items as ArrayList<Dream>
    val rows = notes as ArrayList<HabitDreamWrapper>
    val days = marks as ArrayList<LocalDate>
    val done = tagMap as HashMap<LocalDate, MutableSet<Long>>
    dreams.clear()
    rows.clear()
    days.clear()
    done.clear()
    val first = month.atDay(1)
    val start = if (index == 0) date.toSameWeek() else first.minusDays(first.dayOfWeek.value - 1L)
    for (i in 0 until if (index == 0) 7 else limit) {
        days.add(start.plusDays(i.toLong()))
    }
    val store = NianStore.getInstance()
    for (dream in store.queryAllDreamOfShowHabit()) {
        dreams.add(dream)
        rows.add(HabitDreamWrapper(0, dream, HabitReminderUtils.parseMenu(dream.sExt2)))
        for (step in store.queryAllStepByDreamId(dream.id)) {
            // A step whose content does not parse is skipped.
            val day = try {
                step.content.getHabitContent().createTime.toLong().timeToLocalDateOrNow()
            } catch (e: Exception) {
                continue
            }
            if (day in days) done.getOrPut(day) { mutableSetOf() }.add(dream.id)
        }
    }
}
