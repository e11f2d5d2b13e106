/*
 * Rebuilds the clock summary from the clock steps of the selected dreams and writes every result
 * into the shared ClockFilterScopeStore singleton. load can first reset the selection, then clears
 * the derived collections and walks each selected dream's steps that fall inside the store's date
 * scope. Along the way it sums durations and counts per dream and builds per-tag items and short
 * display rows. Next it groups the items by dream and by tag, picks colours, and writes a header
 * row (type 0) per dream followed by its tag rows (type 1). The row count then goes to
 * ReplaceImageTask on the main thread.
 */
package app.clock.edit

import androidx.core.content.ContextCompat
import app.habit.ui.HabitReminderUtils
import app.util2.AppLogHelper
import nian.so.R
import nian.so.helper.AppHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.clock.ClockFilterScopeStore
import nian.so.clock.ClockSummaryItem
import nian.so.clock.ClockSummaryItemShow
import nian.so.clock.LocalDateScope
import nian.so.clock.StepClockShowShort
import nian.so.helper.dfHH_MM
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDate
import nian.so.helper.timeToLocalDateOrNow
import nian.so.helper.timeToLocalDateTime
import nian.so.helper.timeToStopwatchHHMMSS
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryAllDreamByType
import nian.so.model.queryDreamById
import nian.so.model.queryStepByDreamId
import nian.so.model.queryStepTags
import nian.so.money.DreamSelectShow
import org.threeten.bp.LocalDate
import kotlin.random.Random

/**
 * Rebuilds the shared summary state in ClockFilterScopeStore from the selected clock dreams. It
 * then passes the row count to the main thread.
 */
class ClockSummaryLoader(
    private val resetSelection: Boolean,
    private val fragment: BelmeTraFragment2
) {
    /**
     * ClockSummaryRefresher calls this on Dispatchers.IO, so store queries run off the main thread
     * and only the toast and the final hand-off switch to Main.
     */
    suspend fun load() {
        // Rebuilds the selection from every "clock" dream, marking only the fragment's current
        // dream as selected, and resets the store's type and day scope.
        if (resetSelection) {
            // dreamId is cast to Number and then widened to Long, so a value that is not a Number
            // throws a ClassCastException.
            val activeDreamId = (fragment.dreamId as Number).toLong()
            val existingSelections = ClockFilterScopeStore.queryDreams()
            existingSelections.clear()
            ClockFilterScopeStore.type = 0
            ClockFilterScopeStore.thatDay = LocalDateScope(0)
            val clockDreams = NianStore.getInstance().queryAllDreamByType("clock")
            for (dream in clockDreams) {
                existingSelections.add(DreamSelectShow(dream, dream.id == activeDreamId))
            }
        }

        val selectedDreams = ClockFilterScopeStore.queryDreams().filter { it.selected }
        // With nothing selected, the previous results are kept and only a toast is shown.
        if (selectedDreams.isEmpty()) {
            withContext(Dispatchers.Main) { App.toast("没有选择记本，没有数据展示") }
            return
        }

        // Each derived collection and the total are cleared only after a non-empty selection is
        // confirmed, so stale results never mix with this load's results.
        val summaryItems = ClockFilterScopeStore.items
        summaryItems.clear()
        val dreamById = ClockFilterScopeStore.dreamsMap
        dreamById.clear()
        val dreamDuration = ClockFilterScopeStore.dreamsTimeMap
        dreamDuration.clear()
        val dreamCount = ClockFilterScopeStore.queryDreamsCount()
        dreamCount.clear()
        val summaryItemShows = ClockFilterScopeStore.shortItems
        summaryItemShows.clear()
        ClockFilterScopeStore.dreamsTotalTime = 0L

        for (dreamShow in selectedDreams) {
            // Each dream is read again from the store, and an id that no longer resolves is
            // skipped without adding anything.
            val dream = NianStore.getInstance().queryDreamById(dreamShow.dream.id)
            if (dream != null) {
                dreamById[dream.id] = dream
                val steps = NianStore.getInstance().queryStepByDreamId(dream.id)
                for (step in steps) {
                    // Steps for which parseStepClock returns null are skipped.
                    val clockStep = AppHelpers.run { step.content.parseStepClock() }
                    if (clockStep != null) {
                        val date = timeToLocalDate(clockStep.createTime)
                        val dateRange = ClockFilterScopeStore.thatDay
                        // Modes 1 to 3 span several days; any other mode matches a single day
                        if (when (dateRange.type) {
                                // Both bounds are exclusive after shifting by one day, so a range
                                // of 3 to 5 March matches dates 3, 4 and 5 but not 2 or 6.
                                1, 2, 3 -> (dateRange.startDay as LocalDate).minusDays(1L).isBefore(date) && date.isBefore((dateRange.endDay as LocalDate).plusDays(1L))
                                else -> dateRange.startDay == date
                            }) {
                            // Duration and count accumulate per dream, e.g. steps of 600000 and
                            // 900000 give a duration of 1500000 and a count of 2.
                            val currentDuration = dreamDuration[dream.id] ?: 0L
                            dreamDuration[dream.id] = currentDuration + clockStep.diff
                            val existingCount = dreamCount[dream.id] ?: 0L
                            dreamCount[dream.id] = existingCount + 1
                            val menu = step.getStepMenu()
                            val tags = menu.tags

                            // A step with several tags adds one item per tag, each carrying the
                            // full diff, so a dream's tag durations can add up to more than its
                            // own duration; an untagged step adds one item whose tag is "".
                            if (tags.size > 0) {
                                for (tag in tags) {
                                    summaryItems.add(ClockSummaryItem(dream, date, tag, clockStep.diff))
                                }
                            } else {
                                summaryItems.add(ClockSummaryItem(dream, date, "", clockStep.diff))
                            }

                            val startText = dfHH_MM.format(timeToLocalDateTime(clockStep.createTime))
                            // The end time is createTime plus diff, formatted with the same
                            // dfHH_MM pattern as the start.
                            val endText = dfHH_MM.format(timeToLocalDateTime(clockStep.createTime + clockStep.diff))
                            val durationText = timeToStopwatchHHMMSS(clockStep.diff)
                            val localDate = timeToLocalDateOrNow(clockStep.createTime / 1000, 0L)
                            summaryItemShows.add(
                                StepClockShowShort(step, clockStep.info, startText, endText, clockStep.diff, localDate, true, 0L, clockStep.state, durationText, tags)
                            )
                        }
                    }
                }
            }
        }

        val showItems = ClockFilterScopeStore.queryShows()
        showItems.clear()
        // The total is the sum of the per-dream durations, e.g. 1500000 and 300000 give 1800000;
        // the same total goes into every row.
        for (dreamDurationValue in dreamDuration.values) {
            ClockFilterScopeStore.dreamsTotalTime += dreamDurationValue
        }

        val tagColors = ClockFilterScopeStore.tagColors
        tagColors.clear()
        // Only tags with a non-blank colour are kept, and a later tag step with the same name
        // overwrites an earlier one.
        val tagSteps = NianStore.getInstance().queryStepTags()
        if (!tagSteps.isEmpty()) {
            for (tagStep in tagSteps) {
                val tagShow = AppHelpers.run { tagStep.content.parseTagShow() }
                if (!tagShow.color.isNullOrBlank()) {
                    tagColors[tagShow.name] = tagShow.color
                }
            }
        }

        // LinkedHashMap keeps dreams in the order their first item was added, which fixes the
        // order of the header rows.
        val dreamSummaries = LinkedHashMap<Long?, MutableList<ClockSummaryItem>>()
        for (summaryItem in summaryItems) {
            dreamSummaries.getOrPut(summaryItem.dream.id) { ArrayList() }.add(summaryItem)
        }

        // Colour resources handed out to tags that have no colour of their own
        val colorPalette = ClockFilterScopeStore.colorPalette
        // The palette lives in the store and is filled only while it is empty, so it holds eleven
        // colours and is reused across loads.
        if (colorPalette.size == 0) {
            val appContext = AppLogHelper.getApp()
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_3b5))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_38b))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_cf))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_11b))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_3d9))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_c1))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_83))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_138))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_3a5))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.clockSummaryLoader_a1))
            colorPalette.add(ContextCompat.getColor(appContext, R.color.moneyColors_91))
        }

        // Shared by all dreams in this load, so tags of different dreams also avoid each other's
        // colours until the palette runs out.
        val usedIndices = LinkedHashSet<Int>()
        for ((dreamId, items) in dreamSummaries) {
            // The !! cannot fail, because items are only created for dreams that were put into
            // dreamById.
            val dream = dreamById[dreamId]!!
            val dreamMenu = HabitReminderUtils.parseMenu(dream.getSExt2())
            val dreamColor = dreamMenu.color.getStrColor()

            // Header row type 0, holding the dream's own colour, the overall total and this
            // dream's duration.
            showItems.add(
                ClockSummaryItemShow(
                    0, dream.id, dream.name,
                    dreamColor,
                    ClockFilterScopeStore.dreamsTotalTime,
                    dreamDuration[dream.id]!!
                )
            )

            val tagDurations = LinkedHashMap<String?, MutableList<ClockSummaryItem>>()
            for (item in items) {
                tagDurations.getOrPut(item.tag) { ArrayList() }.add(item)
            }

            // Each tag's duration is the sum of its items' time, and tags are sorted longest
            // first, e.g. a=200 and b=500 gives b then a.
            val tagEntries = tagDurations.entries.map { entry ->
                Triple(entry.key, entry.value.sumOf { it.time }, entry.value)
            }.sortedByDescending { it.second }

            for (entry in tagEntries) {
                val tagName = entry.first as String
                val tagDuration = entry.second as Long
                val tagCount = (entry.third as List<*>).size

                // Pick a random palette colour, avoiding repeats while unused ones remain
                var colorIndex = colorPalette.random(Random.Default)
                if (usedIndices.size < colorPalette.size) {
                    while (usedIndices.contains(colorIndex)) {
                        colorIndex = colorPalette.random(Random.Default)
                    }
                    usedIndices.add(colorIndex)
                }

                // Priority: the tag's stored colour comes first, then the dream colour for a blank
                // tag, and otherwise the random palette colour.
                var finalColor = colorIndex
                val tagColor = tagColors[tagName]
                if (!tagColor.isNullOrBlank()) {
                    finalColor = tagColor.getStrColor()
                } else if (tagName.isBlank()) {
                    finalColor = dreamColor
                }

                // Tag row type 1, adding the tag name, its summed duration and how many items it
                // had.
                showItems.add(
                    ClockSummaryItemShow(
                        1, dream.id, dream.name,
                        finalColor,
                        ClockFilterScopeStore.dreamsTotalTime,
                        dreamDuration[dream.id]!!,
                        tagName,
                        tagDuration,
                        tagCount
                    )
                )
            }
        }

        // The count includes both the header rows and the tag rows.
        val itemCount = showItems.size
        // Switches to the main thread and runs ReplaceImageTask as the block with the fragment and
        // the row count.
        withContext(Dispatchers.Main, ReplaceImageTask(itemCount, fragment))
    }
}
