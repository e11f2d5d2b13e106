/*
 * Shows a money summary: total expenses, total income, their difference and the average daily
 * expense, plus a per-tag breakdown list for either expenses or income. The filter scope of
 * dreams, years and months lives in FilterScopeStore, which is seeded from the fragment arguments
 * in onViewCreated. initData reads every money step, keeps those in scope, and sums values by type
 * and tag on the IO dispatcher into outTags and inTags. The adapter's list is then refilled from
 * one of them according to currentType. Reloads happen on the first resume, on a ScopeUpdateEvent
 * from the event bus, and when the user switches between income and expense.
 */
package nian.so.money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.helper.showBy
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.model.queryMoneyTags
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R

class MoneyAnalysisFragment : BaseDefaultFragment() {
    /**
     * Views are looked up with requireView on first access and then cached, so none of them may be
     * touched before onCreateView has returned a view.
     */
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.recyclerView)
    }
    private val emptyMsg: View by lazy {
        requireView().findViewById(R.id.emptyMsg)
    }
    private val fab: View by lazy {
        requireView().findViewById(R.id.fab)
    }
    /**
     * Lets onResume run the full load only once; later reloads come from scope events or the
     * income/expense switch.
     */
    private var isFirstLoad = true
    private val inClick: View by lazy {
        requireView().findViewById(R.id.inClick)
    }
    private val outClick: View by lazy {
        requireView().findViewById(R.id.outClick)
    }

    /**
     * Keyed by each MoneyTag's value; initTags rebuilds it on every load, and it is handed by
     * reference to the adapter.
     */
    private val tagsMap = HashMap<String, MoneyTag>()

    private val outValue: TextView by lazy {
        requireView().findViewById(R.id.outValue)
    }
    private val inValue: TextView by lazy {
        requireView().findViewById(R.id.inValue)
    }
    private val diffValue: TextView by lazy {
        requireView().findViewById(R.id.diffValue)
    }
    private val avgValue: TextView by lazy {
        requireView().findViewById(R.id.avgValue)
    }

    /**
     * outTags and inTags hold the sorted per-tag results of the last load; showTags is the
     * adapter's backing list and receives the entries of one of them.
     */
    val outTags = mutableListOf<TagItem>()
    val inTags = mutableListOf<TagItem>()
    val showTags = mutableListOf<TagItem>()
    private var adapter: TagItemRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so ScopeUpdateEvent is delivered between those
        // two callbacks.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 0 = expenses, 1 = income
    var currentType = 0
    /**
     * Read from the arguments set by instance; missing arguments give -1 here and 0 for year and
     * month.
     */
    val dreamId: Long
        get() = arguments?.getLong("dreamId", -1) ?: -1
    val year: Int
        get() = arguments?.getInt("year", 0) ?: 0
    val month: Int
        get() = arguments?.getInt("month", 0) ?: 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_money_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<TextView>(R.id.appbar_title))?.text = "统计"
        view.findViewById<View>(R.id.toolbarMenu).setOnClickListener {
            MoneyMonthSheetFragment().show(
                childFragmentManager,
                "MoneyMonthSheetFragment"
            )
        }
        // Seeds the filter scope from the arguments before the first load, which runs later in
        // onResume and reads that scope.
        FilterScopeStore.initData(dreamId, year, month)
        initRecyclerView()
        fab.setOnClickListener {
            showFilter()
        }

    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            initData()
            isFirstLoad = false
        }
    }

    private fun showFilter() {
        MoneyBottomSheetFragment()
            .show(childFragmentManager, "MoneyBottomSheetFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScopeUpdateEvent) {
        refreshData()
    }

    private var dataJob: Job? = null
    /**
     * Cancels a running load, if any, before starting a new one; both branches end in initData.
     */
    private fun refreshData() {
        dataJob?.let {
            it.cancel()
            initData()
        } ?: initData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()

            }
            R.id.menu_filter -> {
                showFilter()

            }
        }
        // The home and filter cases do not consume the event, so the superclass still sees every
        // item.
        return super.onOptionsItemSelected(item)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The click callback opens the item sheet for the tapped tag together with currentType, so
        // the sheet is told whether the list shows expenses or income.
        adapter = TagItemRecyclerViewAdapter(
            recyclerView.context,
            showTags,
            tagsMap
        ) { position: Int, item: TagItem ->
            MoneyItemSheetFragment
                .newInstance(item.tag, currentType)
                .show(childFragmentManager, "MoneyItemSheetFragment")
        }
        recyclerView.adapter = adapter

        // Tapping the side that is already active does nothing; only a real switch triggers a
        // reload.
        inClick.setOnClickListener {
            if (currentType != 1) {
                currentType = 1
                refreshData()
            }
        }
        outClick.setOnClickListener {
            if (currentType != 0) {
                currentType = 0
                refreshData()
            }
        }
    }

    /**
     * Called on the IO dispatcher from initData; an empty query result leaves the map empty.
     */
    fun initTags() {
        tagsMap.clear()
        val tags = NianStore.getInstance().queryMoneyTags()
        if (tags.isNotEmpty()) {
            tags.forEach {
                val moneyTag = it.moneyTag
                tagsMap[moneyTag.value] = moneyTag
            }
        }
    }

    private fun initData() {
        // The job is kept so that refreshData can cancel it.
        dataJob = launch {
            withContext(Dispatchers.IO) {
                initTags()
                // Only steps whose dreamId is among the selected dreams are kept.
                val selectDreamId = FilterScopeStore.queryDreams()
                val moneyStep = NianStore.getInstance().queryMoneySteps()
                val selectStep = moneyStep.filter {
                    selectDreamId.contains(it.step.dreamId)
                }
                var totalDays: Long = 0
                val selectYear = FilterScopeStore.queryYears()
                val selectMonth = FilterScopeStore.queryMonths()
                val thisMonth = YearMonth.now()
                // Pairs every selected year with every selected month and counts days for the
                // average. The current month counts only up to today, and any other month counts
                // its full length. Example: a 30-day past month plus the current month on its 12th
                // day give 30 + 12 = 42 days.
                val selectYearMonth = selectYear.flatMap { year ->
                    selectMonth.map {
                        val result = YearMonth.of(year, it)
                        totalDays += if (thisMonth == result) {
                            val nowDate = LocalDate.now()
                            nowDate.dayOfMonth.toLong()
                        } else {
                            result.lengthOfMonth().toLong()
                        }
                        result
                    }.toList()
                }
                // createTime is parsed as an ISO local date, and a step is kept only if its
                // year-month is one of the selected pairs.
                val scopeStep = selectStep.filter {
                    val createTime = it.step.moneyContent.createTime
                    val time = YearMonth.from(LocalDate.parse(createTime))
                    selectYearMonth.contains(time)
                }

                val outMap = mutableMapOf<String, BigDecimal>()
                val inMap = mutableMapOf<String, BigDecimal>()

                var totalOut = BigDecimal(0.0)
                var totalIn = BigDecimal(0.0)


                // Stored before summing so the empty-message check after the IO block can read the
                // scoped steps.
                FilterScopeStore.updateSteps(scopeStep)
                // Type 0 adds to expenses and type 1 to income; other types are ignored. Each
                // entry adds its full value to every non-blank tag in its comma list. An entry
                // with two tags therefore counts under both, tag shares can add up to more than 1,
                // and untagged entries count only toward the total.
                scopeStep.forEach { big ->
                    val moneyContent = big.step.moneyContent
                    val split = moneyContent.tags.split(",")
                    val tagList = split.filter { it.isNotBlank() }
                    if (moneyContent.type == 0) {
                        totalOut = totalOut.add(BigDecimal(moneyContent.value))
                        tagList.forEach { tag ->
                            val tagValue = outMap[tag] ?: BigDecimal(0.0)
                            val updateValue =
                                tagValue.add(BigDecimal(moneyContent.value))
                            outMap[tag] = updateValue
                        }
                    } else if (moneyContent.type == 1) {
                        totalIn = totalIn.add(BigDecimal(moneyContent.value))
                        tagList.forEach { tag ->
                            val tagValue = inMap[tag] ?: BigDecimal(0.0)
                            val updateValue =
                                tagValue.add(BigDecimal(moneyContent.value))
                            inMap[tag] = updateValue
                        }
                    }
                }

                // Sorted largest first. Each share is the tag sum over the total, kept at three
                // decimals and rounded up: 25 of 80 is 0.3125, stored as 0.313.
                val outTag = outMap.toList().sortedByDescending { it.second }
                outTags.clear()
                if (totalOut != BigDecimal(0.0)) {
                    outTag.forEach {
                        outTags.add(
                            TagItem(
                                it.first,
                                it.second,
                                it.second.divide(totalOut, 3, BigDecimal.ROUND_CEILING)
                                    .toDouble()
                            )
                        )
                    }
                }
                val inTag = inMap.toList().sortedByDescending { it.second }
                inTags.clear()
                if (totalIn != BigDecimal(0.0)) {
                    inTag.forEach {
                        inTags.add(
                            TagItem(
                                it.first,
                                it.second,
                                it.second.divide(totalIn, 3, BigDecimal.ROUND_CEILING)
                                    .toDouble()
                            )
                        )
                    }
                }
                // Shown when only income produced tag entries; the toast needs the main
                // dispatcher, so it switches context.
                if (outTags.isEmpty() && inTags.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        App.toast("请再添加一条支出")
                    }
                }

                // Average daily expense over the counted days, at three decimals rounded up: 100
                // over 42 days is 2.38095…, which gives 2.381. With zero counted days the average
                // is zero and no division happens.
                val divideValue = if (totalDays == 0L) {
                    BigDecimal(0.0)
                } else {
                    totalOut.divide(
                        BigDecimal(totalDays.toDouble()),
                        3,
                        BigDecimal.ROUND_CEILING
                    )
                }
                // The header values are set from inside the IO block by switching to the main
                // dispatcher, before the list is refilled below.
                withContext(Dispatchers.Main) {
                    updateHeadDashboard(
                        totalOut,
                        totalIn,
                        divideValue
                    )
                }
            }

            // This runs on the main thread after the IO block returns, so the view updates happen
            // after the lists are filled.
            // showTags is the list instance the adapter was built with, so it is cleared and
            // refilled rather than replaced.
            showTags.clear()
            // A currentType other than 0 or 1 leaves the list empty.
            when (currentType) {
                1 -> {
                    showTags.addAll(inTags)
                }
                0 -> {
                    showTags.addAll(outTags)
                }
            }
            // The empty message depends on the scoped steps rather than on tags, so in-scope steps
            // without tags still hide it.
            if (FilterScopeStore.querySteps().size == 0) {
                emptyMsg.visibility = View.VISIBLE
            } else {
                emptyMsg.visibility = View.GONE
            }
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * The difference is income minus expenses, so it is negative when spending is higher; all four
     * values are formatted with showBy.
     */
    fun updateHeadDashboard(totalOut: BigDecimal, totalIn: BigDecimal, totalAvg: BigDecimal) {
        outValue.text = totalOut.showBy()
        inValue.text = totalIn.showBy()
        val decimal = totalIn.subtract(totalOut)
        diffValue.text = decimal.showBy()
        avgValue.text = totalAvg.showBy()
    }


    override fun notifyStepDataSetChanged() {
    }

    override fun onRefreshDataAndView() {
    }

    companion object {
        /**
         * Puts the same three keys as extras on an intent for MoneyAnalysisActivity instead of
         * building the fragment.
         */
        fun newIntent(activity: Activity, dreamId: Long, year: Int, month: Int): Intent {
            val intent = Intent(activity, MoneyAnalysisActivity::class.java)
            intent.putExtra("dreamId", dreamId)
            intent.putExtra("year", year)
            intent.putExtra("month", month)
            return intent
        }

        /**
         * Sets the arguments that the dreamId, year and month getters read.
         */
        fun instance(dreamId: Long, year: Int, month: Int): MoneyAnalysisFragment {
            val fragment = MoneyAnalysisFragment()
            val bundle = Bundle()
            bundle.putLong("dreamId", dreamId)
            bundle.putInt("year", year)
            bundle.putInt("month", month)
            fragment.arguments = bundle
            return fragment
        }
    }
}
