/*
 * The adapter reads activity.items to count and bind rows, and a tap writes the toggled row into
 * host.items. The selection lives only in that list; the adapter keeps no state of its own.
 */
package nian.so.view.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget.DreamWidgetViewHolder
import nian.so.helper.loadImage
import sa.nian.so.R

/**
 * The dreams that a dream widget can show; a tap on a row toggles whether it is picked.
 */
class DreamWidgetAdapter(
    private val activity: DreamWidgetConfigActivity,
    private val host: DreamWidgetConfigActivity
) : RecyclerView.Adapter<DreamWidgetViewHolder>() {

    override fun getItemCount(): Int = activity.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DreamWidgetViewHolder =
        DreamWidgetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_dream_select, parent, false))

    override fun onBindViewHolder(holder: DreamWidgetViewHolder, position: Int) {
        val item = activity.items[position]
        holder.titleView.text = item.dream.name
        holder.iconView.loadImage(item.dream.image)
        // The badge is INVISIBLE, so it keeps its space, while the overlay is GONE when the row is
        // not picked.
        holder.selectBadge.visibility = if (item.select) View.VISIBLE else View.INVISIBLE
        holder.selectionOverlay.visibility = if (item.select) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so a row that
            // has moved still toggles the right item; NO_POSITION, which comes while the row is
            // being removed, is ignored.
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            // Rows are replaced with a copy that has select flipped, and notifyItemChanged rebinds
            // only that row, which updates its badge and overlay.
            host.items[index] = host.items[index].copy(select = !host.items[index].select)
            notifyItemChanged(index)
        }
    }
}
