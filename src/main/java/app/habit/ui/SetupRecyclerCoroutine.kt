/*
 * Prepares the fragment's recycler for its page type, then waits for data to refresh it. Page type
 * 0 shows the weekday header with a vertical DreamHabitAdapter list; any other type hides the
 * header and uses a two-column DreamListAdapter2 grid. Both adapters get state.notes itself
 * through an unchecked cast, so they share the list that the fragment's state holds.
 */
package app.habit.ui

import nian.so.base.visible
import nian.so.base.gone

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import nian.so.R
import nian.so.habit.HabitDreamWrapper

@Suppress("UNCHECKED_CAST")
class SetupRecyclerCoroutine(private val entity: HabitCalendarFragment) {
    suspend fun setup() {
        val dayOfWeek = entity.requireView().findViewById<View>(R.id.day_of_week)
        // Cleared first so a repeated setup keeps exactly seven labels, ordered Monday to Sunday.
        entity.dayLabels.clear()
        entity.dayLabels.addAll(arrayOf<TextView>(
                entity.requireView().findViewById(R.id.monday),
                entity.requireView().findViewById(R.id.tuesday),
                entity.requireView().findViewById(R.id.wednesday),
                entity.requireView().findViewById(R.id.thursday),
                entity.requireView().findViewById(R.id.friday),
                entity.requireView().findViewById(R.id.saturday),
                entity.requireView().findViewById(R.id.sunday)).toList())
        if (entity.pageType == 0) {
            dayOfWeek.visible()
            entity.getRecyclerView().layoutManager = LinearLayoutManager(entity.context)
            // Action handler types 0 and 1 go with this list, types 2 and 3 with the grid below.
            entity.getRecyclerView().adapter = DreamHabitAdapter(entity.requireContext(),
                    entity.state.notes as ArrayList<HabitDreamWrapper>, entity.state, ItemActionLambda(entity, 0),
                    HabitItemActionHandler(entity, 0),
                    HabitItemActionHandler(entity, 1))
        } else {
            dayOfWeek.gone()
            entity.getRecyclerView().layoutManager = GridLayoutManager(entity.requireContext(), 2)
            entity.getRecyclerView().adapter = DreamListAdapter2(entity.requireContext(),
                    entity.state.notes as ArrayList<Any>, entity.state, ItemActionLambda(entity, 1),
                    HabitItemActionHandler(entity, 2),
                    HabitItemActionHandler(entity, 3))
        }
        entity.awaitAndRefresh()
    }
}
