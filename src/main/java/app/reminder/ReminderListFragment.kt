/*
 * Shows reminders in a one-column grid over the public contents list, which loadReminderContents
 * fills. The fragment stays registered on the default EventBus from onCreate until onDestroy. Both
 * view creation and an event of type 149 launch refreshReminderList, which reloads the list and
 * then notifies the adapter.
 */
package app.reminder

import sa.nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import kotlinx.coroutines.launch
import nian.so.event.NianLongEvent
import nian.so.reminder.ReminderBigContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReminderListFragment : NoOpStepListener() {
    /**
     * Cleared and refilled as a whole by loadReminderContents on each refresh.
     */
    val contents = ArrayList<ReminderBigContent>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reminder_list, container, false)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; every event type other than 149 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: NianLongEvent) {
        when (event.type) {
            149 -> {
                launch {
                    refreshReminderList(this@ReminderListFragment)
                }
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        val adapter = MultiTypeAdapter(this)
        recyclerView.adapter = adapter

        // The first load runs after the adapter is set, because refreshReminderList notifies
        // whatever adapter the RecyclerView holds at that point.
        launch {
            refreshReminderList(this@ReminderListFragment)
        }
    }
}
