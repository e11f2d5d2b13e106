/*
 * Shows each StepStyleInfo as a tappable tag, highlights the selected one with accent colours, and
 * forwards a tap to the RadioItemSelectedListener as the item's id.
 */
package nian.so.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.useAccentText
import nian.so.helper.useMain
import sa.nian.so.R

class StepStyleRecyclerViewAdapter(
    val data: List<StepStyleInfo>,
    val listener: RadioItemSelectedListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from each style's id, so ids must be unique in data for RecyclerView to
        // track items.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = getValueAt(position).id.toLong()

    private fun getValueAt(position: Int): StepStyleInfo = data[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_step_textsize, parent, false)
        return ViewHolderRadioButton(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        (hold as ViewHolderRadioButton).title.text = item.name
        if (item.selected) {
            hold.title.useAccentText()
            hold.tagBg.useAccent()
        } else {
            hold.tagBg.useNormal()
            hold.title.useMain()
        }
        // The adapter does not change the selection itself; the listener must update data and
        // notify the adapter for the highlight to move.
        hold.itemView.setOnClickListener {
            listener.onSelected(item.id)
        }
    }

    override fun getItemCount(): Int = data.size
}
