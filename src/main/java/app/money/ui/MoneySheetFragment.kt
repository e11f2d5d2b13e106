/*
 * Shows a sheet of money steps filtered by one tag and one type, with a horizontal bar of monthly
 * totals. onViewCreated reads the arguments, wires both lists and the sort toggle, and calls
 * refresh only when a tag is present. refresh filters MonthYearCache.filteredSteps on the IO
 * dispatcher, fills items, monthTotals and a local month list, then hands the results to the
 * adapters. monthItems is cleared and refilled in place because monthTagAdapter was built over
 * that same list.
 */
package app.money.ui

import nian.so.money.getMoneyContent
import nian.so.money.hasTag
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.useAccentText
import nian.so.money.MoneyItemSheetMonthItem
import nian.so.view.component.ScopedDialogFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import java.math.BigDecimal

/**
 * Bottom sheet listing the steps whose tags match `tagName` and whose type equals `type`, with a bar
 * of monthly totals above the list.
 */
class MoneySheetFragment : ScopedDialogFragment() {

    /**
     * Stays empty until onViewCreated reads the "tag" argument; a blank tag means refresh never
     * runs on its own.
     */
    var tagName : String = ""
    /**
     * Compared with each step's content type. Type 0 puts day sums in the first amount of
     * DayMoneyTotals, any other type puts them in the second.
     */
    private var type = 0

    private val items = arrayListOf<CartonItem>()

    private var totalText: TextView? = null
    private var recyclerView: RecyclerView? = null


    /**
     * true orders rows newest first with day headers; false orders them by amount, largest first.
     * Toggled by sheetOrder.
     */
    var sortEnabled = true

    var adapter: StepListAdapter? = null

    lateinit var sheetOrder: TextView

    lateinit var recyclerViewMonth: RecyclerView

    lateinit var monthTagAdapter: MultiTypeAdapter

    val monthItems = arrayListOf<MoneyItemSheetMonthItem>()

    /**
     * Insertion-ordered map from month to summed amount, rebuilt on every refresh.
     */
    val monthTotals = linkedMapOf<YearMonth, BigDecimal>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.top_corner_container, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tagName = arguments?.getString("tag") ?: ""
        // getInt returns 0 for a missing key, so type is 0 either way.
        type = arguments?.getInt("type") ?: 0
        totalText = view.findViewById<TextView>(R.id.search_tag_clear)
        recyclerViewMonth = view.findViewById<RecyclerView>(R.id.recycle_month_list)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycle_list)

        sheetOrder = view.findViewById(R.id.sheet_order)
        sheetOrder.useAccentText()

        // Inside apply, adapter is the RecyclerView's property. The also block reads it back into
        // the fragment's field.
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = StepListAdapter(requireActivity(), onStepClick = null)
        }.also {
            adapter = it?.adapter as StepListAdapter?
        }

        recyclerViewMonth.apply {
            layoutManager = LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
                // Reverse layout places position 0, the oldest month after sorting, at the far end
                // of the row.
                this.reverseLayout = true
            }
            monthTagAdapter = MultiTypeAdapter(requireContext(), monthItems)
            adapter = monthTagAdapter
        }

        sheetOrder.setOnClickListener {
            sortEnabled = !sortEnabled
            refresh()
        }

        if (!tagName.isBlank()) {
            refresh()
        }
    }

    fun refresh() {
        // Builds the rows on IO, then hands them to both adapters' lists and notifies the adapters
        // on the launching dispatcher.
        launch {
            val months = arrayListOf<MoneyItemSheetMonthItem>()
            withContext(Dispatchers.IO) {
                val steps = MonthYearCache.filteredSteps
                items.clear()
                monthTotals.clear()
                // every month from 2020-01 up to now starts at zero
                var tempMonth = YearMonth.of(2020, 1)
                val nowMonth = YearMonth.now()
                while (tempMonth <= nowMonth) {
                    monthTotals[tempMonth] = BigDecimal.ZERO
                    tempMonth = tempMonth.plusMonths(1)
                }
                var maxValue = BigDecimal.ZERO
                val dailyTotals = hashMapOf<LocalDate, BigDecimal>()
                // BigDecimal(0.0) has scale 0. It is the start value for day sums and the
                // placeholder amounts of each row.
                val defaultValue = BigDecimal(0.0)
                steps.forEach { step ->
                    val content = step.step.getMoneyContent()
                    if (content.tags.hasTag(tagName) && content.type == type) {
                        // parse expects an ISO yyyy-MM-dd text and throws on anything else, which
                        // ends this refresh.
                        val date = LocalDate.parse(content.createTime)
                        val month = YearMonth.from(date)
                        // A createTime outside the months seeded above starts its month at zero.
                        monthTotals[month] = (monthTotals[month] ?: BigDecimal.ZERO) + BigDecimal(content.value)
                        // Keeps the largest month total seen at any point of the loop.
                        maxValue = maxValue.max(monthTotals[month]!!)
                        dailyTotals[date] = dailyTotals.getOrPut(date) { defaultValue } + BigDecimal(content.value)
                        // Each row starts with zero day totals; sorted mode replaces them below.
                        items.add(CartonItem(DayMoneyTotals(LocalDate.parse(content.createTime), defaultValue, defaultValue), step, content, true, 0, date))
                    }
                }
                monthTotals.keys.forEach {
                    // With no matching amount, every month gets percent 0 and the division by zero
                    // is skipped.
                    if (maxValue == BigDecimal.ZERO) {
                        months.add(MoneyItemSheetMonthItem(it, monthTotals[it]!!, 0.0))
                    } else {
                        // Example: 45 over a maximum of 120 gives 0.375, while 1 over 3 rounds up
                        // at three places to 0.334.
                        val percent = monthTotals[it]!!.divide(maxValue, 3, BigDecimal.ROUND_CEILING).toDouble()
                        months.add(MoneyItemSheetMonthItem(it, monthTotals[it]!!, percent))
                    }
                }

                // The sort also puts months outside the seeded range, added at the end of the map,
                // into order.
                months.sortBy { it.yearMonth }

                // Unsorted mode (largest amount first) keeps the zero summaries, and showDate stays
                // as it was built. Sorted mode runs newest first.
                if (!sortEnabled) {
                    if (items.size > 1) {
                        items.sortWith(compareByDescending<CartonItem> { it.content.value })
                    }
                } else {
                    if (items.size > 1) {
                        items.sortWith(compareByDescending<CartonItem> { it.date })
                    }
                    // Date order keeps a day's rows together, so only the first row of each date
                    // gets showDate.
                    val times = hashSetOf<LocalDate>()
                    items.forEach {
                        val dayValue = dailyTotals[it.date] ?: defaultValue
                        it.showDate = !times.contains(it.date)
                        times.add(it.date)
                        it.dayTotal = if (type == 0) {
                            DayMoneyTotals(it.date, dayValue, defaultValue)
                        } else {
                            DayMoneyTotals(it.date, defaultValue, dayValue)
                        }
                    }
                }

                // The row count becomes it in the also block and feeds the total label.
                items.size
            }.also {
                // Runs after withContext returns, on the dispatcher launch used, so the views are
                // not touched from IO.
                this@MoneySheetFragment.adapter?.setItems(items)
                this@MoneySheetFragment.monthItems.clear()
                this@MoneySheetFragment.monthItems.addAll(months)
                this@MoneySheetFragment.totalText?.text = "共 $it 条"
                this@MoneySheetFragment.adapter?.notifyDataSetChanged()
                this@MoneySheetFragment.monthTagAdapter.notifyDataSetChanged()
            }
        }
    }
}
