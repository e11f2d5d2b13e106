package app.habit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.e_2
import nian.so.R

/**
 * Fills the weekday labels and picks the layout and adapter for the fragment's page type.
 */
class SetupRecyclerCoroutine(private val entity: HabitCalendarFragment) {
    suspend fun setup() {
        val dayOfWeek = entity.requireView().findViewById<View>(R.id.day_of_week)
        // Cleared first so repeated setup does not keep stale views. Labels are kept in order from
        // Monday to Sunday.
        entity.dayLabels.clear()
        entity.dayLabels.addAll(arrayOf<TextView>(
                entity.requireView().findViewById(R.id.monday),
                entity.requireView().findViewById(R.id.tuesday),
                entity.requireView().findViewById(R.id.wednesday),
                entity.requireView().findViewById(R.id.thursday),
                entity.requireView().findViewById(R.id.friday),
                entity.requireView().findViewById(R.id.saturday),
                entity.requireView().findViewById(R.id.sunday)).toList())
        // Page type 0 gets a one-column list using handler types 0 and 1. Any other page type gets
        // a two-column grid using types 2 and 3.
        if (entity.pageType == 0) {
            e_2.Y(dayOfWeek)
            entity.recyclerView.layoutManager = LinearLayoutManager(entity.context)
            entity.recyclerView.adapter = DreamHabitAdapter(entity.requireContext(),
                    entity.state.notes, entity.state, ItemActionLambda(entity, 0),
                    HabitItemActionHandler(entity, 0),
                    HabitItemActionHandler(entity, 1))
        } else {
            e_2.y(dayOfWeek)
            entity.recyclerView.layoutManager = GridLayoutManager(entity.requireContext(), 2)
            entity.recyclerView.adapter = DreamListAdapter2(entity.requireContext(),
                    entity.state.notes, entity.state, ItemActionLambda(entity, 1),
                    HabitItemActionHandler(entity, 2),
                    HabitItemActionHandler(entity, 3))
        }
        // Runs only after the layout manager and adapter are set.
        HabitCalendarFragment.awaitAndRefresh(entity)
    }
}
