/*
 * Shows a horizontal month timeline of steps, optionally limited to one dream, and holds the month
 * and dream filter as shared state. onViewCreated reads the day and dream id from the arguments,
 * derives the month bounds with updateMonthRange, sets up the horizontal list with a
 * TimeBlockAdapter and starts TitleUpdateCoroutine. A month or dream chosen through EventBus
 * changes date or dreamId and starts TitleUpdateCoroutine again. TimelineLoader reads the month
 * bounds, month, dreamId, today and currentMonth from here and writes into stepsWithDream and
 * blockBars, so date and updateMonthRange must be set before it runs.
 */
package app.adapter

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.DreamListFragment
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.calendar.TimeBlockBar
import nian.so.event.DreamSelectedEvent
import nian.so.event.YearMonthSelectedEvent
import nian.so.helper.StepWithDream
import nian.so.helper.dfYYYY_MM
import nian.so.view.YearMonthDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class DreamTimelineFragment : NoOpStepListener() {
    lateinit var date: LocalDate
    lateinit var month: YearMonth
    /**
     * today and currentMonth are captured once on first use, so a fragment kept open past midnight
     * keeps the earlier values; TimelineLoader uses them to stop the current month at today.
     */
    val today by lazy {
        LocalDate.now()
    }
    val currentMonth by lazy {
        YearMonth.now()
    }
    lateinit var firstMonthDay: LocalDate
    lateinit var lastMonthDay: LocalDate
    var selectedValue = ""
    var selectedIndex = -1
    /**
     * Set from the arguments or from DreamSelectedEvent, and passed to the step query as the dream
     * filter.
     */
    var dreamId = -1L

    lateinit var appbarTitle: TextView

    var recyclerView: RecyclerView? = null

    /**
     * One bar per displayed day, indexed by day of month minus one; TimelineLoader only appends
     * BarItems to these bars.
     */
    val blockBars = ArrayList<TimeBlockBar>()
    val dreamItems = ArrayList<Any>()
    val stepsWithDream = ArrayList<StepWithDream>()

    /**
     * 86,400,000 ms, which fits in an Int; divides a millisecond offset from midnight to give a
     * fraction of the day.
     */
    val millisPerDay = 1000 * 60 * 60 * 24

    fun updateMonthRange() {
        // Rebuilds month from date, then its first and last day; a date in a 30-day month gives
        // day 1 and day 30. The toString and parse round trip yields the same YearMonth.
        month = YearMonth.parse(
            YearMonth.of(
                date.year,
                date.monthValue
            ).toString()
        )
        firstMonthDay = month.atDay(1)
        lastMonthDay = month.atEndOfMonth()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so both @Subscribe methods receive events
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_query, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dream_timeline, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DreamSelectedEvent) {
        dreamId = event.dream.id.toLong()
        // Restarts TitleUpdateCoroutine with the new dream filter; ThreadMode.MAIN delivers the
        // event on the main thread.
        launch(block = TitleUpdateCoroutine(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            val activity = requireActivity()
            // The id, needHead, dreamsType and headName arguments configure the DreamListFragment
            // dialog shown below.
            val dream = DreamListFragment().apply {
                arguments = Bundle().apply {
                    putLong("id", -1L)
                    putBoolean("needHead", true)
                    putInt("dreamsType", 3)
                    putString("headName", "全部记本")
                }
            }
            activity.supportFragmentManager.let { fm -> dream.show(fm, "DreamListDialog") }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // Bundle.getLong returns 0 when the key is absent, so -1 is used only when there are no
        // arguments at all.
        dreamId = arguments?.getLong("dreamId") ?: -1L
        selectedValue = arguments?.getString("selected") ?: ""

        // The day argument must be an ISO yyyy-MM-dd string because LocalDate.parse throws
        // otherwise; without it the view opens on today.
        val dates = arguments?.getString("day") ?: LocalDate.now().toString()
        date = LocalDate.parse(dates)

        // Must run before the coroutine starts, because the loader reads month, firstMonthDay and
        // lastMonthDay.
        updateMonthRange()

        initAppbar(view, "${date.format(dfYYYY_MM)}")
        appbarTitle = view.findViewById(R.id.appbar_title)
        appbarTitle.setOnClickListener {
            YearMonthDialog.instance(requireActivity(), YearMonth.of(date.year, date.monthValue).toString())
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            it.adapter = TimeBlockAdapter(this, requireContext())

        }

        launch(block = TitleUpdateCoroutine(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onYearMonthSelectedEvent(event: YearMonthSelectedEvent) {
        // Picking the month already shown returns early and skips the reload.
        if (date.year == event.year && date.monthValue == event.month) {
            return
        }

        // Day 1 of the picked month; updateMonthRange needs only its year and month.
        date = LocalDate.of(event.year, event.month, 1)

        updateMonthRange()

        launch(block = TitleUpdateCoroutine(this))
        appbarTitle.text = "${date.format(dfYYYY_MM)}"
    }
}
