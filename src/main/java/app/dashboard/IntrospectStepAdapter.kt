/*
 * Shows introspect steps as rows of text with delete and more icons and passes taps back by item
 * id through the constructor callbacks. The caller fills items, whose ids serve as stable ids.
 */
package app.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ClickDispatcher
import nian.so.R
import nian.so.introspect.IntrospectItem

class IntrospectStepAdapter(
    context: Context,
    val onDeleteClick: (Long) -> Unit,
    val onEditClick: (Long) -> Unit
) : RecyclerView.Adapter<IntrospectStepViewHolder>() {

    val items = ArrayList<IntrospectItem>()

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntrospectStepViewHolder {
        return IntrospectStepViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_introspect_step, parent, false)
        )
    }

    override fun onBindViewHolder(holder: IntrospectStepViewHolder, position: Int) {
        val item = items[position]
        val content = item.step.content
        holder.titleView.text = content
        // The delete icon passes refType 0 and the more icon passes 1, so they reach onDeleteClick
        // and onEditClick; title taps go to ClickDispatcher with the whole item.
        holder.iconView.setOnClickListener(IntrospectItemClickListener(this, item, 0))
        holder.moreView.setOnClickListener(IntrospectItemClickListener(this, item, 1))
        holder.titleView.setOnClickListener(ClickDispatcher(13, item))

    }
}
