/*
 * Shows an overview of one habit's check-in counts in a list. Once the view exists, `loadData`
 * runs `HabitCountLoader` on the IO dispatcher. The loader gets this fragment and fills its public
 * fields, such as `dream` and `items`. Back on the coroutine's own context, the title is set and
 * the list adapter is created or refreshed. Tapping a row stores its position in `selectedIndex`
 * and redraws the list.
 */
package app.habit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseDefaultFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.habit.HabitCountShowItem
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.findDreamById
import org.threeten.bp.LocalDate

class HabitCountShowFragment : BaseDefaultFragment() {
    /**
     * `Bundle.getLong` gives 0 when "dreamId" is absent, so a missing argument still loads, with
     * id 0.
     */
    internal val dreamId by lazy { requireArguments().getLong("dreamId") }
    internal var hasData = false

    private fun recyclerView(): RecyclerView = requireView().findViewById(R.id.global_recyclerview)

    fun loadData() {
        if (dreamId < 0L) return
        // A load is already running
        if (hasData) return
        launch {
            // Set inside the coroutine and cleared only after the adapter refresh, so calls made
            // during a load return early.
            hasData = true
            withContext(Dispatchers.IO) {
                // Reads the dream, its menu and the counts by year and month into items.
                HabitCountLoader(this@HabitCountShowFragment).load()
            }

            // `dream` is lateinit, so the loader must have assigned it, or this read throws.
            requireView().findViewById<TextView>(R.id.global_title).text = "${dream.name} 打卡次数总览"

            // The adapter is created only once and shares the same `items` list, so later loads
            // only need `notifyDataSetChanged`.
            if (recyclerView().adapter == null) {
                recyclerView().adapter = HabitCountAdapter(requireContext(), selectedIndex, items, ::clickItem)
            }
            recyclerView().adapter?.notifyDataSetChanged()
            hasData = false
        }
    }

    private fun clickItem(item: HabitCountShowItem) {
        // `indexOf` gives -1 for an item that is not in `items`.
        selectedIndex = items.indexOf(item)
        recyclerView().adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.view_recyclerview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView().layoutManager =
            LinearLayoutManager(recyclerView().context)
        loadData()
    }

    /**
     * The fields below are shared with `HabitCountLoader`; `dream` and `dreamMenu` must be
     * assigned before they are read.
     */
    var changed = false
    lateinit var dream: Dream
    lateinit var dreamMenu: DreamMenu
    val days = mutableSetOf<Long>()
    var selectedIndex = 0
    var selectedCount = 0
    val dayMap = HashMap<Int, Int>()
    val countMap = HashMap<Long, Int>()
    val selectedItems = mutableSetOf<LocalDate>()
    val items = arrayListOf<HabitCountShowItem>()
}
