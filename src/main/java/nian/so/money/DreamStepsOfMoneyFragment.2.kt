package nian.so.money

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.habit.DreamMenu
import nian.so.helper.NewStepEvent
import nian.so.helper.StepWithDream
import nian.so.helper.YearMonthSelectedEvent
import nian.so.helper.showBy
import nian.so.helper.toNewMoneyStep
import nian.so.helper.toPairOfMonth
import nian.so.helper.toPairOfYear
import nian.so.helper.toSecondOfAtStartOfDay
import nian.so.helper.toSecondOfEndOfDay
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.music.helper.colorButtons
import nian.so.view.BaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.format.TextStyle
import sa.nian.so.R
import java.math.BigDecimal
import java.util.Locale

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {


    internal val data = ArrayList<StepMoneyShow>()
    internal var adapter: MoneyStepRecyclerViewAdapter? = null
    internal var dream: Dream? = null
    internal var dreamMenu: DreamMenu? = null
    private var isASC = false

    private lateinit var currentDay: LocalDate

    private lateinit var totalValueIn: BigDecimal
    private lateinit var totalValueOut: BigDecimal


    private fun emptyView() {
        if (data.isNullOrEmpty()) {
            emptyMsg.visibility = View.VISIBLE
        } else {
            emptyMsg.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoneyMenuEvent(event: MoneyItemBottomMenuEvent) {
        // A negative position means no row is selected. Otherwise the position indexes data
        // directly.
        if (event.position < 0) {
            return
        }
        val show = data[event.position]
        // Type 1 edits the entry and type 2 deletes it; other types do nothing.
        when (event.type) {
            1 -> updateItem(show)
            2 -> deleteItem(show)
        }
    }

    private fun updateItem(item: StepMoneyShow) {
        activity?.let {
            it.toNewMoneyStep(dreamId, item.moneyContent!!.type, item.stepWithDream!!.step.id)
        }
    }

    private fun deleteItem(item: StepMoneyShow) {
        AlertDialog.Builder(requireActivity(), R.style.NianDialogStyle)
            .setTitle("删除")
            .setMessage("删除是永久性操作，无法撤销!")
            .setPositiveButton("删除") { _, _ ->
                launch {
                    withContext(Dispatchers.IO) {
                        NianStore.getInstance().deleteMoneyStep(item.stepWithDream!!.step.id)
                    }
                    // Reloads after the delete finishes so the list and totals drop the removed
                    // entry.
                    refreshData()
                    App.toast("删除成功")
                }
            }
            .setNegativeButton("取消", null)
            .create()
            .colorButtons()
            .show()
    }

    /**
     * totalValueIn, totalValueOut and currentDay are lateinit, so initData must run before this.
     */
    private fun updateDreamName() {
        dreamName.text = dream?.name ?: ""

        monthOutValue.text = showBy(totalValueOut).toString()
        monthInValue.text = showBy(totalValueIn).toString()
        // The balance is income minus spending, so it is negative when more went out.
        diffValue.text = showBy(totalValueIn - totalValueOut).toString()

        // Month names use US English short form, such as "Mar", whatever the device locale.
        currentMonth.text = currentDay.month.getDisplayName(TextStyle.SHORT, Locale.US).toString()
        currentYear.text = currentDay.year.toString()

        emptyView()
        showTopValue()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepMoneyStepNewEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {
        // Picking the month already shown does not trigger a reload.
        if (currentDay.year == event.year && currentDay.monthValue == event.month) {
            return
        }
        // Anchors to the first day so that month and year ranges are built from a valid date.
        currentDay = LocalDate.of(event.year, event.month, 1)
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: NewStepEvent) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewStepEvent(event: MoneyTagNewEvent) {
        refreshData()
    }

    internal fun refreshData() {
        // initData runs on the IO dispatcher. The view updates run after it returns, on the
        // coroutine's own context.
        launch {
            withContext(Dispatchers.IO) {
                initData()
            }
            notifyDateUpdate()
        }
    }

    private fun notifyDateUpdate() {
        updateDreamName()
        adapter?.notifyDataSetChanged()
    }

    private fun getOriginStep(): List<StepWithDream> {
        val realm = NianStore.getInstance()
        val stepList = realm.queryMoneySteps(dreamId)

        // Higher step ids come first unless isASC is set.
        return if (isASC) {
            stepList.sortedBy { it.step.id }
        } else {
            stepList.sortedByDescending { it.step.id }
        }
    }

    internal fun initData() {
        // A missing menu falls back to monthly mode. Values other than 0 and 1 leave data and the
        // totals as they were.
        when (dreamMenu?.moneyBy ?: 0) {
            0 -> {
                calListByMonth()
            }
            1 -> calListByYear()
        }
    }

    private fun calListByMonth() {
        totalValueOut = BigDecimal(0.0)
        totalValueIn = BigDecimal(0.0)
        val currentMonthStart = currentDay.toPairOfMonth()
        val originStep = getOriginStep()
        val start = currentMonthStart.first.toSecondOfAtStartOfDay()
        val end = currentMonthStart.second.toSecondOfEndOfDay()
        // Each entry's createTime date is taken at local midnight in the system zone and kept only
        // if it falls within the month's first and last day in seconds.
        val filterStep =
            originStep.filter { start <= LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(
                    ZoneId.systemDefault()).toEpochSecond() && LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(
                    ZoneId.systemDefault()).toEpochSecond() <= end }

        // groupBy keeps the order in which days first appear, and every filtered day becomes a
        // key, so the headMap lookup below always finds an entry.
        val groupBy = filterStep
            .groupBy { LocalDate.parse(getMoneyContent(it.step).createTime) }
        val headMap = mutableMapOf<LocalDate, StepMoneyHead>()
        for ((i, m) in groupBy) {
            val day = i
            val head = StepMoneyHead(day, BigDecimal(0.0), BigDecimal(0.0))
            var sumIn: BigDecimal = BigDecimal(0.0)
            var sumOut: BigDecimal = BigDecimal(0.0)
            m.forEach {
                val moneyContent = getMoneyContent(it.step)
                // Type 0 counts as money out and type 1 as money in. Other types are still listed
                // but left out of every sum.
                if (moneyContent.type == 0) {
                    sumOut += BigDecimal(moneyContent.value)
                    totalValueOut += BigDecimal(moneyContent.value)
                } else if (moneyContent.type == 1) {
                    sumIn += BigDecimal(moneyContent.value)
                    totalValueIn += BigDecimal(moneyContent.value)
                }
            }
            head.mOut = sumOut
            head.mIn = sumIn

            headMap[day] = head
        }

        val list = mutableListOf<StepMoneyShow>()
        var lastDate: LocalDate? = null
        filterStep.forEach { step ->
            val moneyContent = getMoneyContent(step.step)
            val from = LocalDate.parse(moneyContent.createTime)

            // The first entry of each day starts a new section; the previous entry closes the last one
            val head = if (lastDate == null || lastDate != from) {
                true
            } else {
                false
            }

            // A new day closes the entry before it. Entries are grouped only while equal dates sit
            // next to each other in the sorted list.
            if (head) {
                list.lastOrNull()?.end = true
            }

            val stepMoneyHead = headMap[from]
            list.add(StepMoneyShow(stepMoneyHead!!,
                    step, moneyContent, head, false))
            lastDate = from
        }
        data.clear()
        data.addAll(list)
    }

    private fun calListByYear() {
        totalValueOut = BigDecimal(0.0)
        totalValueIn = BigDecimal(0.0)
        val currentYearStart = currentDay.toPairOfYear()
        val originStep = getOriginStep()
        val start = currentYearStart.first.toSecondOfAtStartOfDay()
        val end = currentYearStart.second.toSecondOfEndOfDay()
        val filterStep =
            originStep.filter { start <= LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() && LocalDate.parse(getMoneyContent(it.step).createTime).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() <= end }

        val groupBy = filterStep
            .groupBy {
                YearMonth.from(LocalDate.parse(getMoneyContent(it.step).createTime)).atDay(1)
            }

        val headMap = mutableMapOf<LocalDate, StepMoneyHead>()

        for ((i, m) in groupBy) {
            val it = i
            val head = StepMoneyHead(it, BigDecimal(0.0), BigDecimal(0.0))
            var sumIn: BigDecimal = BigDecimal(0.0)
            var sumOut: BigDecimal = BigDecimal(0.0)
            m.forEach {
                val moneyContent = getMoneyContent(it.step)
                if (moneyContent.type == 0) {
                    sumOut += BigDecimal(moneyContent.value)
                    totalValueOut += BigDecimal(moneyContent.value)
                } else if (moneyContent.type == 1) {
                    sumIn += BigDecimal(moneyContent.value)
                    totalValueIn += BigDecimal(moneyContent.value)
                }
            }
            head.mOut = sumOut
            head.mIn = sumIn

            headMap[it] = head
        }

        val monthMap = HashSet<LocalDate>()
        val list = mutableListOf<StepMoneyShow>()
        filterStep.forEach { step ->
            val moneyContent = getMoneyContent(step.step)
            val from = YearMonth.from(LocalDate.parse(moneyContent.createTime)).atDay(1)
            // A month is marked as a head only the first time it is seen, even if its entries are
            // not next to each other. In this mode end always stays false.
            val head = !monthMap.contains(from)
            monthMap.add(from)
            val stepMoneyHead = headMap[from]
            list.add(StepMoneyShow(stepMoneyHead!!,
                    step, moneyContent, head, false))
        }
        data.clear()
        data.addAll(list)
    }

    private fun calTotalAvg(): Pair<BigDecimal, BigDecimal> {
        val nowD = LocalDate.now()
        var avgValOut: BigDecimal = BigDecimal(0.0)
        var avgValIn: BigDecimal = BigDecimal(0.0)

        val month = YearMonth.of(currentDay.year, currentDay.month)
        // Both year and month must match today; the same month in another year takes the else
        // branch.
        if (currentDay.year == nowD.year && currentDay.monthValue == nowD.monthValue) {
            val day = nowD.dayOfMonth.toBigDecimal()
            val monthDay = month.lengthOfMonth().toBigDecimal()
            // In the month containing today, spending is averaged over the days elapsed so far and
            // income over the whole month. For example, 300 out on day 10 gives 30.000 per day,
            // while 600 in over a 30-day month gives 20.000. Results keep 3 decimals and round
            // upward.
            avgValOut = totalValueOut.divide(day, 3, BigDecimal.ROUND_CEILING)
            avgValIn = totalValueIn.divide(monthDay, 3, BigDecimal.ROUND_CEILING)
        } else {
            val monthDay = month.lengthOfMonth().toBigDecimal()
            avgValOut = totalValueOut.divide(monthDay, 3, BigDecimal.ROUND_CEILING)
            avgValIn = totalValueIn.divide(monthDay, 3, BigDecimal.ROUND_CEILING)
        }

        return Pair(avgValOut, avgValIn)
    }


}
