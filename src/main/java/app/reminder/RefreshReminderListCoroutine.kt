/*
 * Reloads the fragment's reminders on the IO dispatcher, then, back on the caller's context, tells
 * the RecyclerView adapter to redraw every item.
 */
package app.reminder

import sa.nian.so.R
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshReminderList(fragment: ReminderListFragment) {
    withContext(Dispatchers.IO) {
        loadReminderContents(fragment)
    }

    val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    val adapter = recyclerView.adapter
    adapter?.notifyDataSetChanged()
}
