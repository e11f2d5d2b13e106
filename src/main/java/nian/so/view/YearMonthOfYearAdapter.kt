/*
 * Binds the year grid the same way as the month adapter, showing each item's year number with the
 * accent background on the selected one. Taps are passed to the listener as positions, and the
 * listener owns the selection state.
 */
package nian.so.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import sa.nian.so.R

class YearMonthOfYearAdapter(val context: Context, val data: ArrayList<YearItem>, val listener: SelectedListener) : RecyclerView.Adapter<ViewHolderYearMonthOfYear>() {

    /**
     * Resolved once per adapter from the constructor's context, then reused for every unselected
     * cell on each bind.
     */
    private val defaultBg = ContextCompat.getColor(context, R.color.background)

    private fun getValueAt(position: Int): YearItem {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderYearMonthOfYear {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.yearmonth_dialog_rv_item_year, parent, false)
        return ViewHolderYearMonthOfYear(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolderYearMonthOfYear, position: Int) {

        val value = getValueAt(position)

        holder.text.text = value.year.toString()

        if (value.selected)
           holder.selected.useAccent()
        else
            holder.selected.useAccent(defaultBg)

        holder.itemView.setOnClickListener {
            listener.onSelected(position)
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }
}
