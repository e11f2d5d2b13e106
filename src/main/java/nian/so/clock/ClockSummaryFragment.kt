/*
 * Shows a time summary for dreams: a donut chart of time per dream, a list from
 * ClockSummaryDayAdapter and a label for the current date scope, all read from the shared
 * ClockFilterScopeStore. Each reload goes through loadList, which runs initData on Dispatchers.IO
 * to check the selection, refresh colours and count steps. showDonut then switches to Main to draw
 * either the chart or a placeholder, and always updates the date label. Reloads come from the
 * first resume, the left and right arrows, and ClockScopeUpdateEvent posted on EventBus while the
 * fragment is registered between onCreate and onDestroy.
 */
package nian.so.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.syterio.donut.DonutDataset
import app.syterio.donut.DonutProgressView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.base.gone
import nian.so.base.visible
import nian.so.habit.getDreamMenu
import nian.so.helper.dfYYYY_MM
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.getStrColor
import nian.so.money.DreamSelectShow
import nian.so.view.BaseDefaultFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ClockSummaryFragment : BaseDefaultFragment() {

    companion object {

        /**
         * The id is stored under "dreamId" and read back by the lazy dreamId property, which falls
         * back to 0 when it is absent.
         */
        fun newInstance(dreamId: Long) = ClockSummaryFragment().apply {
            arguments = Bundle().also {
                it.putLong("dreamId",dreamId)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with the unregister call in onDestroy, so onEvent can fire
        // during the whole fragment lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_clock_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.appbar_title).text = "统计"

        initRV()
        initFab()

        // Both arrows change the scope held in the store and then reload, so the chart, list and
        // date label follow the new scope.
        right.setOnClickListener {
            ClockFilterScopeStore.dayPlus()
            loadList()
        }
        left.setOnClickListener {
            ClockFilterScopeStore.dayMinus()
            loadList()
        }
    }

    private var isFirstLoad = true
    override fun onResume() {
        super.onResume()

        // Only the first resume loads, and only that load asks the store to set up its dreams;
        // later refreshes come from the arrows or from events.
        if (isFirstLoad) {
            loadList(needInitDreams = isFirstLoad)
            isFirstLoad = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: ClockScopeUpdateEvent) {
        loadList()
    }

    /**
     * Like the other lazy views, this is looked up on first use through requireView, so it must
     * not be touched before the view exists.
     */
    private val nullMessage: View by lazy { requireView().findViewById<View>(R.id.nullMessage) }

    private fun renderEmpty(visible: Boolean = true) {
        if (visible) {
            nullMessage.visible()
        } else {
            nullMessage.gone()
        }
    }

    private var adapter: ClockSummaryDayAdapter? = null

    private fun initRV() {
        adapter = ClockSummaryDayAdapter(recyclerView.context)
        recyclerView.also {
            it.layoutManager = LinearLayoutManager(recyclerView.context)
            it.adapter = adapter
        }
    }

    private fun initFab() {
        fab.setOnClickListener {
            val fragment = ClockSummaryBottomSheetFragment()
            fragment.show(childFragmentManager, "ClockSummaryBottomSheetFragment")
        }
    }

    /**
     * Store queries run on Dispatchers.IO, and all UI work happens in showEmpty and showDonut,
     * which switch back to Main.
     */
    private fun loadList(needInitDreams: Boolean = false) {
        launch {
            withContext(Dispatchers.IO) {
                // Only the first load sets up the dreams in the store
                if (needInitDreams) {
                    ClockFilterScopeStore.initDreams(dreamId)
                }
                initData()
            }
        }
    }

    private suspend fun showEmpty() {
        withContext(Dispatchers.Main) {
            App.toast("没有选择记本，没有数据展示")
        }
    }

    /**
     * With no selected dream, it only shows a toast and returns, so the chart and list keep their
     * previous contents. Colours are refreshed for all dreams, not only the selected ones.
     */
    private suspend fun initData() {
        val allDreams = ClockFilterScopeStore.queryDreams()
        val selectedDreams = allDreams.filter { it.selected }
        if (selectedDreams.isNullOrEmpty()) {
            showEmpty()
            return
        }
        updateDreamColor(allDreams)
        val stepsCount = ClockFilterScopeStore.queryAllStep2(selectedDreams.toMutableList())
        showDonut(ClockFilterScopeStore.queryShows(), stepsCount)
    }

    /**
     * With a count of zero, the list is emptied and a placeholder ring is shown; otherwise the
     * real segments and rows are drawn. The date label is set in both cases.
     */
    private suspend fun showDonut(result: List<ClockSummaryItemShow>, count: Int) {
        withContext(Dispatchers.Main) {
            if (count == 0) {
                adapter?.collection = emptyList()
                showEmptyDonut()
            } else {
                renderEmpty(false)
                renderTopDreams()
                adapter?.collection = ClockFilterScopeStore.queryShows()
            }
            showDate()
        }
    }

    /**
     * The cap is the total time, so each dream's segment is sized against it; for example, a total
     * of 120 with dreams at 90 and 30 gives rings of three quarters and one quarter.
     */
    private fun renderTopDreams() {
        val totalTime = ClockFilterScopeStore.queryDreamsTotalTime()
        donutView.cap = totalTime.toFloat()
        val list = mutableListOf<DonutDataset>()
        ClockFilterScopeStore.queryShowsOfDream().forEach {
            val dataSet = DonutDataset(
                name = it.dreamName,
                color = it.dreamColor,
                amount = it.dreamTime.toFloat()
            )
            list.add(dataSet)
        }
        donutView.submitData(list)
    }

    /**
     * A single grey segment of amount 1 against a cap of 1 fills the whole ring, and clear removes
     * any earlier dream segments first.
     */
    private fun showEmptyDonut() {
        renderEmpty()
        val lineColor = ContextCompat.getColor(App.get(), R.color.line)
        val list = mutableListOf<DonutDataset>()
        val dataSet = DonutDataset(
            name = "暂无数据",
            color = lineColor,
            amount = 1f
        )
        donutView.cap = 1f
        list.add(dataSet)
        donutView.clear()
        donutView.submitData(list)
    }

    private fun showDate() {
        val startDate = ClockFilterScopeStore.queryStartDay()
        val endDate = ClockFilterScopeStore.queryEndDay()
        val type = ClockFilterScopeStore.queryType()
        // Type 0 shows one day, 1 a "start - end" range, 2 a year and month, and 3 only the year;
        // any other type shows "-".
        val value = when (type) {
            0 -> {
                startDate.format(dfYYYY_MM_DD)
            }
            1 -> {
                "${startDate.format(dfYYYY_MM_DD)} - ${endDate.format(dfYYYY_MM_DD)}"
            }
            2 -> {
                startDate.format(dfYYYY_MM)
            }
            3 -> {
                "${startDate.year}"
            }
            else -> {
                "-"
            }
        }
        dateScope.text = value
    }

    private val donutView: DonutProgressView by lazy { requireView().findViewById<DonutProgressView>(R.id.donutView) }
    private val recyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    private val dateScope: TextView by lazy { requireView().findViewById<TextView>(R.id.dateScope) }
    private val right: View by lazy { requireView().findViewById<View>(R.id.right) }
    private val left: View by lazy { requireView().findViewById<View>(R.id.left) }
    /**
     * This map is keyed by dream id and is rebuilt on the IO thread, hence the lock in
     * updateDreamColor.
     */
    private val dreamColorMap = mutableMapOf<Long, Int>()

    private fun updateDreamColor(selectedDreams: List<DreamSelectShow>) {
        synchronized(dreamColorMap) {
            dreamColorMap.clear()
            selectedDreams.forEach {
                // The colour comes from the dream's sExt2 value, turned into a menu by
                // getDreamMenu and parsed by getStrColor.
                val color = it.dream.getSExt2().getDreamMenu().color.getStrColor()
                dreamColorMap[it.dream.id] = color
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private val dreamId by lazy {
        arguments?.getLong("dreamId",0L) ?: 0L
    }

    private val fab: View by lazy { requireView().findViewById<View>(R.id.fab) }
}
