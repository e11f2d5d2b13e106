/*
 * Shows TagShow items as search-tag rows whose name and background take their selected state from
 * each item. A tap on the row background reports the row position to listener. The adapter only
 * reads selected and never changes it or the list.
 */
package nian.so.tag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import nian.so.money.TagShow

import sa.nian.so.R

class TagRecyclerViewAdapter(
    val tags: ArrayList<TagShow>,
    val context: Context,
    val listener: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun getValueAt(position: Int) = tags[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_tag, parent, false)
        // Every holder is created as ViewHolderTagItem, so the cast in onBindViewHolder holds.
        return ViewHolderTagItem(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val value = getValueAt(position)
        val holder = hold as ViewHolderTagItem
        holder.tagBg.setOnClickListener {
            // The position is captured at bind time, so it stays correct only until items shift
            // without a rebind.
            listener.invoke(position)
        }
        holder.name.text = value.name.toString()
        holder.name.isSelected = value.selected
        // Both views get their state on every bind so that a recycled row does not keep its
        // earlier selection.
        holder.tagBg.isSelected = value.selected

    }

    override fun getItemCount(): Int {
        return tags.size
    }
}
