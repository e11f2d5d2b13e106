/*
 * Shows a list of introspect items. Each row renders its step content, and its add and delete
 * controls pass the item's id to the two callbacks given at construction. updateList replaces the
 * whole list, and row identity comes from item ids, so ids should be unique within the list.
 */
package nian.so.introspect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class CustomItemRecyclerViewAdapter(
    val context: Context,
    private val addClick: (id: Long) -> Unit,
    private val deleteClick: (id: Long) -> Unit
) :
    RecyclerView.Adapter<CustomItemRecyclerViewAdapter.ViewHolderItem>() {

    val data = mutableListOf<IntrospectItem>()

    init {
        // Stable ids let RecyclerView match rows across a full refresh by getItemId rather than by
        // position.
        setHasStableIds(true)
    }

    fun updateList(update: List<IntrospectItem>) {
        data.clear()
        data.addAll(update)
        notifyDataSetChanged()
    }

    private fun getValueAt(position: Int): IntrospectItem {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderItem {
        return ViewHolderItem(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_introspect_custom,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolderItem, position: Int) {
        val item = getValueAt(position)
        holder.content.text = item.step.content
        // Listeners are reattached on every bind, so a recycled holder reports the id of the item
        // it now shows rather than an earlier one.
        holder.add.setOnClickListener {
            addClick(item.id)
        }
        holder.delete.setOnClickListener {
            deleteClick(item.id)
        }

    }

    override fun getItemCount() = data.size

    inner class ViewHolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.content)
        val add: View = view.findViewById(R.id.add)
        val delete: View = view.findViewById(R.id.delete)
    }


}
