/*
 * Shows mood calendar items in a one-column RecyclerView. It fills `items` off the main thread
 * with loadCalendarItems, then refreshes the adapter and scrolls to the last item. The fragment
 * listens on the default EventBus from onCreate until onDestroy, and an int event with value 151
 * repeats the same load, refresh and scroll. openMoodEditor opens the edit tool only for a date
 * before today, passing stepId -1 and a time string.
 */
package app.mood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.NianIntEvent
import nian.so.helper.dfYYYY_MM_DD_HH_MM_SS
import nian.so.helper.scrollToIndexHard
import nian.so.helper.toToolCenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.YearMonth
import java.util.HashMap

class MoodCalendarFragment : NoOpStepListener() {

    val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recycler_view)

    val items = mutableListOf<Any>()
    val startMonth = YearMonth.of(2024, 1)
    val startDate: LocalDate =  LocalDate.of(2024, 1, 1)

    val currentMonth = YearMonth.now()
    val records = HashMap<Int, MoodRecord>()
    /**
     * Captured once when the fragment is built, so it does not move forward if the screen stays
     * open past midnight.
     */
    val today = LocalDate.now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, including while its view is torn down and rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mood_calendar, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Value 151 is the event MoodSaveCoroutine posts after a save, so returning from the
        // editor reloads the calendar.
        if (event.value == 151) {
            launch {
                withContext(Dispatchers.IO) { loadCalendarItems() }
                // The view may have been destroyed during the IO load, and the recyclerView getter
                // calls requireView, which would throw.
                if (view == null) return@launch
                recyclerView.adapter?.notifyDataSetChanged()

                // Jumps to the newest entry, which sits at the end of `items`.
                recyclerView.scrollToIndexHard(items.lastIndex, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "心情集-日历")
        setHasOptionsMenu(true)
        with(recyclerView) {
            // A span count of 1 gives a single column of full-width rows.
            layoutManager = GridLayoutManager(context, 1)
            adapter = MultiTypeAdapter(this@MoodCalendarFragment, ContextCompat.getColor(requireContext(), R.color.bg_gray))
        }
        launch {
            withContext(Dispatchers.IO) { loadCalendarItems() }
            recyclerView.adapter?.notifyDataSetChanged()

            recyclerView.scrollToIndexHard(items.lastIndex, 0)
        }
    }

    companion object {

        fun openMoodEditor(
            fragment: MoodCalendarFragment,
            item: LocalDate
        ) {
            // The check is strict: with today 2024-05-10, an item of 2024-05-10 opens nothing and
            // 2024-05-09 opens the editor. The chosen day is joined with the current clock time.
            if (fragment.today.isAfter(item)) {
                val time = LocalDateTime.of(item, LocalTime.now())
                fragment.activity?.toToolCenter(
                    "moodEdit",
                    stepId = -1L,
                    date = dfYYYY_MM_DD_HH_MM_SS.format(time)
                )
            }
        }
    }

}
