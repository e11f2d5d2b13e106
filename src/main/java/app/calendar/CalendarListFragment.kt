/*
 * Shows the saved records as a one-column list and refreshes it when its view is first created and
 * whenever the event bus delivers an int event with value 147. It registers on the bus in onCreate
 * and unregisters in onDestroy. Before launching RefreshListJob it sets eventHandled, and that job
 * clears the flag when it finishes. So only one refresh is in flight at a time, and triggers that
 * arrive meanwhile are dropped. RefreshListJob fills items and reads repository.
 */
package app.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.queryDark
import app.color.ColorResolver
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalendarListFragment : NoOpStepListener() {

    /**
     * The factory result is cast on first read, so a different type there throws
     * ClassCastException at that point.
     */
    val repository: MenstruationRepository by lazy { LazyFactory.REPOSITORY_TWO() as MenstruationRepository }

    val items = ArrayList<nian.so.menstruation.MenstruationWithId>()
    val darkTheme: Lazy<Boolean> = lazy { requireContext().queryDark() }
    var eventHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // 事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NianIntEvent) {
        // Any other event value is ignored.
        if (event.value == 147) {
            if (!eventHandled) {
                eventHandled = true
                launch { RefreshListJob(this@CalendarListFragment).invoke() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // darkTheme is lazy, so queryDark runs once, on this first read, and the second choice
        // below reuses it.
        val colorResId =
            if (darkTheme.value) R.color.welcome_month_divider else R.color.day_bar_divider_night_mode
        val colorInt = ColorResolver.getColor(requireContext(), colorResId)
        val colorResId2 =
            if (darkTheme.value) R.color.levey_gray_light else R.color.levey_gray_light_night
        val colorInt2 = ColorResolver.getColor(requireContext(), colorResId2)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            // A span count of 1 makes the grid a plain single-column list.
            layoutManager = GridLayoutManager(context, 1)
            adapter = MenstruationAdapter(
                this@CalendarListFragment,
                colorInt,
                colorInt2
            )
        }

        // This skips the initial load if an event that arrived before view creation has already
        // started a refresh.
        if (!eventHandled) {
            eventHandled = true
            launch { RefreshListJob(this@CalendarListFragment).invoke() }
        }
    }
}
