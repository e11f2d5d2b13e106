/*
 * Shows money statistics in a RecyclerView whose adapter shares statsItems and cache with the
 * loading code, plus two panels selected by panelMode. onViewCreated first writes the dreamId,
 * year and month arguments into MonthYearCache. The first onResume then starts loadStatisticsBody
 * in a coroutine kept in loadJob. Later loads go through reloadStatistics, which cancels the
 * previous job before launching a new one. Panel switches trigger loads, as do ScopeUpdateEvent
 * and StepMoneyStepNewEvent directly and MoneyItemBottomMenuEvent after an 800 ms delay.
 */
package app.money.ui

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseStepFragment
import app.habit.ui.SummaryListAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nian.so.event.MoneyItemBottomMenuEvent
import nian.so.event.ScopeUpdateEvent
import nian.so.event.StepMoneyStepNewEvent
import nian.so.money.MoneyTag
import nian.so.money.TagItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.Month
import org.threeten.bp.Year

/**
 * Statistics for one dream, year and month, filtered through MonthYearCache. It is registered on
 * EventBus until onDestroy, so events reload it even while off-screen.
 */
class StatisticsFragment :
    BaseStepFragment() {

    override fun onRefreshDataAndView() {
    }

    /**
     * The eight lazy text fields use StatsLazyInit with indices 0 to 7, each exactly once. A value
     * is only built on first access.
     */
    val expenseText = lazy(StatsLazyInit(this, 6))

    val incomeText = lazy(StatsLazyInit(this, 4))
    // expense rows, income rows, and the rows of the current panel
    val yearItems = ArrayList<TagItem>()
    val monthItems = ArrayList<TagItem>()
    val rowItems = ArrayList<TagItem>()
    /**
     * statsItems and cache are handed to SummaryListAdapter by reference, so the adapter sees
     * whatever the loads write into these same instances.
     */
    val statsItems = ArrayList<Any>()
    val cache = HashMap<String, MoneyTag>()

    val balanceText = lazy(StatsLazyInit(this, 2))
    val divideText = lazy(StatsLazyInit(this, 0))
    val tagExpenseText = lazy(StatsLazyInit(this, 7))
    val tagIncomeText = lazy(StatsLazyInit(this, 5))

    val tagBalanceText = lazy(StatsLazyInit(this, 3))
    val tagDivideText = lazy(StatsLazyInit(this, 1))

    var adapter: SummaryListAdapter? = null

    /**
     * Holds the most recent load so the next reloadStatistics call can cancel it.
     */
    var loadJob: Job? = null

    /**
     * Makes only the first onResume start a load; later resumes rely on events and panel switches.
     */
    var firstResume: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    fun reloadStatistics() {
        // Both branches launch the same body. The only difference is that an existing job is
        // cancelled first, so a new request replaces the previous load instead of running beside
        // it.
        loadJob.let {
            if (it != null) {
                it.cancel()
                loadJob = launch { loadStatisticsBody(this@StatisticsFragment) }
            } else {
                loadJob = launch {
                    loadStatisticsBody(this@StatisticsFragment)
                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ScopeUpdateEvent) {
        reloadStatistics()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            activity?.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            loadJob = launch { loadStatisticsBody(this@StatisticsFragment) }

            firstResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<TextView>(R.id.toolbar)
        toolbar?.text = "统计"

        view.findViewById<View>(R.id.fab).setOnClickListener(MoneyViewClickListener(this, 0))
        view.findViewById<View>(R.id.viewSwitch).setOnClickListener(MoneyViewClickListener(this, 1))

        // Missing arguments fall back to dreamId -1, year 0 and month 0. Month.of accepts only 1
        // to 12, so a month argument must be supplied.
        val dreamId: Long = arguments?.getLong("dreamId", -1L) ?: -1L
        val year: Int = arguments?.getInt("year", 0) ?: 0
        val month: Int = arguments?.getInt("month", 0) ?: 0

        // MonthYearCache outlives this fragment. Each set is cleared and then holds exactly this
        // screen's dream, year and month.
        MonthYearCache.monthItems.clear()
        MonthYearCache.monthItems.add(dreamId)

        MonthYearCache.yearItems.clear()
        MonthYearCache.yearItems.add(Year.of(year))

        MonthYearCache.selectedMonths.clear()
        MonthYearCache.selectedMonths.add(Month.of(month))

        // Inside apply, adapter refers to the RecyclerView's adapter; also keeps a reference on
        // the fragment so the panel switches can set accentColor.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)

            adapter = SummaryListAdapter(
                context,
                statsItems,
                cache,
                TagClickHandler(this@StatisticsFragment)
            ).also {
                this@StatisticsFragment.adapter = it
            }
        }

        // The initial layout shows panel2, which matches the starting panelMode of 0.
        requireView().findViewById<View>(R.id.panel1).gone()
        requireView().findViewById<View>(R.id.panel2).visible()

        requireView().findViewById<View>(R.id.tvTitleMonth).setOnClickListener(MoneyViewClickListener(this, 3))
        requireView().findViewById<View>(R.id.btnPrevMonth).setOnClickListener(MoneyViewClickListener(this, 4))
        requireView().findViewById<View>(R.id.tvTitleYear).setOnClickListener(MoneyViewClickListener(this, 5))
        requireView().findViewById<View>(R.id.btnPrevYear).setOnClickListener(MoneyViewClickListener(this, 6))

        requireView().findViewById<View>(R.id.btnClosePanel).setOnClickListener(MoneyViewClickListener(this, 2))

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepMoneyStepNewEvent) {
        reloadStatistics()
    }

    /**
     * The guard avoids a reload when panel one is already active. panelMode 1 pairs with panel1
     * being visible and is also pushed to the adapter as its accent.
     */
    fun selectPanelOne() {
        if (panelMode != 1) {
            panelMode = 1

            adapter?.accentColor = panelMode

            requireView().findViewById<View>(R.id.panel1).visible()
            requireView().findViewById<View>(R.id.panel2).gone()

            reloadStatistics()
        }
    }

    /**
     * Mirror of selectPanelOne: panelMode 0 shows panel2, and the reload only happens on an actual
     * change.
     */
    fun selectPanelTwo() {
        if (panelMode != 0) {
            panelMode = 0

            adapter?.accentColor = panelMode

            requireView().findViewById<View>(R.id.panel1).gone()
            requireView().findViewById<View>(R.id.panel2).visible()

            reloadStatistics()
        }
    }

    override fun notifyStepDataSetChanged() {
    }

    /**
     * 0 means panel2 is shown and 1 means panel1; both select methods keep the view and adapter in
     * step with this value.
     */
    var panelMode = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MoneyItemBottomMenuEvent) {
        // The delayed reload is not stored in loadJob, so a later reloadStatistics cannot cancel
        // the 800 ms wait itself, only the load it eventually starts.
        launch { delayedRefresh(this@StatisticsFragment) }
    }
}
