/*
 * Rebuilds the habit calendar's state from the store and writes it into owner.config and
 * owner.state. The steps run in a fixed order: global config, dreams, the visible days, the
 * grouped habit rows in notes, then the steps in marks and the per-day tagMap built from them. The
 * notes and the marks are published only while the scope is still active. With no dreams, only the
 * day list is rebuilt: notes stay cleared, and marks and tagMap keep their previous contents.
 */
package app.habit.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import nian.so.habit.DreamMenu
import nian.so.habit.HabitDreamWrapper
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.toSameWeek
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllDreamOfShowHabit
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryGlobalConfig
import org.threeten.bp.LocalDate

class LoadHabitDataAction(
    private val scope: CoroutineScope,
    private val owner: HabitCalendarFragment
) {
    suspend operator fun invoke() {
        owner.config = NianStore.getInstance().queryGlobalConfig()
        val dreams = NianStore.getInstance().queryAllDreamOfShowHabit()
        val state = owner.state
        state.items.clear()
        state.notes.clear()
        val days = ArrayList<LocalDate>()
        // Index 0 is the week view, which shows seven consecutive days starting from what
        // toSameWeek returns for the selected date.
        if (state.index == 0) {
            val sameWeek = state.date.toSameWeek()
            for (i in 0..6) {
                days.add(sameWeek.plusDays(i.toLong()))
            }
        } else {
            val monthDay = state.month.atDay(1)
            // Steps back to the Monday on or before the 1st of the month. For example, if the 1st
            // is a Wednesday (value 3), it goes back 2 days, and the grid then runs for
            // state.limit days.
            val dayOfWeek = monthDay.minusDays(monthDay.dayOfWeek.value - 1.toLong())
            for (i in 0..state.limit - 1) {
                days.add(dayOfWeek.plusDays(i.toLong()))
            }
        }
        state.items.addAll(days)
        if (dreams.isNotEmpty()) {
            val notes = ArrayList<HabitDreamWrapper>()
            val wrappers = ArrayList<HabitDreamWrapper>(dreams.size)
            for (dream in dreams) {
                val menu = HabitReminderUtils.parseMenu(dream.sExt2)
                wrappers.add(
                    HabitDreamWrapper(
                        0,
                        dream,
                        menu,
                        menu.tags.filter { !it.isBlank() }
                            .let { if (it.lastIndex >= 0) it[0] else "" })
                )
            }
            // Header rows get the ids -1, -2, and so on in group order, so each header stays
            // distinct under the id-based dedup below.
            var cur = -1L
            val groupTag = wrappers.groupBy { it.tag }
            for ((key, values) in groupTag) {
                // Only pageType 0 inserts a header row before each group; other page types keep
                // the grouped order without headers.
                if (owner.pageType == 0) {
                    // A null or blank group key falls back to the fixed label that the
                    // single-group check below compares against.
                    val tag = if (key != null && !key.isBlank()) {
                        key
                    } else {
                        "未分组"
                    }
                    val dream = Dream()
                    dream.id = cur
                    val menu = DreamMenu()
                    notes.add(HabitDreamWrapper(1, dream, menu, tag))
                    cur--
                }
                notes.addAll(values)
            }
            if (owner.pageType == 0) {
                val tags = ArrayList<String?>()
                for (wrapper in notes) {
                    if (wrapper.type == 1) {
                        tags.add(wrapper.tag)
                    }
                }
                // When the fallback label is the only group, its header is dropped. It sits at
                // index 0 because on pageType 0 the first group's header is always added first.
                if (tags.size == 1 && tags[0] == "未分组") {
                    notes.removeAt(0)
                }
            }
            // Skips publishing when the scope has been cancelled, so a stale load does not
            // overwrite a newer one.
            if (scope.isActive) {
                val state = owner.state
                val wrapperSeen = HashSet<Long>()
                val wrapperUnique = ArrayList<HabitDreamWrapper>()
                for (wrapper in notes) {
                    // Keeps only the first wrapper for each dream id.
                    if (wrapperSeen.add(wrapper.dream.id)) {
                        wrapperUnique.add(wrapper)
                    }
                }
                state.notes.clear()
                state.notes.addAll(wrapperUnique)
                if (dreams.isNotEmpty()) {
                    val steps = ArrayList<Step>()
                    for (dream in dreams) {
                        steps.addAll(
                            NianStore.getInstance().queryAllStepByDreamId(
                                dream.id
                            )
                        )
                    }
                    if (scope.isActive) {
                        val state2 = owner.state
                        // An empty step query clears the previous marks.
                        state2.marks.clear()
                        if (steps.isNotEmpty()) {
                            state2.marks.addAll(steps)
                        }
                        val state3 = owner.state
                        // These casts require the state to hold exactly an ArrayList and a
                        // HashMap, or they throw.
                        val marks = state3.marks as ArrayList<Step>
                        val isEmpty = marks.isEmpty()
                        val tagMap = state3.tagMap as HashMap<LocalDate, MutableSet<Long>>
                        if (!isEmpty) {
                            tagMap.clear()
                            for (step in marks) {
                                try {
                                    // Each step's JSON content gives a createTime, which is turned
                                    // into a date; that date maps to the ids of the dreams that
                                    // have a step on it. A LinkedHashSet keeps insertion order and
                                    // ignores repeats, and a step that fails to parse is printed
                                    // and skipped.
                                    val t = GsonHelper.getInstance().fromJson(
                                        step.content,
                                        StepHabitContent::class.java
                                    ).createTime.toLong()
                                    val date = t.timeToLocalDateOrNow(0L)
                                    tagMap.getOrPut(date) { LinkedHashSet() }.add(step.dreamId)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            tagMap.clear()
                        }
                    }
                }
            }
        }
    }
}
