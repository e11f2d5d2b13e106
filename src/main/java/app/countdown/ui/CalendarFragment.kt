/*
 * Shows one year of countdown events as a scrolling calendar list and holds the per-day data
 * behind it. addEvent files each event and a matching colour circle under the day's offset, and
 * the loader run by CalendarRefresher turns those maps into items for the adapter. A refresh
 * starts when the view is created and on each "added" CountDownEvent, but only while loading is
 * false.
 */
package app.countdown.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.date.CountDownItemShow
import nian.so.event.CountDownEvent
import nian.so.helper.ThemeStore
import nian.so.helper.dfYYYYMMDDEEE
import nian.so.helper.getStrColor
import nian.so.helper.scrollToIndexSmooth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit

class CalendarFragment : NoOpStepListener() {

    /**
     * Set and cleared by CalendarRefresher around each load, and checked before starting another
     * refresh.
     */
    var loading = false
    val items = ArrayList<CountDownCalendarShow>()
    /**
     * Captured once at creation, so the loaded year and the base for each diff stay fixed while
     * the fragment lives.
     */
    val currentMonth = YearMonth.now()
    val today = LocalDate.now()
    /**
     * Each day's list runs parallel, by position, to the list under the same key in colorsByDay.
     */
    val eventsByDay = mutableMapOf<Long, MutableList<CountDownCalendarShow>>()
    val colorsByDay = mutableMapOf<Long, MutableList<CountDownDayCircle>>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_countdown_event_list, container, false)
    }

    /**
     * The key is the day count from start: start January 1 and day January 3 give 2. The event and
     * its circle are appended together, and type is kept only on the circle.
     */
    fun addEvent(event: CountDownItemShow, start: LocalDate, day: LocalDate, type: Int) {
        val pos = ChronoUnit.DAYS.between(start, day)

        val events = eventsByDay[pos] ?: ArrayList<CountDownCalendarShow>()
        events.add(
                CountDownCalendarShow(
                        index = 0L,
                        type = 2,
                        month = null,
                        day = day,
                        weekIndex = 0,
                        columnIndex = 0,
                        event = event
                )
        )
        eventsByDay[pos] = events

        // A null or blank colour falls back to the theme accent colour.
        val color: Int =
                if (event.color.isNullOrBlank()) {
                    ThemeStore.accentColor(requireContext())
                } else {
                    event.color.getStrColor()
                }
        val circle = CountDownDayCircle(color, type)
        val colors = colorsByDay[pos] ?: ArrayList<CountDownDayCircle>()
        colors.add(circle)
        colorsByDay[pos] = colors
    }

    fun scrollToCurrentMonth() {
        val now = YearMonth.now()
        val index = items.indexOfFirst { it.type == 0 && it.month == now }
        // Index 0 means January is already on top and -1 means there is no header, so neither case
        // scrolls.
        if (index > 0) {
            requireView().findViewById<RecyclerView>(R.id.event_list).scrollToIndexSmooth(index)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so events keep arriving while the view is
        // recreated.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountDownEvent) {
        if (event.tag == "added" && !loading) {
            // Refreshes without scrolling, so the list position is kept.
            launch { CalendarRefresher(this@CalendarFragment, false).refresh() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val eventList = requireView().findViewById<RecyclerView>(R.id.event_list)
        eventList.layoutManager = LinearLayoutManager(requireContext())
        eventList.adapter = CountDownAdapter(this)

        requireView().findViewById<View>(R.id.button).setOnClickListener(ActionClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.date).apply {
            text = ("今日(" + dfYYYYMMDDEEE.format(LocalDate.now()) + ")")
            setOnClickListener(ActionClickListener(this@CalendarFragment, 1))
        }

        if (!loading) {
            // The first load also scrolls to the current month.
            launch { CalendarRefresher(this@CalendarFragment, true).refresh() }
        }
    }
}
