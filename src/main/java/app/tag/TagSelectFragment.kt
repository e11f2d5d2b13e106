/*
 * Dialog that shows SearchHelper's shared tags in a two-column grid and its dreams in a horizontal
 * list for picking a search scope. Both adapters hold SearchHelper's list objects directly. So the
 * dialog shows only what SearchHelper.loadTags put there, and the bulk buttons change those same
 * objects. When the sigleTag argument is not blank, a scope update event is posted half a second
 * after the view is created.
 */
package app.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.habit.ui.MenuClickListener as ClickHandler
import app.habit.ui.DreamListAdapter
import app.money.ui.TagItemAction
import app.fenronor.ui.FenronorUiCallback
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.view.component.ScopedDialogFragment

class TagSelectFragment : ScopedDialogFragment() {
    /**
     * Read only at the end of onViewCreated, when the arguments are already set.
     */
    private val singleTag: String by lazy(TagArgReader(this, 1))
    private val dreamTag: String by lazy(TagArgReader(this, 0))
    private var tagAdapter: TagListAdapter? = null
    private var dreamRecycler: RecyclerView? = null

    fun getDreamRecycler(): RecyclerView? {
        return dreamRecycler
    }

    private var dreamAdapter: DreamListAdapter? = null

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(layoutInflater, viewGroup, bundle)
        return layoutInflater.inflate(R.layout.fragment_tag_select, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        view.findViewById<View>(R.id.all).setOnClickListener(TagActionClickListener(this, 0))
        view.findViewById<View>(R.id.none).setOnClickListener(TagActionClickListener(this, 1))
        view.findViewById<View>(R.id.reboot).setOnClickListener(ClickHandler(2))
        view.findViewById<View>(R.id.delete).setOnClickListener(ClickHandler(3))
        view.findViewById<View>(R.id.done).setOnClickListener(ClickHandler(4))
        // Action 2 takes the listener's fallback branch, which dismisses this dialog.
        view.findViewById<View>(R.id.btn_ok).setOnClickListener(TagActionClickListener(this, 2))

        val tagList = view.findViewById<RecyclerView>(R.id.tag_list)
        if (tagList != null) {
            tagList.setLayoutManager(GridLayoutManager(this.getActivity(), 2))
            this.tagAdapter = TagListAdapter(
                SearchHelper.tags,
                tagList.getContext(),
                null,
                { FenronorUiCallback(1, this).invoke(SearchHelper.tags.indexOf(it)) }
            )
            tagList.setAdapter(this.tagAdapter)
        }

        // Kept in a field because TagActionClickListener reaches the dream list through
        // getDreamRecycler.
        this.dreamRecycler = view.findViewById<RecyclerView>(R.id.dreamList)
        val dreamRecycler = this.dreamRecycler
        if (dreamRecycler != null) {
            // Orientation 0 makes the list horizontal; false keeps it in normal order.
            dreamRecycler.setLayoutManager(LinearLayoutManager(this.getActivity(), 0, false))
            this.dreamAdapter = DreamListAdapter(
                this.requireActivity(),
                SearchHelper.dreams,
                TagItemAction(1, this)
            )
            dreamRecycler.setAdapter(this.dreamAdapter)
        }

        // Both lists are redrawn because SearchHelper may have filled them before this view
        // existed.
        val adapter = this.tagAdapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
        val adapter2 = this.dreamAdapter
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged()
        }
        val value = this.singleTag
        // A blank or missing sigleTag posts no scope update.
        if (!value.isBlank()) {
            launch { delayedScopeUpdate() }
        }
    }
}
