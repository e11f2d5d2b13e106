package app.habit.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.clock.edit.DayCountAdapter
import kotlinx.coroutines.coroutineScope

class RecyclerLoadTask(private val fragment: HabitCheckinFragment) {

    suspend fun run() {

        // The menu and the list the adapter reads load on the caller's (main) context. A count of
        // zero shows the empty message.
        val count = coroutineScope {
            LoadDreamMenuCoroutine(fragment, null).invoke(this, null) as Int
        }

        fragment.emptyView.visibility = if (count == 0) View.VISIBLE else View.GONE

        val recyclerView = fragment.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // dreamMenu must be set by the load above, or this throws. Every run sets a new layout
        // manager and adapter.
        recyclerView.adapter = DayCountAdapter(fragment, fragment.dreamMenu!!)
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
