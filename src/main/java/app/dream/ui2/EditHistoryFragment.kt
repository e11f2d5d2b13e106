/*
 * Shows edit-history rows in a one-column list and writes a filtered history back to
 * EditHistory.history when the fragment is destroyed. The rows come lazily from
 * DataSupplier.EDIT_HISTORY. Clicks go through EditClickListener to RefreshItemsJob, which flips
 * each row's delete mark, and onDestroy uses those marks to choose which history entries to keep.
 */
package app.dream.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.MultiTypeAdapter
import app.dream.ui3.NoOpStepListener
import nian.so.R

class EditHistoryFragment : NoOpStepListener() {

    /**
     * Created once, on first access; RefreshItemsJob refills this same list in place, so onDestroy
     * sees the latest marks.
     */
    @Suppress("UNCHECKED_CAST")
    val items: MutableList<StepContentHistoryShow> by lazy { DataSupplier.EDIT_HISTORY.invoke() as MutableList<StepContentHistoryShow> }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_history, container, false)
    }

    /**
     * On leaving, history entries whose content equals the content of a marked row are removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        val editHistory = EditHistory.history
        val items = this.items
        val newHistory = mutableListOf<StepContentHistoryItem>()
        val deleteItems = items.filter { it.delete }
        // Matching is by content, not id, e.g. marking one row drops every history entry with the
        // same text.
        val toSet = deleteItems.map { it.content }.toSet()
        // When items is empty, newHistory stays empty, so the clear below leaves the history
        // empty.
        if (items.isNotEmpty()) {
            for (entry in editHistory) {
                if (toSet.contains(entry.content).not()) {
                    newHistory.add(entry)
                }
            }
        }
        editHistory.clear()
        editHistory.addAll(newHistory)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initAppbar(view, "进展编辑历史")
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
        recyclerView.run {
            context.run {
                layoutManager = GridLayoutManager(this, 1)
            }
            adapter = MultiTypeAdapter(this@EditHistoryFragment)
        }
    }
}
