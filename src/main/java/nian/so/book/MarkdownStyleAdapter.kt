/*
 * Lists markdown style choices as icon-only RecyclerView rows and passes the tapped item to the
 * callback given at construction. Row ids come from each item's id, which lets the adapter keep
 * stable ids.
 */
package nian.so.book

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class MarkdownStyleAdapter(val data: List<MarkdownStyleItem>, private val clickFun: (MarkdownStyleItem) -> Unit) : RecyclerView.Adapter<MarkdownStyleAdapter.VH>() {

    init {
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): MarkdownStyleItem {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_markdown_style, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val t = getValueAt(position)
        // The icon field is used as a drawable resource id.
        holder.icon.setImageResource(t.icon)
        // The listener is set anew on each bind, so a recycled row reports the item it now shows,
        // not an earlier one.
        holder.root.setOnClickListener {
            clickFun(t)
        }
    }

    override fun getItemCount() = data.size

    inner class VH(val mView: View) : RecyclerView.ViewHolder(mView) {
        val root: View = mView.findViewById(R.id.root)
        val icon: AppCompatImageView = mView.findViewById(R.id.icon)
    }
}
