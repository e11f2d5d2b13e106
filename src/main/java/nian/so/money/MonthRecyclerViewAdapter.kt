/*
 * Shows months as selectable grid cells and reports the tapped position and month to the listener.
 * Each cell shows a formatted month value and is highlighted when its item is flagged as selected.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.useAccentText

import sa.nian.so.R

class MonthRecyclerViewAdapter(
        val context: Context,
        val data: List<MonthShow>,
        val listener: (Int, MonthShow) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Text colour for unselected months, passed to useAccentText so that plain cells keep the main
     * text colour.
     */
    private val defaultColorOfText = ContextCompat.getColor(context, R.color.text_main)

    private fun getValueAt(position: Int): MonthShow {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_money_bottom_sheet_month, parent, false)
        return ViewHolderGridItem(view)

    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val holder = hold as ViewHolderGridItem

        // The listener gets the position from bind time together with the MonthShow item.
        holder.tagBg.setOnClickListener {
            listener.invoke(position, item)
        }

        // The label is the month's value, formatted by show2.
        holder.name.text = item.month.value.show2()
        if (item.selected) {
            holder.name.useAccentText()
            holder.tagBg.useAccent()
        } else {
            holder.tagBg.useNormal()
            // The unselected style is a normal background with text tinted in the main text colour
            // rather than the accent colour.
            holder.name.useAccentText(defaultColorOfText)
        }
    }

    override fun getItemCount() = data.size

}
