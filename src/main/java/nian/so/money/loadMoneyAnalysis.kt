/*
 * Builds the money analysis for the fragment. It filters money steps by the dream ids, years and
 * months in FilterScopeStore and stores the result back there. It then totals outgoing (type 0)
 * and incoming (type 1) values, overall and per tag, and fills outTags, inTags and showTags.
 * Finally it pushes the totals and a daily spending average to the dashboard on the main
 * dispatcher.
 */
package nian.so.money

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

suspend fun MoneyAnalysisFragment.loadMoneyAnalysis() {

    initTags()


    val store = NianStore.getInstance()

    val dreamIds = FilterScopeStore.queryDreams()
    val tmpSteps = store.queryMoneySteps().filter {
        //只保留所选记本的记账
        dreamIds.contains(it.step.dreamId)
    }

    //处理日期
    val years = FilterScopeStore.queryYears()
    val months = FilterScopeStore.queryMonths()
    // Counts the days in every selected year-month; the current month counts only up to today, so
    // a 30-day month plus the current month on its 12th day gives 42.
    var validateDate = 0L //有效的日期数
    val now = YearMonth.now()
    var validateYearMonths = mutableListOf<YearMonth>()
    // Every year is paired with every month, so 2 years and 3 months give 6 year-months.
    years.forEach { year ->
        months.forEach { month ->
            val c = YearMonth.of(year, month)
            validateDate += if (now == c) {
                LocalDate.now().dayOfMonth
            } else {
                c.lengthOfMonth()
            }
            validateYearMonths.add(c)
        }
    }
    // createTime must be ISO date text such as yyyy-MM-dd, or LocalDate.parse throws.
    val showSteps = tmpSteps.filter {
        validateYearMonths.contains(
            YearMonth.from(
                LocalDate.parse(
                    it.step.getMoneyContent().createTime
                )
            )
        )
    }

    //计算
    val outSummary = mutableMapOf<String, BigDecimal>()
    val inSummary = mutableMapOf<String, BigDecimal>()
    var totalOut = BigDecimal(0.0)
    var totalIn = BigDecimal(0.0)

    //更新下数据
    FilterScopeStore.updateSteps(showSteps)

    showSteps.forEach {
        val content = it.step.getMoneyContent()
        // Blank tags are dropped. A step tagged "a,b" adds its full value to both tags, so tag
        // shares can sum past 1. An untagged step counts only toward the total.
        val tags = content.tags.split(",").filter { tag ->
            tag.isNotBlank()
        }
        when (content.type) {
            0 -> {
                totalOut = totalOut.add(BigDecimal(content.value))
                tags.forEach { tag ->
                    val origin = outSummary[tag] ?: BigDecimal(0.0)
                    val res = origin.add(BigDecimal(content.value))
                    outSummary[tag] = res
                }
            }

            1 -> {
                totalIn = totalIn.add(BigDecimal(content.value))
                tags.forEach { tag ->
                    val origin = inSummary[tag] ?: BigDecimal(0.0)
                    val res = origin.add(BigDecimal(content.value))
                    inSummary[tag] = res
                }
            }

            else -> {
            }
        }
    }

    //数据聚合,刷新下
    val orderedOutSteps = outSummary.toList().sortedByDescending { (_, value) -> value }
    this@loadMoneyAnalysis.outTags.clear()
    // Skips the shares when no outgoing value was added, so divide never gets a zero divisor.
    // Shares keep 3 decimals rounded up, so 1 of 3 gives 0.334.
    if (totalOut != BigDecimal(0.0)) {
        orderedOutSteps.forEach {
            this@loadMoneyAnalysis.outTags.add(
                TagItem(
                    it.first,
                    it.second,
                    it.second.divide(totalOut, 3, BigDecimal.ROUND_CEILING).toDouble()
                )
            )
        }
    }
    val orderedInSteps = inSummary.toList().sortedByDescending { (_, value) -> value }
    this@loadMoneyAnalysis.inTags.clear()
    if (totalIn != BigDecimal(0.0)) {
        orderedInSteps.forEach {
            this@loadMoneyAnalysis.inTags.add(
                TagItem(
                    it.first,
                    it.second,
                    it.second.divide(totalIn, 3, BigDecimal.ROUND_CEILING).toDouble()
                )
            )
        }
    }
    this@loadMoneyAnalysis.showTags.clear()
    // Any currentType other than 0 or 1 leaves showTags empty.
    when (currentType) {
        0 -> {
            this@loadMoneyAnalysis.showTags.addAll(this@loadMoneyAnalysis.outTags)
        }
        1 -> {
            this@loadMoneyAnalysis.showTags.addAll(this@loadMoneyAnalysis.inTags)
        }
    }

    // Shows a toast when incoming tags exist but no outgoing ones do.
    if (this@loadMoneyAnalysis.outTags.isEmpty() && this@loadMoneyAnalysis.inTags.isNotEmpty()) {
        withContext(Dispatchers.Main) {
            App.toast("请再添加一条支出")
        }
    }

    // Average outgoing amount per counted day, rounded up to 3 decimals, so 100 over 42 days gives
    // 2.381. It is zero when no year-month is selected.
    val totalOutAvg = if (validateDate == 0L) {
        BigDecimal(0.0)
    } else {
        totalOut.divide(BigDecimal(validateDate.toDouble()), 3, BigDecimal.ROUND_CEILING)
    }
    withContext(Dispatchers.Main) {
        this@loadMoneyAnalysis.updateHeadDashboard(totalOut, totalIn, totalOutAvg)
    }

}
