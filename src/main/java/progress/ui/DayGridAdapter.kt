/*
 * Adapter for a grid with one numbered cell per day, for dayCount cells; the first doneCount cells
 * are drawn filled in activeColor and the rest in inactiveColor. Each cell's click goes to a
 * DispatchingClickListener with its position and code 5.
 */
package progress.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import app.habit.listener.StepToggleListener
import nian.so.R

class DayGridAdapter(
    val boxColor: Int,
    val activeColor: Int,
    val inactiveColor: Int,
    val dayCount: Long,
    val doneCount: Int,
    val stepIds: List<Int>,

    val clickListener: StepToggleListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return dayCount.toInt()
    }

    /**
     * Stable IDs come from stepIds by position, so stepIds needs at least dayCount entries or
     * binding a later cell throws IndexOutOfBoundsException.
     */
    override fun getItemId(position: Int): Long = stepIds[position].toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_progress_day, parent, false)
        return ProgressViewHolder2(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ProgressViewHolder2

        val text = (position + 1).toString()
        val titleView = vh.titleView
        titleView.text = text
        // With doneCount 3, positions 0 to 2 (labels "1" to "3") are done and filled; position 3
        // onward is not.
        val done = position < doneCount
        if (done) {
            titleView.setTextColor(activeColor)
        } else {
            titleView.setTextColor(inactiveColor)
        }

        val view = vh.itemView
        view.setOnClickListener(DispatchingClickListener(position, 5, this))

        val box = vh.colorBox
        box.color = boxColor
        box.filled = done
        box.invalidate()
    }
}
