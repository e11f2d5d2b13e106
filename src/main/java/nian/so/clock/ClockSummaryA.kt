/*
 * Shows a timing summary for a date scope: a donut chart of time per dream and a day list, with
 * all filter state and query results held in ClockFilterScopeStore. onCreate registers for
 * EventBus, builds the list and the bottom-sheet button, then loads with the intent's dreamId as
 * the initial selection. Each load runs initData on the IO dispatcher, which reads the selected
 * dreams, refreshes the colour map and runs the store's queries. showDonut then switches to the
 * main thread to draw the chart, list and date label. The arrow buttons and ClockScopeUpdateEvent
 * only change or announce the scope and reload.
 */
package nian.so.clock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.syterio.donut.DonutDataset
import app.syterio.donut.DonutProgressView
import butterknife.ButterKnife
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.base.gone
import nian.so.base.visible
import nian.so.habit.getDreamMenu
import nian.so.helper.dfYYYY_MM
import nian.so.helper.dfYYYY_MM_DD
import nian.so.helper.getStrColor
import nian.so.helper.initAppBar
import nian.so.helper.setStatusBarColor
import nian.so.helper.toast
import nian.so.money.DreamSelectShow
import nian.so.view.BaseDefaultActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sa.nian.so.R

class ClockSummaryA : BaseDefaultActivity() {
    companion object {
        fun newIntent(activity: Activity, dreamId: Long): Intent {
            val intent = Intent(activity, ClockSummaryA::class.java)
            intent.putExtra("dreamId", dreamId)
            return intent
        }
    }

    private val nullMessage by lazy { findViewById<View>(R.id.nullMessage) }
    private val donutView by lazy { findViewById<DonutProgressView>(R.id.donutView) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private var adapter: ClockSummaryDayAdapter? = null
    private val dateScope by lazy { findViewById<TextView>(R.id.dateScope) }
    private val right by lazy { findViewById<View>(R.id.right) }
    private val left by lazy { findViewById<View>(R.id.left) }
    /**
     * Maps each dream id to a resolved colour int and is rebuilt from scratch on every load that
     * has a selection.
     */
    private val dreamColorMap = mutableMapOf<Long, Int>()
    /**
     * Falls back to 0 when the intent carries no dreamId extra.
     */
    val dreamId by lazy { intent.getLongExtra("dreamId", 0) }
    private val fab by lazy { findViewById<View>(R.id.fab) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_summary)
        ButterKnife.bind(this)
        setStatusBarColor()
        initAppBar("计时统计")
        // Needs the @Subscribe method below and is undone in onDestroy.
        EventBus.getDefault().register(this)

        initRV()
        initFab()
        // Passing true seeds the store's dream selection only on this first load, so later reloads
        // keep whatever selection the store already holds.
        loadList(true)

        right.setOnClickListener {
            // The store shifts the scope first, and the reload then queries data for the new
            // range.
            ClockFilterScopeStore.dayPlus()
            loadList(false)
        }
        left.setOnClickListener {
            ClockFilterScopeStore.dayMinus()
            loadList(false)
        }
    }

    /**
     * Delivered on the main thread, and loadList moves the work to IO itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClockScopeUpdateEvent) {
        loadList(false)
    }

    private fun renderEmpty(visible: Boolean = true) {
        if (visible) {
            nullMessage.visible()
        } else {
            nullMessage.gone()
        }
    }

    private fun initRV() {
        adapter = ClockSummaryDayAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    private fun initFab() {
        fab.setOnClickListener {
            ClockSummaryBottomSheetFragment().show(
                supportFragmentManager,
                "ClockSummaryBottomSheetFragment"
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadList(needInitDreams: Boolean = false) {

        // The store setup and queries run on IO, and the UI changes switch back to Main inside
        // showEmpty and showDonut.
        launch {
            withContext(Dispatchers.IO) {
                if (needInitDreams) {
                    ClockFilterScopeStore.initDreams(dreamId)
                }
                initData()
            }
        }

    }


    suspend fun showEmpty() {
        withContext(Dispatchers.Main) {
            toast("没有选择记本，没有数据展示")
        }
    }

    suspend fun initData() {

        val selectedDreams = ClockFilterScopeStore.queryDreams()
        // Only dreams flagged as selected are queried, but colours are built for every dream the
        // store returns.
        val dreams = selectedDreams.filter { it.selected }
        // With nothing selected, it shows a toast and returns, so the previous chart, list and
        // date label stay on screen.
        if (dreams.isEmpty()) {
            showEmpty()
            return
        }
        updateDreamColor(selectedDreams)

        val count = ClockFilterScopeStore.queryAllStep2(dreams.toMutableList())
        val result = ClockFilterScopeStore.queryShows()

        showDonut(result, count)
    }

    suspend fun showDonut(result: List<ClockSummaryItemShow>, count: Int) {
        withContext(Dispatchers.Main) {
            // A count of 0 clears the list and draws a placeholder ring instead of per-dream
            // segments.
            if (count == 0) {
                adapter?.collection = emptyList()
                showEmptyDonut()
            } else {
                renderEmpty(false)
                renderTopDreams()
                adapter?.collection = ClockFilterScopeStore.queryShows()
            }
            // The date label is refreshed in both branches, so the arrows always update it.
            showDate()
        }
    }

    private fun renderTopDreams() {
        val cap = ClockFilterScopeStore.queryDreamsTotalTime()
        // The cap is the total time of all dreams, so each segment fills its share of the ring,
        // e.g. 90 out of a total of 120 fills three quarters.
        donutView.cap = cap.toFloat()
        val sets = mutableListOf<DonutDataset>()
        ClockFilterScopeStore.queryShowsOfDream().forEach {
            sets += DonutDataset(it.dreamName, it.dreamColor, it.dreamTime.toFloat())
        }
        donutView.submitData(sets)
    }

    private fun showEmptyDonut() {
        renderEmpty()
        val color = ContextCompat.getColor(this, R.color.line)
        val sets = mutableListOf<DonutDataset>()
        val first = DonutDataset("暂无数据", color, 1f)
        // One dataset of value 1 against a cap of 1 fills the whole ring in the line colour, and
        // clear() first removes the old segments.
        donutView.cap = 1f
        sets += first
        donutView.clear()
        donutView.submitData(sets)
    }

    private fun showDate() {
        val start = ClockFilterScopeStore.queryStartDay()
        val end = ClockFilterScopeStore.queryEndDay()
        // Scope type 0 shows one day, 1 shows "start - end", 2 shows year and month, 3 shows the
        // year, and any other value shows "-".
        val text = when (ClockFilterScopeStore.queryType()) {
            0 -> start.format(dfYYYY_MM_DD)
            1 -> "${start.format(dfYYYY_MM_DD)} - ${
                end.format(
                    dfYYYY_MM_DD
                )
            }"
            2 -> "${start.format(dfYYYY_MM)}"
            3 -> "${start.year}"
            else -> {
                "-"
            }
        }
        dateScope.text = text
    }

    private fun updateDreamColor(selectedDreams: List<DreamSelectShow>) {
        dreamColorMap.clear()
        selectedDreams.forEach {
            val dreamFrameBean = it.dream
            // The dream's sExt2 picks its menu entry, and that entry's colour value is turned into
            // a colour int by getStrColor.
            val dreamColorResId = dreamFrameBean.sExt2.getDreamMenu().color
            dreamColorMap[dreamFrameBean.id] =
                dreamColorResId.getStrColor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
