/*
 * Shows progress dreams in DreamListAdapter2 and lets the user reorder them by dragging. An
 * ItemTouchHelper is attached through an ItemTouchCallback bound to that same adapter. The list
 * contents are loaded by RefreshAdapterCoroutine run in a coroutine when the view is created. The
 * sort button goes to ClickDispatcher. Every row callback the adapter requires is an empty method
 * here.
 */
package progress.ui

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import app.dream.ui3.NoOpStepListener
import app.habit.ui.DreamListAdapter2
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nian.so.helper.ThemeStore
import nian.so.helper.useAccentColor
import nian.so.view.component.ItemTouchCallback

class ProgressSortFragment : NoOpStepListener() {

    /**
     * ProgressViewModel is scoped to the parent fragment, so it is shared with that parent;
     * requireParentFragment() throws if this fragment is not nested in one.
     */
    private val viewModel by viewModels<ProgressViewModel>({ requireParentFragment() })

    /**
     * lazy finds the view on first access and then keeps returning that reference for the
     * fragment's lifetime.
     */
    val recyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * Passed to the adapter below as its item list.
     */
    val items = ArrayList<Any>()
    private val sortButton by lazy { requireView().findViewById<MaterialButton>(R.id.sortButton) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.progress_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进度排序")

        sortButton.useAccentColor(ThemeStore.storeAccentColor)
        sortButton.setOnClickListener(ClickDispatcher(27, this))

        recyclerView.run {
            layoutManager = LinearLayoutManager(recyclerView.context)
            adapter = DreamListAdapter2(1, items, ::openLink, ::tagClick, ::dreamEdit, ::dreamDelete, ::stepOneClick, ::detailClick, ::unitClick, ::sortBottom, ::sortTop)
        }

        // The callback must hold the adapter before the helper is attached; the cast holds because
        // the adapter was set just above.
        val callback = ItemTouchCallback().apply {
            adapter = recyclerView.adapter as DreamListAdapter2
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        launch { RefreshAdapterCoroutine(this@ProgressSortFragment)() }
    }

    // Row taps of the list; this page only reorders the rows, so they do nothing here.
    private fun openLink(dreamId: Long) {}
    private fun tagClick(dreamId: Long) {}
    private fun dreamEdit(dreamId: Long) {}
    private fun dreamDelete(dreamId: Long) {}
    private fun stepOneClick(dreamId: Long) {}
    private fun detailClick(dreamId: Long) {}
    private fun unitClick(dreamId: Long, index: Int) {}
    private fun sortBottom(dreamId: Long) {}
    private fun sortTop(dreamId: Long) {}
}
