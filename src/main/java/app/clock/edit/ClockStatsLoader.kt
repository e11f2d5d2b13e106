/*
 * Rebuilds ClockStatsFragment's statistics from the dream's stored steps. load reads the dream and
 * its menu, then parses each step's content into StepClockTime entries, splitting records that
 * cross midnight, while collecting the years, days and months seen. Then, by owner.mode, it sums
 * durations per day, month, year or overall, applying tagFilter. Results go into owner.items with
 * ids and percents. ClockStatsRefresh calls load on an IO dispatcher and shows the items
 * afterwards.
 */
package app.clock.edit

import app.habit.ui.HabitReminderUtils
import nian.so.clock.ClockTimeShowItem
import nian.so.clock.StepClockContent
import nian.so.clock.StepClockTime
import nian.so.helper.GsonHelper
import nian.so.helper.timeToLocalDateTime
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamById
import nian.so.model.getStepMenu
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit
import java.util.HashMap

class ClockStatsLoader(private val owner: ClockStatsFragment) {

    fun load() {
        val dreamId = owner.dreamId
        val dream = NianStore.getInstance().queryDreamById(dreamId)
        // When no dream is found, dream and dreamMenu keep any earlier values or stay unset;
        // ClockStatsRefresh stops when dream is unset.
        if (dream != null) {
            owner.dream = dream
            owner.dreamMenu = HabitReminderUtils.parseMenu(dream.sExt2)
        }
        val all = NianStore.getInstance().queryAllStepByDreamId(owner.dreamId)
        // Clearing first keeps a repeated load from adding to the previous results.
        owner.dayCache.clear()
        owner.monthCache.clear()
        owner.yearCache.clear()
        owner.stepTimes.clear()
        owner.years.clear()
        owner.days.clear()
        owner.months.clear()
        all.forEach {
            // A record that fails to parse or convert is logged and skipped; the other records
            // still load.
            try {
                val bean = GsonHelper.getInstance().fromJson(it.content, StepClockContent::class.java)
                val menu = it.getStepMenu()
                val localDate1 = bean.createTime.timeToLocalDateTime()
                val localDate2 = (bean.createTime + bean.diff).timeToLocalDateTime()
                val localDate = localDate1.toLocalDate()
                // Only the start day and end day get a share. For example, a record starting at
                // 23:30 that lasts 90 minutes gives 30 minutes (1,800,000 ms) to its first day and
                // 60 minutes (3,600,000 ms) to the next.
                if (localDate1.dayOfYear != localDate2.dayOfYear) {
                    // 跨天的记录拆分到两天
                    val end = localDate2.toLocalDate()
                    val diff1 = ChronoUnit.MILLIS.between(localDate1, localDate.atStartOfDay().plusDays(1))
                    val diff2 = ChronoUnit.MILLIS.between(end.atStartOfDay(), localDate2)
                    owner.stepTimes.add(StepClockTime(localDate, diff1, menu.tags))
                    owner.stepTimes.add(StepClockTime(end, diff2, menu.tags))
                    // The end date goes into the sets as well, so the ranges built from them reach
                    // it.
                    owner.years.add(end.year)
                    owner.days.add(end)
                    owner.months.add(YearMonth.of(end.year, end.month))
                } else {
                    owner.stepTimes.add(StepClockTime(localDate, bean.diff, menu.tags))
                }
                owner.years.add(localDate1.year)
                owner.days.add(localDate)
                owner.months.add(YearMonth.of(localDate.year, localDate.month))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Mode 0 groups by day, 1 by month and 2 by year, and 3 gives one overall total. Any other
        // value leaves items as it was.
        when (owner.mode) {
            0 -> {
                val last = LocalDate.now()
                // Rows run from today back to the earliest recorded day, or only today when there
                // are none. diff is the day before, an exclusive bound: an earliest day three days
                // ago gives four rows, newest first.
                val earliest = owner.days.minByOrNull { it.toEpochDay() } ?: last
                val diff = earliest.minusDays(1)
                val dayTimes = HashMap<LocalDate, Long>()
                owner.stepTimes.forEach {
                    // getOrPut puts every date in the map with at least 0, even when its records
                    // are filtered out; only matching records add to the total.
                    val oldCount = dayTimes.getOrPut(it.date) { 0L }
                    val newCount = it.diff + oldCount
                    if (owner.tagFilter.isBlank() || it.tags.contains(owner.tagFilter)) {
                        dayTimes[it.date] = newCount
                    }
                }
                val items = ArrayList<ClockTimeShowItem>()
                var maxCount = 0L
                var date = last
                while (date.isAfter(diff)) {
                    val month = YearMonth.of(date.year, date.month)
                    val count = dayTimes[date] ?: 0L
                    if (count > maxCount) {
                        maxCount = count
                    }
                    items.add(ClockTimeShowItem(0, date.year, month, date, count, 0.0, 0))
                    date = date.minusDays(1)
                }
                owner.items.apply {
                    clear()
                    // Percent is relative to the largest row: 1,800,000 against a maximum of
                    // 7,200,000 gives 25.0. When all totals are zero every row gets 0.0. id is the
                    // row's position, with 0 the newest.
                    addAll(items.mapIndexed { i, item ->
                        item.percent = if (maxCount == 0L) 0.0 else item.count * 100.0 / maxCount
                        item.id = i
                        item
                    })
                }
            }
            1 -> {
                val last = YearMonth.now()
                // Same as mode 0 but by month, from the current month back to the earliest month
                // seen.
                val earliest = owner.months.minByOrNull { it.atDay(1).toEpochDay() } ?: last
                val diff = earliest.minusMonths(1)
                val dayTimes = HashMap<YearMonth, Long>()
                owner.stepTimes.forEach {
                    val month = YearMonth.of(it.date.year, it.date.month)
                    val oldCount = dayTimes.getOrPut(month) { 0L }
                    val newCount = it.diff + oldCount
                    if (owner.tagFilter.isBlank() || it.tags.contains(owner.tagFilter)) {
                        dayTimes[month] = newCount
                    }
                }
                val items = ArrayList<ClockTimeShowItem>()
                val date = LocalDate.now()
                var maxCount = 0L
                var month = last
                while (month.isAfter(diff)) {
                    val count = dayTimes[YearMonth.of(month.year, month.month)] ?: 0L
                    if (count > maxCount) {
                        maxCount = count
                    }
                    items.add(ClockTimeShowItem(1, month.year, month, date, count, 0.0, 0))
                    month = month.minusMonths(1)
                }
                owner.items.apply {
                    clear()
                    addAll(items.mapIndexed { i, item ->
                        item.id = i
                        item.percent = if (maxCount == 0L) 0.0 else item.count * 100.0 / maxCount
                        item
                    })
                }
            }
            2 -> {
                // Rows run from the current year down to the earliest recorded year, or only the
                // current year when there are none. Each row uses January of its year as its
                // month.
                val start = owner.years.minOrNull() ?: Year.now().value
                val end = Year.now().value
                val dayTimes = HashMap<Int, Long>()
                owner.stepTimes.forEach {
                    val year = it.date.year
                    val oldCount = dayTimes.getOrPut(year) { 0L }
                    val newCount = it.diff + oldCount
                    if (owner.tagFilter.isBlank() || it.tags.contains(owner.tagFilter)) {
                        dayTimes[year] = newCount
                    }
                }
                val items = ArrayList<ClockTimeShowItem>()
                var maxCount = 0L
                val date = LocalDate.now()
                (end downTo start).forEach {
                    val count = dayTimes[it] ?: 0L
                    if (count > maxCount) {
                        maxCount = count
                    }
                    items.add(ClockTimeShowItem(1, it, YearMonth.of(it, 1), date, count, 0.0, 0))
                }
                owner.items.apply {
                    clear()
                    addAll(items.mapIndexed { i, item ->
                        item.id = i
                        item.percent = if (maxCount == 0L) 0.0 else item.count * 100.0 / maxCount
                        item
                    })
                }
            }
            3 -> {
                // Sums every matching duration into a single row dated today, with percent fixed
                // at 100.
                var count = 0L
                owner.stepTimes.forEach {
                    if (owner.tagFilter.isBlank() || it.tags.contains(owner.tagFilter)) {
                        count += it.diff
                    }
                }
                val items = ArrayList<ClockTimeShowItem>()
                val now = LocalDate.now()
                val year = now.year
                items.add(ClockTimeShowItem(3, year, YearMonth.of(year, 1), now, count, 100.0, 0))
                owner.items.apply {
                    clear()
                    addAll(items)
                }
            }
        }
    }
}
