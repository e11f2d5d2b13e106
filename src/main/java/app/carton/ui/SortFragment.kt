/*
 * Lets the user drag carton categories into a new order and save it. On view creation it titles
 * the app bar, wires the save button to ClickDispatcher 4, attaches an ItemDragCallback through an
 * ItemTouchHelper to a MultiTypeAdapter built on this fragment, and loads the categories with
 * CartonShowListLoader(-1) on the IO dispatcher. The saved order is the order items holds when
 * save is tapped.
 */
package app.carton.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import app.dream.ui3.BaseStepFragment
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.carton.CartonShow
import nian.so.helper.useAccentColor
import nian.so.view.component.ItemDragCallback

/**
 * Reorders the carton categories by dragging; the save button (ClickDispatcher 4) stores the order.
 */
class SortFragment : BaseStepFragment() {

    /** Shared with the adapter, which swaps rows in place while dragging. */
    val items = ArrayList<CartonShow>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sort_tag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "排序")
        view.findViewById<MaterialButton>(R.id.btn_save).run {
            useAccentColor()
            setOnClickListener(ClickDispatcher(4, this@SortFragment))
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = MultiTypeAdapter(this)
        val callback = ItemDragCallback()
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
        callback.adapter = adapter
        recyclerView.adapter = adapter
        launch {
            // Only the load runs off the main thread. items is cleared and refilled after it
            // returns, in the launching coroutine, and then the adapter redraws.
            val list = withContext(Dispatchers.IO) { CartonShowListLoader(-1)() }
            items.clear()
            items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Both refresh hooks are empty because the list is loaded once, in onViewCreated.
     */
    override fun onRefreshDataAndView() {}

    override fun notifyStepDataSetChanged() {}
}
