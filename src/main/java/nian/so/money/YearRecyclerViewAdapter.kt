/*
 * Shows years as selectable grid items and reports each tap to the caller's listener with the
 * position and year. The selected year gets accent text and an accent background. Other years use
 * the normal background and the main text colour.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import nian.so.helper.useAccentText

import sa.nian.so.R

class YearRecyclerViewAdapter constructor(
    val context: Context,
    val data: List<YearShow>,
    val listener: (pos: Int, yearShow: YearShow) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun getValueAt(position: Int) = data[position]

    /**
     * Resolved once when the adapter is built, so unselected rows can reset to the main text
     * colour without looking it up on every bind.
     */
    private val defaultColorOfText: Int = ContextCompat.getColor(context, R.color.text_main)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_money_bottom_sheet_year, parent, false)
        return ViewHolderGridItem(v)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val yearShow = getValueAt(position)
        // The cast holds because onCreateViewHolder only ever creates ViewHolderGridItem.
        val yearViewHolder = (hold as ViewHolderGridItem)
        yearViewHolder.run {
            itemView.setOnClickListener {
                listener.invoke(position, yearShow)
            }
            name.text = yearShow.year.toString()
            // Both branches set the text colour and background because recycled holders keep the
            // styling of the year previously bound to them.
            if (yearShow.selected) {
                useAccentText(name)
                tagBg.useAccent()
            } else {
                tagBg.useNormal()
                useAccentText(name, defaultColorOfText)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
