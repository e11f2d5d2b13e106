/*
 * Builds the money summary for the current dream from steps of type 401, turning each into a
 * detail item for the amount totals and a list item for display. The latest record year sets
 * startDate and startMonth, which anchor every calendar key. viewMode (1, 2 or 3) and the selected
 * date, month or year decide which list items reach stepItems, and showAll decides their order.
 * The same mode then fills a per-day, per-month or per-year amount map and appends calendarItems:
 * a header, the grid rows and a closing item. At the end the content adapter receives the rebuilt
 * list.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import java.math.BigDecimal
import java.util.LinkedHashSet
import nian.so.helper.StepWithDream
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.money.MoneySummaryDetailItem
import nian.so.money.MoneySummaryShowItem
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class MoneySummaryLoader(private val viewModel: StepMoneyFragment) {

    // 加载账单汇总
    suspend fun loadMoneySummary() {
        // Each load rebuilds these collections from scratch; without clearing, repeated loads
        // would append duplicates.
        viewModel.calendarItems.clear()
        viewModel.stepItems.clear()
        viewModel.selectedIds.clear()
    
        // 获取数据
        val moneyData = mutableListOf<MoneySummaryDetailItem>()
    
        val cacheList = mutableListOf<CartonItem>()

        // 获取数据
        fun addByYearAndDate(jsonData: StepWithDream) {
            val content = jsonData.step.getMoneyContent()

            // createTime must be an ISO yyyy-MM-dd string; LocalDate.parse throws otherwise, which
            // ends the whole load.
            val date = LocalDate.parse(content.createTime)
            val year = date.year
            // Every record's year goes into selectedIds, so the maximum taken below is the latest
            // record year.
            viewModel.selectedIds.add(year)
            moneyData.add(MoneySummaryDetailItem(LocalDate.parse(content.createTime), content.type, BigDecimal(content.value)))
            // Each list item keeps the parsed date; the mode filters and sorts below look only at
            // that date.
            cacheList.add(CartonItem(DayMoneyTotals(LocalDate.parse(content.createTime), viewModel.total, viewModel.total), jsonData, content, true, 0, date))
        }
    
        // 只保留当前梦想下类型为 401 的记录
        val filterSteps = NianStore.getInstance().queryMoneySteps().filter {
            // Only type 401 steps of viewModel.dreamId are used; if none match, both lists stay
            // empty.
            it.dream.id == viewModel.dreamId && it.step.type == 401
        }
        filterSteps.forEach { addByYearAndDate(it) }
    
            // Must run after the forEach above; with no records it falls back to the current year.
            val currentYear = viewModel.selectedIds.maxOrNull() ?: Year.now().value
            val currentYearDate = LocalDate.ofYearDay(currentYear, 1)
        // startDate is the Monday on or before January 1 of that year: if January 1 is a Wednesday
        // (value 3), two days are subtracted.
        viewModel.startDate = currentYearDate.minusDays(
            (currentYearDate.dayOfWeek.value - 1).toLong()
        )
            // startMonth is January of that year; the month and year keys below are counted from
            // it.
            viewModel.startMonth = YearMonth.from(currentYearDate)

        val buffer = mutableListOf<CartonItem>()
        // Any viewMode other than 1, 2 or 3 leaves buffer empty, so stepItems stays empty and only
        // the closing calendar item is added.
        if (viewModel.viewMode == 1) {
            // 按月视图
            if (viewModel.selectedDate != null) {
                val selected = viewModel.selectedDate
                buffer.addAll(cacheList.filter { it.date == selected })
            }
            else {
                // Both bounds are exclusive, the day before the 1st and the day after the last
                // day, so isAfter and isBefore keep the whole month.
                val startOfEndMonth = viewModel.currentMonth.atDay(1).minusDays(1)
                val endOfEndMonth = viewModel.currentMonth.atEndOfMonth().plusDays(1)
                val month = cacheList.filter {
                    it.date.isAfter(startOfEndMonth) && it.date.isBefore(endOfEndMonth)
                }.toMutableList()
                buffer.addAll(month)
            }
        }
        else if (viewModel.viewMode == 2) {
            // 按年视图
            if (viewModel.selectedMonth != null) {
                buffer.addAll(cacheList.filter {
                    YearMonth.from(it.date) == viewModel.selectedMonth
                })
            } else {
                // Same exclusive-bounds pattern: December 31 of the prior year up to January 1 of
                // the next year.
                val startOfCurrentYear = viewModel.currentYear.atDay(1).minusDays(1)
                val endOfNextYearCurrent = viewModel.currentYear.plusYears(1).atDay(1)
                buffer.addAll(cacheList.filter {
                    it.date.isAfter(startOfCurrentYear) && it.date.isBefore(endOfNextYearCurrent)
                })
            }
        }
        else if (viewModel.viewMode == 3) {
            // 按年份查看
            if (viewModel.selectedYear != null) {
                buffer.addAll(cacheList.filter {
                    Year.from(it.date) == viewModel.selectedYear
                })
            } else {
                buffer.addAll(cacheList)
            }
        }

        // Without showAll the list runs newest first; with it, oldest first and grouped by date.
        if (viewModel.showAll.not()) {
            if (buffer.size > 1) {
                buffer.sortByDescending { it.date }
            }
        } else {
            if (buffer.size > 1) {
                buffer.sortBy { it.date }
            }
            // 每个日期只有第一条记录标记为 true
            val seenDates = LinkedHashSet<LocalDate>()

            for (item in buffer) {
                // For dates A, A, B in that order, showDate becomes true, false, true, so only the
                // first record of each day shows its date.
                item.showDate = if (seenDates.contains(item.date)) {
                    false
                } else {
                    seenDates.add(item.date)
                    true
                }
            }
        }

        viewModel.stepItems.addAll(buffer)

        // 准备日历格子数据
        if (viewModel.viewMode == 1) {
            // Header value is the number of months from startMonth to currentMonth, e.g. 2 for
            // March of the startMonth year; it is negative for earlier years.
            val monthsBetween = ChronoUnit.MONTHS.between(viewModel.startMonth, viewModel.currentMonth).toInt()
            viewModel.calendarItems.add(MoneySummaryShowItem(viewModel.calendarItems.size, 1, monthsBetween))

            // 1. 归类 moneyData 按日期
            val profitByDate = viewModel.stepsByDate // key = 距 startDate 的天数
            profitByDate.clear()
            moneyData.forEach {
                val date = it.date
                val index = ChronoUnit.DAYS.between(viewModel.startDate, date).toInt()
                val versionKey = index
                // Every bucket starts at viewModel.total, not zero: with total 100, a type 1
                // record of 20 and a record of another type of 5 on one day give 115. Keys are
                // days from startDate.
                val old = profitByDate.getOrPut(versionKey) { viewModel.total }
                profitByDate[versionKey] = if (it.type == 1) old + it.value else old - it.value
            }

            // 构建每一格
            val firstDayOfWeek = viewModel.currentMonth.atDay(1).let { firstDay ->
                firstDay.minusDays((firstDay.dayOfWeek.value - 1).toLong()) // 保证从周一开始
            }

            // Up to six week rows start at the Monday on or before the 1st of currentMonth; each
            // row stores its Monday's day offset from startDate.
            repeat(6) { weekIndex ->
                val weekStart = firstDayOfWeek.plusDays((7 * weekIndex).toLong())

                val normalIndex = ChronoUnit.DAYS.between(viewModel.startDate, weekStart).toInt()

                // The sixth row is kept only if its Monday still falls in currentMonth: when the
                // 1st is a Sunday that Monday is the 30th, so a 30- or 31-day month gets six rows.
                if (weekIndex != 5 || weekStart.monthValue == viewModel.currentMonth.monthValue) {
                    viewModel.calendarItems.add(
                        MoneySummaryShowItem(viewModel.calendarItems.size, 4, normalIndex)
                    )
                }
            }
        }

        if (viewModel.viewMode == 2) {
            // Header value is the number of years between the startMonth year and currentYear.
            val monthsBetween = ChronoUnit.YEARS.between(Year.of(viewModel.startMonth.year), viewModel.currentYear).toInt()
            viewModel.calendarItems.add(MoneySummaryShowItem(viewModel.calendarItems.size, 2, monthsBetween))

            // 1. 归类 moneyData 按月份
            val profitByDate = viewModel.moneyByDate // key = 距 startMonth 的月数
            profitByDate.clear()
            moneyData.forEach {
                val date = it.date
                // Keys are months from startMonth, so records from earlier years get negative
                // keys; buckets again start at viewModel.total.
                val index = ChronoUnit.MONTHS.between(viewModel.startMonth, YearMonth.from(date)).toInt()
                val versionKey = index
                val old = profitByDate.getOrPut(versionKey) { viewModel.total }
                profitByDate[versionKey] = if (it.type == 1) old + it.value else old - it.value
            }

            // 构建每一格
            val firstDayOfWeek = viewModel.currentYear.atMonth(1)

            // Three rows of four months begin in January, May and September of currentYear; if
            // currentYear is the startMonth year, their indices are 0, 4 and 8.
            repeat(3) { weekIndex ->
                val weekStart = firstDayOfWeek.plusMonths((4 * weekIndex).toLong())

                val normalIndex = ChronoUnit.MONTHS.between(viewModel.startMonth, weekStart).toInt()

                viewModel.calendarItems.add(
                    MoneySummaryShowItem(viewModel.calendarItems.size, 5, normalIndex)
                )
            }
        }

        if (viewModel.viewMode == 3) {
            viewModel.calendarItems.add(MoneySummaryShowItem(viewModel.calendarItems.size, 3, 0))

            // 1. 归类 moneyData 按年份
            val profitByDate = viewModel.tagsByDate // key = 距 startMonth 所在年份的年数
            profitByDate.clear()
            var maxVersion = 0
            var minVersion = 0
            // startMonth lies in the latest record year, so every key here is 0 or negative and
            // maxVersion stays 0.
            moneyData.forEach {
                val date = it.date
                // The key is years since the year of startMonth. maxVersion and minVersion track
                // the largest and smallest keys, starting from 0.
                val versionCode = ChronoUnit.YEARS.between(Year.from(viewModel.startMonth), Year.from(date)).toInt()
                if (versionCode > maxVersion) {
                    maxVersion = versionCode
                }
                if (versionCode < minVersion) {
                    minVersion = versionCode
                }
                val versionKey = versionCode
                val old = profitByDate.getOrPut(versionKey) { viewModel.total }
                profitByDate[versionKey] = if (it.type == 1) old + it.value else old - it.value
            }

            // 构建每一格
            val startYear = Year.from(viewModel.startMonth).plusYears(minVersion.toLong())

            // One row per three years, starting at minVersion. When maxVersion - minVersion is 3
            // or more, there are (maxVersion - minVersion) / 3 + 1 rows; e.g. keys -7 to 0 give
            // rows at keys -7, -4 and -1. Otherwise a single row is added at key minVersion.
            if ((maxVersion - minVersion) / 3 > 0) {
                repeat((maxVersion - minVersion) / 3 + 1) { weekIndex ->
                    val weekStart = startYear.plusYears((3 * weekIndex).toLong())

                    val normalIndex = ChronoUnit.YEARS.between(Year.from(viewModel.startMonth), Year.from(weekStart)).toInt()

                    viewModel.calendarItems.add(
                        MoneySummaryShowItem(viewModel.calendarItems.size, 6, normalIndex)
                    )
                }
            } else {
                // With a span under three years, the single row starts at key minVersion, the
                // earliest record year, or the startMonth year when there are no records.
                val normalIndex = ChronoUnit.YEARS.between(Year.from(viewModel.startMonth), Year.from(startYear)).toInt()

                viewModel.calendarItems.add(
                    MoneySummaryShowItem(viewModel.calendarItems.size, 6, normalIndex)
                )
            }
        }

        // The closing item's value is 1 when showAll is off and 0 when it is on.
        viewModel.calendarItems.add(MoneySummaryShowItem(viewModel.calendarItems.size, 7, if (viewModel.showAll.not()) 1 else 0))
    
        // The adapter gets showAll as its detail flag and the same stepItems collection built
        // above.
        viewModel.contentAdapter.showDetails = viewModel.showAll
        viewModel.contentAdapter.setItems(viewModel.stepItems)
    }

}
