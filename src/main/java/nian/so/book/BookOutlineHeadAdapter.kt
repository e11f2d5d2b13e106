/*
 * Shows outline heads as RecyclerView rows and passes the tapped head to the callback given at
 * construction. Each row shows the head's text. Selected heads get accent text and an accent
 * frame, and all others get the main text and normal frame. Row ids come from each head's id, so
 * stable ids hold across rebinds.
 */
package nian.so.book

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.useAccentText
import nian.so.helper.useMain
import nian.so.view.component.NianFrameLayout

import sa.nian.so.R

class BookOutlineHeadAdapter(val data: List<BookOutlineHead>, val clickFun: (BookOutlineHead) -> Unit) :
    RecyclerView.Adapter<BookOutlineHeadAdapter.VH>() {

    init {
        // With stable ids on, getItemId must give each entry its own id. Two heads sharing an id
        // would confuse RecyclerView's change tracking.
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): BookOutlineHead {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_book_outline_head, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val t = getValueAt(position)
        holder.level.text = t.value
        // if item selected
        if (t.selected) {
            holder.level.useAccentText()
            holder.parentLayout.useAccent()
        } else {
            holder.level.useMain()
            holder.parentLayout.useNormal()
        }
        // The listener captures this bind's head and is replaced on every bind, so a reused row
        // reports its current item.
        holder.parentLayout.setOnClickListener {
            clickFun(t)
        }
    }

    override fun getItemCount() = data.size

    inner class VH(val mView: View) : RecyclerView.ViewHolder(mView) {
        val level: TextView = mView.findViewById(R.id.level)
        val parentLayout: NianFrameLayout = mView.findViewById(R.id.parentLayout)
    }
}
