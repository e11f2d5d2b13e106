/*
 * Loads every type-722 step and turns each into a day offset, a mood id and a creation time. The
 * entries are grouped by that offset. Each summary whose id matches an offset then gets that day's
 * mood ids and colors, in the order they were recorded. Summaries with no steps on their day keep
 * whatever values they already had.
 */
package app.mood

import app.core.CommonHelpers
import nian.so.helper.timeToLocalDate1000
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class MoodDayAggregator(
    private val summaries: ArrayList<MoodSummary>
) {
    suspend fun aggregate() {
        val steps = CommonHelpers.queryStepsByType(722, "getInstance(...)", Unit)

        val today = LocalDate.now()
        // With no stored steps at all, the summaries are left untouched.
        if (steps.isNotEmpty()) {
            val entries = steps.map { step ->
                val mood = step.content.parseMood()
                DayMoodEntry(
                    // Day offset from today; past days are negative
                    day = ChronoUnit.DAYS.between(today, step.createAt.timeToLocalDate1000()),
                    moodId = mood.m,
                    createAt = step.createAt.toLong()
                )
            }

            val moodsByDay = entries
                .groupBy { it.day }

            summaries.forEach { summary ->
                moodsByDay[summary.id]
                    ?.takeIf { it.isNotEmpty() }
                    ?.sortedWith(compareBy { it.createAt })
                    ?.let { sortedEntries ->
                        summary.moods = sortedEntries.map { it.moodId }
                        // Each color is looked up in clockValues by mood id, so colors[i] always
                        // matches moods[i].
                        summary.colors = sortedEntries.map { entry ->
                            clockValues[entry.moodId]
                        }
                    }
            }
        }
    }
}
