/*
 * Rebuilds the host fragment's habit state for the year returned by `toSameYear`. It replaces
 * `host.days` with the dreams to show and clears the three caches. For each dream it then parses
 * every step's JSON. Steps created inside the year fill `dayCache` (day slot to dream ids),
 * `checkCache` (dream id to day slots) and `ratingCache` (dream id to count). Finally it refills
 * `host.pending` with the dreams wrapped with their menu and first tag, ordered by tag group.
 */
package app.habit.ui

import nian.so.habit.HabitDreamWrapper
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toSameYear
import nian.so.helper.toSecondOfAtStartOfDay
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfShowHabit
import nian.so.model.queryAllStepByDreamId

/**
 * Fills the host's habit list and caches for the year containing host.selectedDate.
 */
class HabitDataLoader(private val host: HabitCalendarFragment2) {

    fun load() {
        val selectedDate = host.selectedDate
        val startOfYear = selectedDate.toSameYear()
        // `yearStart` and `yearEnd` are compared directly with `createTime`, so both must be in
        // the same unit as that field.
        val yearStart = startOfYear.toSecondOfAtStartOfDay()
        val yearEnd = startOfYear.plusYears(1).toSecondOfAtStartOfDay()

        val checkedDreams = NianStore.getInstance().queryAllDreamOfShowHabit()
        host.days.clear()
        host.days.addAll(checkedDreams)

        host.dayCache.clear()
        // The caches are cleared before the empty check, so a reload that finds no dreams leaves
        // no stale entries.
        host.checkCache.clear()
        host.ratingCache.clear()
        val days = host.days
        // With no dreams the caches and pending stay empty.
        if (days.isEmpty()) {
            host.pending.clear()
            return
        }

        // Build per-day cache and rating cache
        for (dream in days) {
            val steps = NianStore.getInstance().queryAllStepByDreamId(dream.id)
            for (step in steps) {
                try {
                    val content = GsonHelper.getInstance().fromJson(
                        step.content,
                        StepHabitContent::class.java
                    )
                    // The date is taken before the year check; steps outside the year get a slot
                    // but are dropped at the range test.
                    val stepDate = content.createTime.toLong().timeToLocalDateOrNow()
                    // Index of the day in a grid of 12 months with 31 days each
                    val dayIndex = (stepDate.monthValue - 1) * 31 + (stepDate.dayOfMonth - 1)
                    val createTime = content.createTime.toLong()

                    // `until` makes the range half-open, so a time equal to `yearEnd` is excluded.
                    if (createTime in yearStart until yearEnd) {
                        host.dayCache.getOrPut(dayIndex) { mutableSetOf() }
                            .add(step.dreamId)
                        // Two steps on the same day count twice here, but add only one slot to
                        // `checkCache`, because that is a set.
                        host.ratingCache[step.dreamId] = (host.ratingCache[step.dreamId] ?: 0) + 1
                        host.checkCache.getOrPut(step.dreamId) { mutableSetOf() }
                            .add(dayIndex)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Wrap dreams with their menu and first tag
        val wrappedDreams = days.map { dream ->
            val menu = HabitReminderUtils.parseMenu(dream.sExt2)
            val tags = menu.tags
            // A dream without tags gets the empty tag, and all such dreams fall into one group.
            val primaryTag = if (tags.isNotEmpty()) tags[0] else ""
            HabitDreamWrapper(0, dream, menu, primaryTag)
        }

        // Group by tag
        val grouped = wrappedDreams
            .groupBy { it.tag }

        host.pending.clear()
        for ((_, dreams) in grouped) {
            host.pending.addAll(dreams)
        }
    }
}
