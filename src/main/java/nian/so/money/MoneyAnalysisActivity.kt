/*
 * Shows income and expense totals for money steps, grouped by tag, over a filter scope of dreams,
 * years and months. onCreate seeds FilterScopeStore from the intent extras and builds the list
 * before the first load. initData then reads steps on the IO dispatcher, keeps those in scope,
 * sums values per tag and per type, and posts the header totals on the main thread. Afterwards it
 * swaps the results into the lists the adapter holds and notifies it. A ScopeUpdateEvent or a tap
 * on the income or expense switch cancels any running load and starts a new one.
 */
package nian.so.money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.showBy
import nian.so.helper.toast
import nian.so.model.NianStore
import nian.so.model.queryMoneySteps
import nian.so.model.queryMoneyTags
import nian.so.view.BaseImplActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

import sa.nian.so.R

class MoneyAnalysisActivity : BaseImplActivity() {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val emptyMsg by lazy { findViewById<View>(R.id.emptyMsg) }
    private val fab by lazy { findViewById<View>(R.id.fab) }
    /**
     * Holds the latest load so refreshData can cancel it. Each call to initData overwrites it.
     */
    private var dataJob: Job? = null

    /**
     * Read from the intent on every access. If the extras are missing, these default to -1 and 0.
     */
    val dreamId: Long
        get() = intent.getLongExtra("dreamId", -1L)
    val year: Int
        get() = intent.getIntExtra("year", 0)
    val month: Int
        get() = intent.getIntExtra("month", 0)

    override fun onDestroy() {
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_analysis)
        setStatusBarColor()
        initAppBar("统计")
        EventBus.getDefault().register(this)

        // Must run before initData, which reads the dreams, years and months back from
        // FilterScopeStore.
        FilterScopeStore.initData(dreamId, year, month)

        // Must run before initData because the adapter is created here. The adapter keeps showTags
        // and tagsMap, which initData refills in place.
        initRecyclerView()
        initData()
        fab.setOnClickListener {
            showFilter()
        }
    }

    private fun showFilter() {
        MoneyBottomSheetFragment().show(supportFragmentManager, "MoneyBottomSheetFragment")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.month_analysis, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Delivered on the main thread, so it cancels and restarts the load from the same thread as
     * the tap handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScopeUpdateEvent) {
        refreshData()
    }

    private fun refreshData() {
        // Cancelling first stops an older load, for a previous scope or type, from overwriting the
        // lists. withContext checks for cancellation when it returns, so the list updates after it
        // are skipped.
        dataJob?.cancel()
        initData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_filter -> {
                showFilter()
            }
            R.id.menu_month -> {
                MoneyMonthSheetFragment().show(supportFragmentManager, "MoneyMonthSheetFragment")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shared with the adapter by reference. It is only cleared and refilled, never reassigned.
     */
    private val tagsMap = HashMap<String, MoneyTag>()
    var adapter: TagItemRecyclerViewAdapter? = null
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A tap opens a sheet for the tapped tag under the type now shown.
        adapter = TagItemRecyclerViewAdapter(recyclerView.context, showTags, tagsMap) { view, item ->
            MoneyItemSheetFragment.newInstance(item.tag, currentType).show(supportFragmentManager, "MoneyItemSheetFragment")
        }
        recyclerView.adapter = adapter

        // type 1 = income, type 0 = expense
        findViewById<LinearLayout>(so.nian.android.R.id.inClick).setOnClickListener {
            // The guard skips a reload when this type is already shown. Switching type reruns the
            // whole load rather than only swapping showTags.
            if (currentType != 1) {
                currentType = 1
                refreshData()
            }
        }
        findViewById<LinearLayout>(so.nian.android.R.id.outClick).setOnClickListener {
            if (currentType != 0) {
                currentType = 0
                refreshData()
            }
        }
    }

    fun initTags(): HashMap<String, MoneyTag> {
        // A new map, so tags gone from the store do not linger. Tags with the same value keep
        // the last one read.
        val tags = HashMap<String, MoneyTag>()
        val moneyTags = NianStore.getInstance().queryMoneyTags()
        if (moneyTags.isNotEmpty()) {
            moneyTags.forEach {
                val moneyTag = it.getMoneyTag()
                tags[moneyTag.value] = moneyTag
            }
        }
        return tags
    }

    /**
     * Both results are kept. showTags is the list the adapter draws, copied from one of them
     * according to currentType.
     */
    private val outTags = mutableListOf<TagItem>()
    private val inTags = mutableListOf<TagItem>()
    private val showTags = mutableListOf<TagItem>()

    /**
     * 0 shows expense tags and 1 shows income tags. The screen starts on expense.
     */
    private var currentType: Int = 0
    private fun initData() {
        // Everything inside withContext(Dispatchers.IO) writes only to these locals. The shared
        // fields are written after it returns.
        dataJob = launch {
            val outItems = mutableListOf<TagItem>()
            val inItems = mutableListOf<TagItem>()
            var tagIcons = HashMap<String, MoneyTag>()
            withContext(Dispatchers.IO) {
                tagIcons = initTags()
                val dreams = FilterScopeStore.queryDreams()
                val store = NianStore.getInstance()
                // Keeps only steps whose dream is in the filter scope.
                var moneySteps = store.queryMoneySteps().filter {
                    dreams.contains((it.step.dreamId))
                }

                val years = FilterScopeStore.queryYears()
                val months = FilterScopeStore.queryMonths()

                // total number of days in the selected months, used for the daily average
                var dayCount = 0L
                val dates = mutableListOf<YearMonth>()
                years.forEach { y ->
                    months.forEach { m ->
                        val yc = YearMonth.of(y, m)
                        dayCount += yc.lengthOfMonth()
                        dates.add(yc)
                    }
                }
                // createTime is parsed as an ISO date. A value in another format makes
                // LocalDate.parse throw, and the load fails.
                moneySteps = moneySteps.filter { dates.contains(YearMonth.from(LocalDate.parse(it.step.getMoneyContent().createTime))) }

                val outMap = LinkedHashMap<String, BigDecimal>()
                val inMap = LinkedHashMap<String, BigDecimal>()
                var costTotal = BigDecimal(0.0)
                var receiveTotal = BigDecimal(0.0)

                // Saved before summing so the empty check below can read the filtered steps
                // through querySteps.
                FilterScopeStore.updateSteps(moneySteps)

                moneySteps.forEach {
                    val content = it.step.getMoneyContent()
                    // A step tagged "food,,taxi" counts its full value under both food and taxi.
                    // Tag sums can therefore exceed the total, and shares can add up to more than
                    // 1. A step with no tags adds to the total only, and steps of any other type
                    // are skipped.
                    val tags = content.tags.split(",").filter { !it.isBlank() }
                    if (content.type == 0) {
                        costTotal = costTotal.add(BigDecimal(content.value))
                        tags.forEach { type ->
                            var value = outMap[type] ?: BigDecimal(0.0)
                            value = value.add(BigDecimal(content.value))
                            outMap[type] = value
                        }
                    } else if (content.type == 1) {
                        receiveTotal = receiveTotal.add(BigDecimal(content.value))
                        tags.forEach { type ->
                            var value = inMap[type] ?: BigDecimal(0.0)
                            value = value.add(BigDecimal(content.value))
                            inMap[type] = value
                        }
                    }
                }
                // Tags are listed highest first. Each share is tag sum divided by total, kept to 3
                // places and rounded up; for example, 10 of 30 gives 0.334.
                val outList = outMap.toList().sortedByDescending { it.second }
                // When the total equals zero, the list is skipped, so no division by zero is made.
                if (costTotal != BigDecimal(0.0)) {
                    outList.forEach {
                        outItems.add(TagItem(it.first, it.second, it.second.divide(costTotal, 3, BigDecimal.ROUND_CEILING).toDouble()))
                    }
                }

                val inList = inMap.toList().sortedByDescending { it.second }

                if (receiveTotal != BigDecimal(0.0)) {
                    inList.forEach {
                        inItems.add(TagItem(it.first, it.second, it.second.divide(receiveTotal, 3, BigDecimal.ROUND_CEILING).toDouble()))
                    }
                }

                // Shows a toast when there are income tags but no expense tags.
                if (outItems.isEmpty() && inItems.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        toast("请再添加一条支出")
                    }
                }

                // Daily average spend: 600 over 60 days gives 10.000. With no years or months
                // selected, dayCount is 0 and the average is 0.
                val totalAvg = if (dayCount == 0L) BigDecimal(0.0) else costTotal.divide(BigDecimal(dayCount.toDouble()), 3, BigDecimal.ROUND_CEILING)


                // The header views are written from inside the IO block, so the call switches to
                // Main.
                withContext(Dispatchers.Main) {
                    updateHeadDashboard(costTotal, receiveTotal, totalAvg)
                }
            }

            tagsMap.clear()
            tagsMap.putAll(tagIcons)
            outTags.clear()
            outTags.addAll(outItems)
            inTags.clear()
            inTags.addAll(inItems)

            // Rebuilt in place for currentType. Any value other than 0 or 1 leaves it empty.
            showTags.clear()
            when (currentType) {
                0 -> {
                    showTags.addAll(outTags)
                }
                1 -> {
                    showTags.addAll(inTags)
                }
            }

            // The check uses the filtered step count, not the tag lists. Steps that have no tags
            // hide the message even though no rows appear.
            if (FilterScopeStore.querySteps().size == 0) {
                emptyMsg.visibility = View.VISIBLE
            } else {
                emptyMsg.visibility = View.GONE
            }

            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * The difference is income minus expense; for example, income 500 and expense 600 shows -100.
     */
    fun updateHeadDashboard(totalOut: BigDecimal, totalIn: BigDecimal, totalAvg: BigDecimal) {
        findViewById<TextView>(so.nian.android.R.id.outValue).text = totalOut.showBy()
        findViewById<TextView>(so.nian.android.R.id.inValue).text = totalIn.showBy()
        findViewById<TextView>(so.nian.android.R.id.diffValue).text = totalIn.subtract(totalOut).showBy()
        findViewById<TextView>(so.nian.android.R.id.avgValue).text = totalAvg.showBy()
    }

    /**
     * Has no body. This screen reloads through refreshData instead.
     */
    override fun notifyStepDataSetChanged() {
    }

    override fun onRefreshDataAndView() {
    }

    companion object {
        /**
         * Writes the three extras that the dreamId, year and month getters read back.
         */
        fun newIntent(activity: Activity, dreamId: Long, year: Int, month: Int): Intent {
            val intent = Intent(activity, MoneyAnalysisActivity::class.java)
            intent.putExtra("dreamId", dreamId)
            intent.putExtra("year", year)
            intent.putExtra("month", month)
            return intent
        }
    }
}
