/*
 * Builds a progress calendar screen with two parts: a list of per-step progress entries and a
 * horizontal grid of day cells colored by the dreams that have steps on each day. Once the view
 * exists, both RecyclerViews are given adapters over the `dreams` and `dateShows` lists. A
 * coroutine then loads dreams and steps on Dispatchers.IO and turns each step into a label and a
 * percentage. The same pass records day colors, which feed the grid built from the current week
 * back to a fixed start date. Each list is refilled in place on the main thread and its adapter
 * notified; EventBus registration spans onCreate to onDestroy.
 */
package progress.ui

import kotlin.math.roundToInt
import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MultiTypeAdapter
import app.dream.DreamProgressHelper
import app.dream.ui3.NoOpStepListener
import app.actions.ClickHandlerAdapter
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NianLongEvent
import nian.so.helper.daysDiff
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.queryStepByType
import nian.so.progress.ProgressCalendarDayShow
import nian.so.reviews.DateShow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class ProgressCalendarFragment : NoOpStepListener() {
    /**
     * Backing list of the MultiTypeAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    val dreams = ArrayList<ProgressCalendarDayShow>()
    private val dateShows = ArrayList<DateShow>()

    /**
     * Resolved through requireView() on every access, so it throws if read before onCreateView or
     * after the view is destroyed.
     */
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    private val dateRv: RecyclerView
        get() = requireView().findViewById(R.id.dateRv)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.progress_calendar, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianLongEvent) {
        event.type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进度日历")

        dateRv.run {
            // Eight rows per column: the loop below adds one header cell and then seven day cells
            // per week, so each column holds one week.
            layoutManager = GridLayoutManager(dateRv.context, 8, GridLayoutManager.HORIZONTAL, false)
            adapter = DateAdapter(requireContext(), 0, dateShows, ::calendarMonthClick, ::calendarDateClick)
        }

        recyclerView.run {
            layoutManager = LinearLayoutManager(recyclerView.context)
            adapter = MultiTypeAdapter(dreams, ClickHandlerAdapter(20, this@ProgressCalendarFragment))
        }

        launch {
            withContext(Dispatchers.IO) {
                val pList = DreamProgressHelper.loadProgressShows()

                val globalConfig = NianStore.getInstance().queryGlobalConfig()
                val reviewsGradient = globalConfig.reviewsGradient

                val sList = NianStore.getInstance().queryStepByType(712)
                // colors of the dreams that have steps on each day
                val dateColors = HashMap<LocalDate, MutableList<Int>>()

                // mapNotNull drops any step whose dreamId matches no loaded progress dream,
                // because the let block below then yields null.
                val progressCalendarDayShows = sList.mapNotNull {
                    val stepContent = it.content ?: ""
                    val date = it.createAt.timeToLocalDate1000()
                    // getOrPut runs before the dream lookup, so a date can end up mapped to an
                    // empty color list.
                    val colors = dateColors.getOrPut(date) { ArrayList() }
                    val pDream = pList.firstOrNull { pDream ->
                        pDream.pDream.dream.id == it.dreamId
                    }
                    // A dream's color marks the day unless it uses the summing style and this step
                    // adds nothing (atTop 0).
                    pDream?.let { ps ->
                        if (!ps.pDream.menu.showStyle || it.atTop > 0) {
                            colors.add(ps.pDream.menu.color)
                        }
                        dateColors[date] = colors
                        val tags = ps.pDream.menu.tags
                        // Position of this step in its dream's step list, or -1 if absent; -1
                        // gives prevTop 0 below, or a count of 0 in counting style.
                        val index = ps.steps.indexOfFirst { step -> step.id == it.id }
                        val label: String
                        val progress: Int
                        if (ps.pDream.menu.showStyle) {
                            // Summing style adds the atTop of every earlier step, e.g. steps 3, 5,
                            // 2 with this one at index 2: prevTop 8, sum 10, total 20 gives 50 and
                            // "2+8=10/20".
                            val prevTop = if (index > 0) {
                                ps.steps.take(index).sumOf { step -> step.atTop }
                            } else 0
                            val sum = prevTop + it.atTop
                            // A total of 0 gives progress 0 instead of an Infinity or NaN ratio.
                            progress = if (ps.pDream.menu.total == 0L) 0 else (sum * 100.0 / ps.pDream.menu.total).roundToInt()
                            label = if (prevTop == 0) "${sum}/${ps.pDream.menu.total}" else {
                                "${it.atTop}+${prevTop}=${sum}/${ps.pDream.menu.total}"
                            }
                        } else {
                            // Counting style uses the step's 1-based position, e.g. index 2 of
                            // total 10 gives 3*100.0/10 = 30 and "3/10".
                            progress = if (ps.pDream.menu.total == 0L) 0 else ((index + 1) * 100.0 / ps.pDream.menu.total).roundToInt()
                            label = "${index + 1}/${ps.pDream.menu.total}"
                        }
                        ProgressCalendarDayShow(
                                date,
                                it.id,
                                stepContent,
                                ps.pDream,
                                tags,
                                label,
                                progress
                        )
                    }
                }.sortedWith(compareByDescending<ProgressCalendarDayShow> { it.date }.thenByDescending { it.stepId }).filter {
                    // After sorting by newest date and then higher step id, summing-style entries
                    // at 0 percent are removed, which covers every entry of such a dream whose
                    // total is 0.
                    !(it.pDream.menu.showStyle && it.progress == 0)
                }
                withContext(Dispatchers.Main) {
                    dreams.clear()
                    dreams.addAll(progressCalendarDayShows)
                    recyclerView.adapter?.notifyDataSetChanged()
                }

                val min = LocalDate.now()
                val max = LocalDate.of(2018, 1, 1)
                // dayOfWeek runs from Monday 1 to Sunday 7, so n is the Sunday ending this week,
                // e.g. a Wednesday (3) plus 4 days.
                val n = min.plusDays(7L - min.dayOfWeek.value)
                val k = max.daysDiff(min)
                val list = mutableListOf<DateShow>()
                val emptyColors = mutableListOf<Int>()
                var lastMonth: YearMonth? = null
                // i counts days back from that Sunday, so i % 7 == 0 falls on each Sunday and each
                // column runs Sunday down to Monday.
                for (i in 0..k + 2) {
                    val date = n.minusDays(i)
                    // every 7 days a header cell is added, flagged when the month changes
                    if (i % 7 == 0L) {
                        // The first header always shows and takes the current month; later ones
                        // show only when the month of their Sunday differs from the last shown.
                        val newShow = if (lastMonth == null) {
                            lastMonth = YearMonth.now()
                            true
                        } else {
                            val ym = YearMonth.of(date.year, date.month)
                            if (ym == lastMonth) {
                                false
                            } else {
                                lastMonth = ym
                                true
                            }
                        }
                        // The cell's id is its index in the list, unique across headers and days.
                        val size = list.size
                        val dateShow = DateShow(
                                size.toLong(),
                                0,
                                date,
                                lastMonth,
                                newShow
                        )
                        list.add(dateShow)
                    }
                    // emptyColors is one shared list, but toMutableList below gives each cell its
                    // own copy.
                    var cs: List<Int> = dateColors.getOrDefault(date, emptyColors)
                    // With reviewsGradient on, a day keeps only the first color recorded for it.
                    if (reviewsGradient && cs.size > 0) {
                        cs = cs.take(1)
                    }
                    val size = list.size
                    val dateShow = DateShow(
                            size.toLong(),
                            1,
                            date,
                            null,
                            false,
                            cs.toMutableList()
                    )
                    list.add(dateShow)
                }
                withContext(Dispatchers.Main) {
                    dateShows.clear()
                    dateShows.addAll(list)
                    dateRv.adapter?.notifyDataSetChanged()
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
            dateRv.adapter?.notifyDataSetChanged()
        }

        requireView().apply {
            // The TextViews are listed Monday to Sunday, so index i + 1 matches dayOfWeek; on a
            // Wednesday (3), index 2 is bold.
            val dw = LocalDate.now().dayOfWeek.value
            listOf(
                    findViewById<TextView>(R.id.mondayTV),
                    findViewById<TextView>(R.id.tuesdayTV),
                    findViewById<TextView>(R.id.wednesdayTV),
                    findViewById<TextView>(R.id.thursdayTV),
                    findViewById<TextView>(R.id.fridayTV),
                    findViewById<TextView>(R.id.saturdayTV),
                    findViewById<TextView>(R.id.sundayTV),
            ).forEachIndexed { i, tv ->
                val isCurrent = i + 1 == dw
                if (isCurrent) tv.typeFaceBold() else tv.typeFaceNormal()
            }
        }
    }

    // The month grid hands its taps to ClickHandlerAdapter (18 a month, 19 a day).
    private fun calendarMonthClick(month: YearMonth) {
        ClickHandlerAdapter(18, this).invoke(month)
    }

    private fun calendarDateClick(date: LocalDate?) {
        ClickHandlerAdapter(19, this).invoke(date)
    }
}
