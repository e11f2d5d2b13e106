/*
 * Shows a year of habit check-ins. It loads data on the IO dispatcher through HabitDataLoader,
 * then toggles the empty state, refreshes the list and sets the title. Loading and refreshing run
 * as a pair, loadAll first and then refreshViews, whether started by reload, an event handler or
 * year paging. The fragment registers on the EventBus in onCreate and unregisters in onDestroy,
 * and its handlers receive events on the main thread.
 */
package app.habit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.BaseStepFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.HideDreamEvent
import nian.so.event.NianInt2Event
import nian.so.habit.HabitDreamWrapper
import nian.so.model.Dream
import nian.so.helper.dfYYYY
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate

/**
 * 卡片：打卡集
 *     type = 2：年份日历集
 */
class HabitCalendarFragment2 : BaseStepFragment(), Refreshable {
    /**
     * Compared with NianInt2Event.int1, so only paging events aimed at this card (2) move the
     * year.
     */
    private val type = 2
    /**
     * Its year is shown in the title and is changed by year paging.
     */
    var selectedDate: LocalDate = LocalDate.now()
    // Filled by HabitDataLoader: day index of the year -> dream ids, dream id -> day indexes,
    // dream id -> check-ins of the year.
    val dayCache: HashMap<Int, MutableSet<Long>> = hashMapOf()
    val checkCache: HashMap<Long, MutableSet<Int>> = hashMapOf()
    val ratingCache: HashMap<Long, Int> = hashMapOf()

    /**
     * When this list is empty after loading, the empty container is shown in place of the list.
     */
    val days = arrayListOf<Dream>()
    val pending = arrayListOf<HabitDreamWrapper>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_calendar_check2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list gets its adapter first; data then loads on the IO dispatcher, and views refresh
        // only after it returns, since refreshViews touches the view tree.
        launch {
            SetupRecyclerCoroutine2(this@HabitCalendarFragment2)()
        }
    }

    suspend fun awaitLoad() {
        loadAll()
        refreshViews()
    }

    // A tap on a habit's year card opens that habit.
    fun itemClicked(wrapper: HabitDreamWrapper, viewId: Int) {
        launch { openBelmeTra(wrapper.dream.id) }
    }

    suspend fun openBelmeTra(dreamId: Long) {
        OpenBelmeTraCoroutine2(this, dreamId)()
    }

    /**
     * Writes "打卡集(年) " plus the dfYYYY-formatted date into the activity's day_text view when that
     * view exists, and returns that text; without the view, only the formatted date is returned.
     */
    override fun updateTitle(): String {
        val month = selectedDate.format(dfYYYY)
        val view: TextView? = activity?.findViewById(R.id.day_text)
        return if (view != null) {
            val year = "打卡集(年) $month"
            view.text = year
            year
        } else {
            month
        }
    }

    override fun reload() {
        launch {
            loadAll()
            refreshViews()
        }
    }

    // Runs a step on the default dispatcher first, then reloads the data and the views
    suspend fun syncAndReload() {
        withContext(Dispatchers.Default) {
        }
        loadAll()
        refreshViews()
    }

    suspend fun loadAll() {
        withContext(Dispatchers.IO) {
            HabitDataLoader(this@HabitCalendarFragment2).load()
        }
    }

    /**
     * Touches views, so it must run on the main thread after loadAll returns; the safe call skips
     * the refresh when the list has no adapter.
     */
    fun refreshViews() {
        if (days.isEmpty()) {
            requireView().findViewById<View>(R.id.empty_container).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.empty_container).visibility = View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.id_573).adapter?.notifyDataSetChanged()

        updateTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        days.clear()
        dayCache.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * HideDreamEvent is posted after a dream is archived or deleted (by DreamCallback and
     * DayClickHandler), and it triggers a full reload here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HideDreamEvent) {
        launch {
            syncAndReload()
        }
    }

    override fun onRefreshDataAndView() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianInt2Event) {
        if (event.int1 != type) {
            return
        }
        // A value of 128 moves back one year and 129 moves forward one; any other int2 is ignored.
        if (event.int2 == 128) {
            selectedDate = selectedDate.minusYears(1)
            launch {
                loadAll()
                refreshViews()
            }
        } else if (event.int2 == 129) {
            selectedDate = selectedDate.plusYears(1)
            launch {
                loadAll()
                refreshViews()
            }
        }
    }

    override fun notifyStepDataSetChanged() {}
}
