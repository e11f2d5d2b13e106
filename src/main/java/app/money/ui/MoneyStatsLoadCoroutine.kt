/*
 * Rebuilds the money fragment's rows from its dream's records. Each record becomes a dated
 * MoneyMapItem and goes into inBook or outBook, and balanceBook is then filled with income minus
 * expense for each month. The shared items list is rebuilt newest year first: a header row (type
 * 0), then for each year a year row (type 1) followed by its twelve month rows (type 2). Each
 * month and year row then gets the value for the current mode as its total, and its share of the
 * enclosing sum as its percent. filterItems runs last.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import java.math.BigDecimal
import java.util.HashMap

import nian.so.model.NianStore
import nian.so.model.queryStepByDreamId
import nian.so.money.MoneyBookShowItem
import nian.so.money.MoneyMapItem
import nian.so.money.TriBigDecimal

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

suspend fun moneyStatsLoadCoroutine(self: MoneyBookFragment) {
    // Money records are steps of type 401
    val steps = NianStore.getInstance().queryStepByDreamId(self.dreamId).filter { it.type == 401 }
    self.inBook.ready()
    self.outBook.ready()
    self.balanceBook.ready()
    val years = self.years
    // Covers every year from the smallest to the largest seen, including years between them that
    // have no records: with years {2019, 2021} it fills 2020 too. calTotal runs once after each
    // year's twelve months are set.
    fun updateTotal(){
        val minYear = years.minOrNull() ?: 0
        val maxYear = years.maxOrNull() ?: 0
        self.balanceBook.ready()
        if(years.size>0) {
            for (year in minYear..maxYear) {
                for (month in 1..12) {
                    val now = YearMonth.of(year, month)
                    val total = self.inBook.getMonth(now).subtract(self.outBook.getMonth(now))
                    self.balanceBook.setMonth(now, total)
                }
                self.balanceBook.calTotal()
            }
        }
    }
    // years is the fragment's own collection, so it is cleared here and refilled only from the
    // records loaded now.
    years.clear()
    val models = steps.map {
        val content = it.getMoneyContent()
        // A createTime that LocalDate.parse cannot read throws here and stops the whole load, as
        // does a value that BigDecimal rejects.
        val date = LocalDate.parse(content.createTime)
        return@map MoneyMapItem(
            date.year,
            date,
            YearMonth.of(date.year, date.month),
            content.type,
            BigDecimal(content.value)
        )
    }
    // Every record adds its year, but only types 1 and 0 reach a book, so a record of any other
    // type can add an empty year.
    models.forEach {
        years.add(it.year)
        // type 1 is income, type 0 is expense
        when(it.type) {
            1->{
                self.inBook.handle(it)
            }
            0->{
                self.outBook.handle(it)
            }
        }
    }
    val currMinYear = years.minOrNull() ?: 0
    val currMaxYear = years.maxOrNull() ?: 0
    updateTotal()
    val source = self.items
    source.clear()
    if (years.size > 0) {
        var yearTotalAll = TriBigDecimal()
        val yearTotalList = HashMap<Int, TriBigDecimal>()
        // Newest year first; each year row goes in front of its twelve month rows
        for (year in currMaxYear downTo currMinYear) {
            // Every row starts with self.total as its total. The percent passes below replace it
            // on month and year rows, and only the header keeps it.
            val bgDemo = self.total
            var totalA = TriBigDecimal()
            for (m in 1..12) {
                val now = YearMonth.of(year, m)
                val stepItem = MoneyBookShowItem(
                    2,
                    now.year,
                    now,
                    self.inBook.getMonth(now),
                    self.outBook.getMonth(now),
                    self.balanceBook.getMonth(now),
                    bgDemo,
                    0.0
                )
                totalA.update(stepItem)
                source.add(stepItem)
            }
            val yearTitleItem = MoneyBookShowItem(
                1,
                year,
                YearMonth.of(year, 1),
                totalA.valueIn,
                totalA.valueOut,
                totalA.valueBalance,
                bgDemo,
                0.0
            )
            // Moves the year row in front of the twelve months just added. After 2021 the list
            // reads [2021 row, Jan..Dec 2021], and 2020's block follows.
            source.add(source.size - 12, yearTitleItem)
            yearTotalAll.update(yearTitleItem)
            yearTotalList[year] = totalA
        }
        val headerItem = MoneyBookShowItem(
            0,
            0,
            YearMonth.of(0, 1),
            yearTotalAll.valueIn,
            yearTotalAll.valueOut,
            yearTotalAll.valueBalance,
            self.total,
            0.0
        )
        // The header row goes first, with year 0 and the sums over all years.
        source.add(0, headerItem)
        // For a month row, percent is its value over its year's sum for the same mode, divided to
        // 3 places rounding up, times 100: 25 of 200 gives 0.125, so 12.5. If the divisor equals
        // self.total, or the mode is not 0 to 2, percent is 0.
        source.filter { it.type == 2 }.forEach {
            val rootBottom = when (self.mode) {
                0 -> it.valueIn; 1 -> it.valueOut; 2 -> it.valueBalance; else -> self.total
            }
            val rootBottom1 = when (self.mode) {
                0 -> yearTotalList[it.year]?.valueIn ?: self.total
                1 -> yearTotalList[it.year]?.valueOut ?: self.total
                2 -> yearTotalList[it.year]?.valueBalance ?: self.total
                else -> self.total
            }
            val result: Double = if (rootBottom1 != self.total) {rootBottom.divide(
                rootBottom1,
                3,
                BigDecimal.ROUND_CEILING
            ).toDouble() * 100} else {
                0.0
            }
            it.percent = result
            it.total = rootBottom
        }
        // Year rows use the same rule against the all-years sum: a year with 300 out of 900 gives
        // 0.334, so about 33.4.
        source.filter { it.type == 1 }.forEach {
            val rootBottom = when (self.mode) {
                0 -> it.valueIn;1 -> it.valueOut;2 -> it.valueBalance;else -> self.total
            }
            val rootBottom1 = when (self.mode) {
                0 -> yearTotalAll.valueIn;1 -> yearTotalAll.valueOut;2 -> yearTotalAll.valueBalance;else -> self.total
            }
            val result = if (rootBottom1 == self.total) {
                0.0
            } else {
                rootBottom.divide(rootBottom1, 3, BigDecimal.ROUND_CEILING).toDouble() * 100
            }
            it.percent = result
            it.total = rootBottom
        }
        // Runs only when some year exists. With no records, items stays empty and filterItems is
        // not called.
        self.filterItems()
    }
}
