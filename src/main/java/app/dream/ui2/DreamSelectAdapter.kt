/*
 * Shows owner.pendingItems as dream rows with a cover, a name and a check mark that follows each
 * entry's selected flag. Clicks on a row go to the owner fragment through a
 * DispatchingClickListener that carries the row position.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import app.core.CommonHelpers
import nian.so.helper.loadImage
import nian.so.view.DreamSelected

class DreamSelectAdapter(val owner: ImportFragment2) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val holder = hold as DreamItemHolder
        // Each entry of pendingItems must be a DreamSelected, or this cast throws.
        val dream = (owner.pendingItems[position] as DreamSelected).dream

        holder.name.text = dream.name
        val selected = (owner.pendingItems[position] as DreamSelected).selected

        if (selected) {
            holder.checkMark.visibility = View.VISIBLE
        } else {
            holder.checkMark.visibility = View.GONE
        }

        // The position is fixed when the row is bound, so the listener reports this index until
        // the row is bound again.
        holder.itemView.setOnClickListener(DispatchingClickListener(position, 8, owner))
        val image = dream.image
        holder.cover.loadImage(image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CommonHelpers.inflateViewChecked(parent, "parent", R.layout.item_dream_check, parent, false)
        return DreamItemHolder(view)
    }

    override fun getItemCount(): Int {
        return owner.pendingItems.size
    }
}
