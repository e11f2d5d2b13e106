/*
 * Shows each TimeNotifyItem as a grid cell with its time formatted by timeToStopwatchShort, and
 * paints selected cells with the given color and the rest with the theme background. A tap only
 * reports its position to the SelectedListener, which owns the selection logic. The adapter reads
 * the same list the caller passed in, so the caller must notify it after changing that list.
 */
package nian.so.clock

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.timeToStopwatchShort
import sa.nian.so.R

class TimeNotifyAdapter(
    val context: Context,
    val data: ArrayList<TimeNotifyItem>,
    val listener: SelectedListener,
    val color: Int
) :
    RecyclerView.Adapter<ViewHolderTimeNotify>() {

    /**
     * Resolved once at construction and used for every unselected cell.
     */
    private val defaultBgColor = ContextCompat.getColor(context, R.color.background)

    private fun getValueAt(position: Int): TimeNotifyItem {
        return data[position]
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTimeNotify {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.yearmonth_dialog_rv_item_year, parent, false)
        return ViewHolderTimeNotify(v)
    }

    override fun onBindViewHolder(holder: ViewHolderTimeNotify, position: Int) {

        val valueAt = getValueAt(position)

        holder.text.text = timeToStopwatchShort(valueAt.time)

        if (valueAt.selected) {
            holder.parentLayout.useAccent(color)
        } else {
            holder.parentLayout.useAccent(defaultBgColor)
        }

        // The listener gets the position from this bind. Any change to the list order therefore
        // needs a rebind, or taps report stale positions.
        holder.itemView.setOnClickListener {
            listener.onSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
