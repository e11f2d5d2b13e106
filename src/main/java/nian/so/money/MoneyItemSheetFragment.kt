/*
 * Shows a bottom sheet that lists every money step whose tags contain one given tag and whose
 * money type equals a given number, plus a horizontal row of month totals. The tag and type arrive
 * in the arguments bundle from newInstance, and onViewCreated reads them back before it wires both
 * lists and calls initData. initData filters and builds on the IO dispatcher, then refills the
 * lists the two adapters already hold. The order label switches between time and value order and
 * reruns initData on each click.
 */
package nian.so.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.StepWithDream
import nian.so.helper.useAccentText
import nian.so.view.component.BaseBottomSheetFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R
import java.math.BigDecimal
import java.util.LinkedHashMap
import kotlin.comparisons.compareValues

class MoneyItemSheetFragment : BaseBottomSheetFragment() {

    companion object {
        private const val KEY_TAG = "tag"
        private const val TYPE = "type"

        /**
         * If onViewCreated finds no arguments, it falls back to an empty tag and type 0, and an
         * empty tag leaves both lists empty.
         */
        fun newInstance(tag: String, type: Int): MoneyItemSheetFragment {
            val fragment = MoneyItemSheetFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TAG, tag)
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var filterTag: String = ""

    var type: Int = 0

    var title: TextView? = null
    private lateinit var recyclerViewMonth: RecyclerView
    private var recyclerView: RecyclerView? = null
    private lateinit var sheetOrder: TextView
    private var dataAdapter: MoneyStepRecyclerViewAdapter? = null
    private lateinit var monthTagAdapter: MoneyItemSheetMonthAdapter

    /**
     * Both adapters hold these exact list objects, so initData refills them in place and never
     * assigns new lists.
     */
    val data: MutableList<StepMoneyShow> = mutableListOf()
    val monthTags: MutableList<MoneyItemSheetMonthItem> = mutableListOf()
    /**
     * Keys keep insertion order, from January 2020 up to the current month, so walking the keys
     * runs from oldest to newest; initYearMonth rebuilds the map on every load.
     */
    private val monthMoney = LinkedHashMap<YearMonth, BigDecimal>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_money_item_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        filterTag = arguments?.getString(KEY_TAG) ?: ""
        type = arguments?.getInt(TYPE) ?: 0

        title = view.findViewById(R.id.show_sheet)
        recyclerViewMonth = view.findViewById(R.id.recyclerViewMonth)
        recyclerView = view.findViewById(R.id.recyclerView)
        sheetOrder = view.findViewById(R.id.sheetOrder)
        sheetOrder.useAccentText()

        initRV(view)

        initData()
    }

    private fun initRV(view: View) {
        recyclerView?.let {
            val linearManager = LinearLayoutManager(activity)
            it.layoutManager = linearManager
            dataAdapter =
                MoneyStepRecyclerViewAdapter(requireActivity(), data, 0, true)
            it.adapter = dataAdapter
        }

        val manager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            // The month tags are reversed so the newest month is item 0, and reverseLayout draws
            // item 0 at the trailing end of the row.
            reverseLayout = true
        }
        recyclerViewMonth.layoutManager = manager

        monthTagAdapter = MoneyItemSheetMonthAdapter(requireContext(), monthTags) {

        }
        recyclerViewMonth.adapter = monthTagAdapter

        sheetOrder.setOnClickListener {
            // The check reads the label's current text, so the layout's starting text decides what
            // the first click does; each click flips timeOrder and reloads.
            if (sheetOrder.text == "时间排序") {
                timeOrder = false
                sheetOrder.text = "大小排序"
            } else {
                timeOrder = true
                sheetOrder.text = "时间排序"
            }

            initData()
        }
    }

    var timeOrder = true

    private fun initData() {
        // A blank tag returns before anything is launched, so the lists, the title and the
        // adapters stay as they were.
        if (filterTag.isBlank()) return

        launch {
            val (newData, newMonthTags) = withContext(Dispatchers.IO) {
                val filterData = mutableListOf<StepWithDream>()
                val builtData = mutableListOf<StepMoneyShow>()
                val builtMonthTags = mutableListOf<MoneyItemSheetMonthItem>()
                // A step is kept only when its comma-separated tags contain filterTag as a whole
                // entry and its money type equals type.
                FilterScopeStore.querySteps().forEach {
                    getMoneyContent(it.step).let { moneyContent ->
                        if (moneyContent.tags.hasTag(filterTag) && moneyContent.type == type) {
                            filterData.add(it)
                        }
                    }
                }

                initYearMonth()
                // 找到 most of month value
                var maxMonthValue: BigDecimal = BigDecimal.ZERO
                filterData.forEach { stepData ->
                    getMoneyContent(stepData.step).let { moneyContent ->
                        val yearMonth = YearMonth.from(LocalDate.parse(moneyContent.createTime))
                        // Create times outside January 2020 to the current month have no key, so
                        // those steps are listed but left out of the month totals.
                        monthMoney[yearMonth]?.let { value ->
                            value.add(BigDecimal(moneyContent.value)).let {
                                monthMoney[yearMonth] = it
                                // maxMonthValue starts at zero and only rises for positive totals,
                                // so if every total is zero or negative it stays zero and every
                                // percent below is zero.
                                if (it > maxMonthValue) {
                                    maxMonthValue = it
                                }
                            }
                        }
                        // The head carries only the create date, and both of its amounts are zero.
                        // Every kept step becomes one row, even when its month has no total.
                        val head = StepMoneyHead(
                            LocalDate.parse(moneyContent.createTime),
                            BigDecimal(0.0),
                            BigDecimal(0.0),
                        )
                        val stepMoneyShow = StepMoneyShow(head, stepData, moneyContent, true, false)
                        builtData.add(stepMoneyShow)
                    }
                }
                // Each month's share is rounded up to three decimals: 250 against a maximum of
                // 1000 gives 0.250, 1 against 3 gives 0.334, and the largest month gets 1.000.
                monthMoney.keys.forEach {
                    // share of the largest month total, zero when there is nothing to compare with
                    (if (maxMonthValue.signum() == 0) BigDecimal.ZERO
                    else monthMoney[it]!!.divide(maxMonthValue, 3, BigDecimal.ROUND_CEILING)).let { monthPercent ->
                            builtMonthTags.add(
                                MoneyItemSheetMonthItem(
                                    it,
                                    monthMoney[it]!!,
                                    monthPercent.toDouble()
                                )
                            )
                        }
                }

                // The keys were walked oldest first, so reversing the list makes the newest month
                // position 0.
                builtMonthTags.reverse()

                if (!timeOrder) {
                    if (builtData.size > 1) {
                        // The arguments are swapped so rows sort by money value, largest first,
                        // and Kotlin's sortWith is stable, so equal values keep the query order.
                        // In time order no sort runs, and rows keep the order querySteps returned.
                        builtData.sortWith { o1, o2ValueOrder ->
                            compareValues(o2ValueOrder.moneyContent!!.value, o1.moneyContent!!.value)
                        }
                    }
                }

                // Only the built lists leave the IO block. Lists and title are set on the main thread.
                builtData to builtMonthTags
            }

            data.clear()
            data.addAll(newData)
            monthTags.clear()
            monthTags.addAll(newMonthTags)
            // The count covers all filtered rows, including those whose month fell outside the
            // totals.
            title?.text = "共 ${data.size} 条"

            dataAdapter?.notifyDataSetChanged()
            monthTagAdapter.notifyDataSetChanged()
        }
    }

    private fun initYearMonth() {
        monthMoney.clear()
        // Each load makes one zero key per month from January 2020 through now; if the current
        // month were March 2020, that would be 3 keys.
        var yearMonth = YearMonth.of(2020, 1)
        val nowYearMonth = YearMonth.now()

        while (yearMonth <= nowYearMonth) {
            monthMoney[yearMonth] = BigDecimal.ZERO
            yearMonth = yearMonth.plusMonths(1)
        }
    }


    /**
     * These are styling values the base sheet reads: a corner radius and a peek height from
     * dimension resources (the peek height cut to whole pixels), and colors from color resources.
     */
    override fun getCornerRadius(): Float = requireContext().resources.getDimension(R.dimen
        .dpOf16)

    override fun getStatusBarColor(): Int = ContextCompat.getColor(requireContext(), R.color.background)

    override fun getBackgroundColor(): Int = ContextCompat.getColor(requireContext(), R.color.card)

    override fun getPeekHeight(): Int = requireContext().resources.getDimension(R.dimen.dpOf392)
        .toInt()
}
