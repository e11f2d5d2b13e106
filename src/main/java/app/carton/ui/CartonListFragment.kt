/*
 * Shows the tag filter as a three-column grid of rows, each with a tag's name, its use count and
 * its selected state. After the view is made, buildTagUses runs on the IO dispatcher, and the
 * whole list is then redrawn back in the launching coroutine. Each row's click goes to
 * DispatchClickListener with kind 3 and the TagUseShow that row shows.
 */
package app.carton.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.carton.TagUseShow
import nian.so.view.component.ScopedDialogFragment

/**
 * The tag filter of the carton list: every tag used by the items of the category "pid", those in
 * "selected" marked. A tap toggles a tag and posts the selection (DispatchClickListener 3).
 */
class CartonListFragment : ScopedDialogFragment() {

    /**
     * The adapter reads this list on every bind, so it should only change before the notify that
     * follows loading.
     */
    val items = ArrayList<TagUseShow>()
    val viewModel = CartonShowRepo()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_carton_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = object : RecyclerView.Adapter<TagViewHolder>() {
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                TagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_140, parent, false))

            override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
                val show = items[position]
                holder.nameView.text = show.name
                holder.countView.text = show.count.toString()
                // Both branches are needed because holders are recycled: a holder that showed a
                // selected tag must be deselected when it is bound to an unselected one.
                if (show.selected) holder.rootLayout.select() else holder.rootLayout.deselect()
                holder.rootLayout.setOnClickListener(DispatchClickListener(this@CartonListFragment, show, 3))
            }
        }
        launch {
            withContext(Dispatchers.IO) { buildTagUses() }
            // A whole-list notify is used because the load may change every row.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
