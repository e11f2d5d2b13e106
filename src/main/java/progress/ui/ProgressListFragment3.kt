/*
 * Lists progress tags in a dialog fragment's RecyclerView, taking the shown or the hidden
 * progresses as the "type" argument says. On each view creation both collections are emptied. A
 * coroutine then groups the progresses by tag on IO and builds one summary row per tag, in
 * first-seen order. Only after that does it swap the results into itemMap and items and notify the
 * adapter; tapping a row goes to ActionHandler 24.
 */
package progress.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import app.adapter.ActionHandler
import nian.so.progress.ProgressShow
import nian.so.progress.ProgressTagShow
import nian.so.view.component.ScopedDialogFragment

class ProgressListFragment3 : ScopedDialogFragment() {

    val items: ArrayList<ProgressTagShow> = ArrayList()
    private val viewModel: ProgressViewModel by viewModels()
    private val itemMap = LinkedHashMap<String, MutableList<ProgressShow>>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_progress_list_3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fields outlive a recreated view, so the old rows are dropped before the adapter is
        // attached to the list.
        items.clear()
        itemMap.clear()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(activity)
            adapter = TagAdapter(0, items, context) { ActionHandler(24, this@ProgressListFragment3).invoke(it) }
        }
        view.findViewById<View>(R.id.add_progress).setOnClickListener {

        }
        // The notify comes only after the rows built in the IO block are copied into the list: one
        // row per tag of the shown ("type" 0) or hidden progresses, with their count, steps and
        // total.
        launch {

            val loaded = withContext(Dispatchers.IO) {
                val map = LinkedHashMap<String, MutableList<ProgressShow>>()
                val rows = ArrayList<ProgressTagShow>()
                // No arguments or no "type" key means 0, the shown progresses.
                val type = arguments?.getInt("type", 0) ?: 0
                val shows = if (type == 0) viewModel.getVisibleProgressDreams() else viewModel.getHiddenProgressDreams()
                for (show in shows) {
                    for (tag in show.pDream.menu.tags) {
                        // A progress with several tags is added under each of them; one with no
                        // tags makes no row.
                        map.getOrPut(tag) { ArrayList() }.add(show)
                    }
                }
                var index = 0L
                for ((key, value) in map) {
                    val total = value.sumOf { it.pDream.menu.total }
                    // Example: a showStyle progress with steps whose atTop is 1, 0, 1 adds 2, and
                    // a plain one with 4 steps adds 4, so the row shows 6.
                    val steps = value.sumOf { if (it.pDream.menu.showStyle) it.steps.sumOf { step -> step.atTop } else it.steps.size }
                    // Index counts from 0 in the map's insertion order; the last flag is whether
                    // SelectedTags already holds the tag.
                    rows.add(ProgressTagShow(index, key, value.size, steps.toLong(), total, SelectedTags.tags.contains(key)))
                    index++
                }
                map to rows
            }
            itemMap.clear()
            itemMap.putAll(loaded.first)
            items.clear()
            items.addAll(loaded.second)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
