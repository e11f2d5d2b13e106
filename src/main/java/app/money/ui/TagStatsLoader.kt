/*
 * Builds tag statistics for the selected period. It loads all money tags and steps from NianStore
 * and keeps the steps whose creation date falls in the selected date range or year-months. It then
 * sums expense and income overall, per tag and for the selected tags. Results go into shared state
 * on the fragment (cache, yearItems, monthItems, rowItems) and in MonthYearCache (filteredSteps,
 * pendingMonths), and chart slices go into the chartSlices reference. The order matters: step
 * contents are parsed first, the tag list is rebuilt before the totals read its selection flags,
 * and StatsTextUpdater runs last on the main dispatcher.
 */
package app.money.ui

import nian.so.money.getMoneyTag
import nian.so.money.getMoneyContent
import org.greenrobot.eventbus.EventBus
import nian.so.helper.AppHelpers
import java.math.BigDecimal
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.TagUpdateScopeEvent
import nian.so.helper.getStrColor
import nian.so.helper.zero
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.model.queryMoneyTags
import nian.so.money.StepMoneyContent
import nian.so.money.TagItem
import nian.so.money.TagShow
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class TagStatsLoader(private val viewModel: StatisticsFragment,private val chartSlices: Ref.ObjectRef<List<SliceItem>>
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cache = viewModel.cache
        // The cache is emptied and refilled by tag value, so slice colors below come only from
        // current tags.
        cache.clear()

        // 处理 Tag 缓存
        val tags = NianStore.getInstance().queryMoneyTags()
        if (tags.isNotEmpty()) {
            for (t in tags) {
                val tagDb = t.getMoneyTag()
                cache[tagDb.value] = tagDb
            }
        }

        // 处理 Step 数据
        val key = MonthYearCache.monthItems
        val steps = NianStore.getInstance().queryMoneySteps()
        for (s in steps) {
            // Each step's parsed content is stored in data before filtering, because every later
            // step casts data to StepMoneyContent.
            s.data = s.step.getMoneyContent()
        }
        // Keeps only the steps whose dreamId appears in MonthYearCache.monthItems.
        val stepFilteredByMonth = steps.filter { s ->
            s.step.dreamId in key
        }

        // 获取选中的年份列表
        val years = MonthYearCache.selectedYears
        // 获取选中的月份列表
        val mons = MonthYearCache.selectedMonthValues
        // 获取选择的时间区间
        val selectedStart = MonthYearCache.startDate
        val selectedEnd = MonthYearCache.endDate
        // date adds up the days in the selected year-months and becomes the divisor for the daily
        // averages; it ignores the start and end dates even when those filter the steps.
        var date = 0L
        val now = YearMonth.now()
        val selectedYearMonths = ArrayList<YearMonth>().apply {
            for (year in years) {
                addAll(mons.map { m ->
                    val ym = YearMonth.of(year.toInt(), m.toInt())
                    // The current month counts only the days up to today, so a past 30-day month
                    // plus the current month on its 12th day gives 42.
                    date += if (now == ym) {
                        LocalDate.now().dayOfMonth
                    } else {
                        ym.lengthOfMonth()
                    }
                    ym
                })
            }
        }

        // 按时间区间或选中的年月筛选
        val finalList = stepFilteredByMonth.filter {
            val sd = (it.data as StepMoneyContent)
            val createYm = YearMonth.from(LocalDate.parse(sd.createTime))
            // When both bounds are set, the range takes precedence and includes both ends, because
            // a step created on the start or end day gives a difference of 0 and is kept.
            // Otherwise the step's year-month must be one of the selected ones.
            if (selectedStart != null && selectedEnd != null) {
                val start = selectedStart
                val end = selectedEnd
                val createDate = LocalDate.parse(sd.createTime)
                val startTime = ChronoUnit.DAYS.between(start, createDate)
                val endTime = ChronoUnit.DAYS.between(createDate, end)
                startTime >= 0 && endTime >= 0
            } else {
                selectedYearMonths.contains(createYm)
            }
        }

        // 定义一个MutableMap来存储支出
        val expenseMap: LinkedHashMap<String, BigDecimal> = LinkedHashMap()
        // 定义一个MutableMap来存储收入
        val incomeMap: LinkedHashMap<String, BigDecimal> = LinkedHashMap()
        // 总支出
        var totalExpense = BigDecimal(0.0)
        // 总收入
        var totalIncome = BigDecimal(0.0)

        // tag 针对tag 的分析
        var selectedTotalExpense = BigDecimal(0.0)
        var selectedTotalIncome = BigDecimal(0.0)

        // 保存筛选后的 Step
        val filteredSteps = MonthYearCache.filteredSteps
        filteredSteps.clear()
        // The shared filteredSteps list is replaced with this run's steps.
        filteredSteps.addAll(finalList)

        // 上一次的 TAG
        val t2 = MonthYearCache.pendingMonths
        // The previous tag list is copied before clearing, so its selection flags survive the
        // rebuild.
        val old = ArrayList<TagShow>().apply {
            addAll(t2)
        }
        t2.clear()

        // 最新的 TAG
        val c = finalList
            .map { s ->
                val data = s.data as StepMoneyContent
                // Tags are stored as a comma-separated string; blank pieces from empty strings or
                // trailing commas are dropped.
                data.tags.split(",").filter {
                    it.isNotBlank()
                }
            }
            .fold(mutableListOf<String>()) { acc, list ->
                acc.addAll(list)
                acc
        }.distinct()
            .mapIndexed { i: Int, name: String ->
                TagShow(name, i, old.find { it.name == name }?.selected ?: true)
            }

        // Tag names are deduplicated in first-seen order and numbered in that order. A tag seen
        // before keeps its selected flag, and a new tag starts selected.
        t2.addAll(c)

        // Posted after pendingMonths holds the new list, so subscribers read the updated tags.
        EventBus.getDefault().post(TagUpdateScopeEvent())

        // 获得不需要的 tags
        val noNeedTags = MonthYearCache.pendingMonths
            // 如果不需要
            .filter { !it.selected }
            .map { it.name }

        // 获得需要的 tag
        val needTagList = MonthYearCache.pendingMonths
            .filter { it.selected }
            .map { it.name }


        for (it in finalList) {
            val data = it.data as StepMoneyContent
            // Deselected tags are removed here, so the per-tag sums cover only selected tags,
            // while the overall totals still include every step.
            val ten = data.tags.split(",")
                .filter {
                    it.isNotBlank()
                }
                .filter {
                    // 如果当前 tag 属于 不需要的 tag 就不进行统计
                    !noNeedTags.contains(it)
                }

            // Type 0 is expense and type 1 is income; steps of any other type are skipped.
            if (data.type == 0) {
                // 支出
                val total = BigDecimal(data.value)
                totalExpense = totalExpense.add(total)

                // 如果选中了 tag 就需要计算 标签
                if (needTagList.isNotEmpty()) {
                    // A step counts once toward the selected total when any of its tags is
                    // selected, even if several are.
                    val template = ten.any {
                        needTagList.contains(it)
                    }
                    if (template) {
                        // 说明有交集
                        selectedTotalExpense = selectedTotalExpense.add(total)
                    }
                }

                // Each remaining tag gets the step's full value, so a step of 40 tagged
                // food,travel adds 40 to both tags.
                for (t in ten) {
                    val currentTotal = expenseMap[t] ?: BigDecimal(0.0)
                    expenseMap[t] = currentTotal.add(total)
                }

            } else if (data.type == 1) {
                // 收入
                val total = BigDecimal(data.value)
                totalIncome = totalIncome.add(total)

                // 如果选中了 tag 就需要计算 标签
                if (needTagList.isNotEmpty()) {
                    val template = ten.any {
                        needTagList.contains(it)
                    }
                    if (template) {
                        // 说明有交集
                        selectedTotalIncome = selectedTotalIncome.add(total)
                    }
                }

                for (t in ten) {
                    val currentTotal = incomeMap[t] ?: BigDecimal(0.0)
                    incomeMap[t] = currentTotal.add(total)
                }
            }
        }

        // Tags are sorted by amount, largest first; yearItems holds the expense rows.
        val expenseList = expenseMap.toList().sortedByDescending { it.second }
        val y = viewModel.yearItems
        y.clear()

        // 处理 支出对应的 Pair
        if (totalExpense != BigDecimal(0.0)) {
            y.addAll(
                expenseList.map {
                    // The percent is the tag sum divided by the selected total, rounded up to
                    // three decimals, so 30 over 120 gives 0.250. When no tag is selected the
                    // total is zero and every percent is 0.0, which also avoids dividing by zero.
                    if (selectedTotalExpense == zero) {
                        TagItem(it.first,it.second,0.0)
                    } else {
                        TagItem(it.first,it.second,it.second.divide(selectedTotalExpense, 3, BigDecimal.ROUND_CEILING).toDouble())
                    }
                }
            )
        }

        // 处理 收入对应的 Pair
        val incomeList = incomeMap.toList().sortedByDescending { it.second }
        // monthItems holds the income rows, built the same way as the expense rows.
        val m = viewModel.monthItems
        m.clear()
        if (totalIncome != BigDecimal(0.0)) {
            m.addAll(
                incomeList.map {
                    if (selectedTotalIncome == zero) {
                        TagItem(it.first,it.second,0.0)
                    } else {
                        TagItem(it.first,it.second,it.second.divide(selectedTotalIncome, 3, BigDecimal.ROUND_CEILING).toDouble())
                    }
                }
            )
        }

        // 重置 最终要用的 list
        val finalList2 = viewModel.rowItems
        finalList2.clear()
        // rowItems follows panelMode: 0 copies the expense rows, 1 copies the income rows, and any
        // other value leaves it empty.
        when (viewModel.panelMode) {
            0 -> {
                finalList2.addAll(y)
            }
            1 -> {
                finalList2.addAll(m)
            }
            else -> {

            }
        }

        // 如果当前支出为空，收入不为空
        if (y.isEmpty() && m.isNotEmpty()) {
            // When there are no expense rows but there are income rows, selectPanelOne is called
            // on the main thread.
            withContext(Dispatchers.Main) { viewModel.selectPanelOne() }
        }

        // 计算 日平均
        val days = BigDecimal(date.toDouble())
        // 收入日平均
        val incomeDay = if (date == 0L) {
            BigDecimal(0.0)
        } else {
            totalIncome.divide(days, 3, BigDecimal.ROUND_CEILING)
        }
        // 支出日平均
        val expenseDay = if (date == 0L) {
            BigDecimal(0.0)
        } else {
            totalExpense.divide(days, 3, BigDecimal.ROUND_CEILING)
        }
        // TAG 下 支出日平均
        val expenseDayWithTag = if (date == 0L) {
            BigDecimal(0.0)
        } else {
            selectedTotalExpense.divide(days, 3, BigDecimal.ROUND_CEILING)
        }
        // TAG 下 收入日平均
        val incomeDayWithTag = if (date == 0L) {
            BigDecimal(0.0)
        } else {
            selectedTotalIncome.divide(days, 3, BigDecimal.ROUND_CEILING)
        }

        // 生成图表数据：前 7 个 TAG
        val slices = ArrayList<SliceItem>()
        val rows = viewModel.rowItems
        // Only the first seven rows become chart slices. A tag's stored color is used when it is
        // set, otherwise a palette color chosen by position.
        rows.take(7).forEachIndexed { index, item ->
            val tag = viewModel.cache[item.tag]
            val strColor = if (tag != null && !tag.color.isNullOrBlank()) {
                getStrColor(tag.color!!)
            } else {
                MoneyColors.getColor2(index)
            }
            val percent = rows.find { it.tag == item.tag }?.percent ?: 0.0
            // The percent becomes a percentage with one decimal, so 0.25 gives round(250)/10.0 =
            // 25.0.
            slices.add(SliceItem(item.tag, strColor, Math.round(percent * 1000) / 10.0))
        }
        // The caller reads the slices through this shared reference. After that, the text updater
        // runs on the main dispatcher with the overall and selected totals and averages.
        chartSlices.element = slices

        // 更新 UI
        withContext(Dispatchers.Main,StatsTextUpdater(viewModel, totalExpense, totalIncome, incomeDay, expenseDay, selectedTotalExpense, selectedTotalIncome, incomeDayWithTag, expenseDayWithTag))
    }
}
