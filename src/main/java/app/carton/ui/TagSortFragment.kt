/*
 * A screen lists the shows under the "dreamId" carton in a drag-sortable vertical list. The save
 * button dispatches through ClickDispatcher. The items list backs the adapter, and deleteTagWorker
 * reads it in its current order, so a dragged order becomes the stored order. Loading runs once,
 * from onViewCreated.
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
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.carton.ItemOfCartonShow
import nian.so.helper.useAccentColor
import nian.so.view.component.ItemDragCallback

/**
 * Each call looks the list up again, so it needs the fragment's view to exist already.
 */
fun TagSortFragment.getRecyclerView(): RecyclerView {
    return requireView().findViewById(R.id.recycler_view)
}

class TagSortFragment : BaseStepFragment() {

    /**
     * Falls back to -1 when arguments or "dreamId" are missing.
     */
    private val cartonIdLazy = lazy { arguments?.getLong("dreamId") ?: -1L }

    private val viewModelLazy = lazy { CartonShowRepo() }

    private val viewModel: CartonShowRepo by viewModelLazy

    override fun notifyStepDataSetChanged() {

    }

    override fun onRefreshDataAndView() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sort_tag, container, false)
    }

    var adapter: MultiTypeAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "排序")

        view.findViewById<MaterialButton>(R.id.btn_save).run {
            useAccentColor()
            setOnClickListener(ClickDispatcher(5, this@TagSortFragment))
        }

        getRecyclerView().run {
            layoutManager = LinearLayoutManager(context)
        }
        adapter = MultiTypeAdapter(this)

        val callback = ItemDragCallback()
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(getRecyclerView())
        callback.adapter = adapter
        getRecyclerView().adapter = adapter

        launch {
            val cartonId by cartonIdLazy
            // If the carton can't be loaded, items keep their contents and no shows are queried.
            val carton = viewModel.LoadCartonAction(cartonId)
            if (carton == null) {
                return@launch
            }
            items.clear()
            items.addAll(viewModel.queryShowsByParentId(cartonId))

            adapter?.notifyDataSetChanged()
        }
    }

    val items = ArrayList<ItemOfCartonShow>()

}
