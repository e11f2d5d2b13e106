/*
 * Shows a dialog listing the short clock entries that match the shared tag filter. When the view
 * is created, it binds a MultiTypeAdapter to visibleItems, refills that list from
 * ClockFilterScopeStore, and then notifies the adapter. The store is read only at that point, so
 * later changes to it appear only when the view is created again.
 */
package app.clock.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import nian.so.R
import nian.so.clock.ClockFilterScopeStore
import nian.so.clock.StepClockShowShort
import nian.so.view.component.ScopedDialogFragment

/**
 * Shows ClockFilterScopeStore.shortItems filtered by ClockFilterScopeStore.tagFilter.
 */
class TagFilterFragment : ScopedDialogFragment() {

    private var adapter: MultiTypeAdapter? = null
    /**
     * This list is handed to the adapter once, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val visibleItems: ArrayList<StepClockShowShort> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_action_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        adapter = MultiTypeAdapter(recyclerView.context, visibleItems)
        recyclerView.adapter = adapter

        val allItems = ClockFilterScopeStore.shortItems
        val tagFilter = ClockFilterScopeStore.tagFilter
        visibleItems.clear()
        // A blank filter selects the entries that have no tags at all. Otherwise, only the entries
        // whose tags contain tagFilter are kept.
        if (tagFilter.isBlank()) {
            val items = allItems.filter { it.tags.isEmpty() }
            visibleItems.addAll(items)
        } else {
            val items = allItems.filter { it.tags.contains(tagFilter) }
            visibleItems.addAll(items)
        }
        // Without this notify, the adapter would keep the row count it read while the list was
        // still empty.
        adapter?.notifyDataSetChanged()
    }
}
