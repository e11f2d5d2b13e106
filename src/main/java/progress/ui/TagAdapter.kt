/*
 * Binds ProgressTagShow rows to selectable tag chips. In mode 1 a row shows only the tag name.
 * Otherwise it reads name(dreamSize) - percent% - count/total. Clicks go through a
 * DispatchingClickListener carrying the position and code 4.
 */
package progress.ui

import kotlin.math.roundToInt
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import nian.so.R
import nian.so.progress.ProgressTagShow

class TagAdapter(
    val mode: Int,
    val all: ArrayList<ProgressTagShow>,
    ctx: Context,
    val onTagClick: (Int) -> Unit
) : RecyclerView.Adapter<TagViewHolder>() {

    init {
        hasStableIds()
    }

    override fun getItemCount() = all.size

    override fun getItemId(position: Int): Long {
        return all[position].index.toLong()
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = all[position]
        val clickListener = DispatchingClickListener(position, 4, this)
        holder.tagLayout.setOnClickListener(clickListener)

        // For example, count 3 and total 4 give 75.0, which rounds to 75. A 0/0 row gives NaN,
        // which is shown as 0.
        val ratio = item.count * 100.0 / item.total
        val progress = if (ratio.isNaN()) 0 else ratio.roundToInt()
        val proText = if (mode == 1) {
            item.name
        } else {
            "${item.name}(${item.dreamSize}) - $progress% - ${item.count}/${item.total}"
        }
        holder.titleView.text = proText
        // The text view and the layout both follow item.isSelected, so their selected looks stay
        // in step.
        holder.titleView.isSelected = item.isSelected

        if (item.isSelected) {
            holder.tagLayout.select()
        } else {
            holder.tagLayout.deselect()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_calendar_progress_tag,
                parent,
                false
            )
        return TagViewHolder(
            view
        )
    }
}
