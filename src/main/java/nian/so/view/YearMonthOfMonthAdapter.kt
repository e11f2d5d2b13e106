/*
 * Binds the month grid: each cell shows a month number from the shared list and uses the accent
 * background when its item is selected, and the plain background colour otherwise. Selection logic
 * lives in the listener, which changes the same list and refreshes the grid.
 */
package nian.so.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class YearMonthOfMonthAdapter(val context: Context, val data: ArrayList<MonthItem>, val listener: SelectedListener) : RecyclerView.Adapter<ViewHolderYearMonthOfYear>() {

    private val defaultBg = ContextCompat.getColor(context, R.color.background)

    private fun getValueAt(position: Int): MonthItem {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderYearMonthOfYear {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.yearmonth_dialog_rv_item_month, parent, false)
        return ViewHolderYearMonthOfYear(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolderYearMonthOfYear, position: Int) {

        val value = getValueAt(position)

        holder.text.text = value.month.toString()

        if (value.selected)
            holder.selected.useAccent()
        else
            holder.selected.useAccent(defaultBg)

        // Captures the bound position, which matches the tapped cell because the dialog refreshes
        // the whole grid after each change.
        holder.itemView.setOnClickListener {
            listener.onSelected(position)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }
}
