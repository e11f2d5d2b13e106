/*
 * Binds each YearMonth in items to one inflated go_item_month row, so the diary calendar gets one
 * title per month, in list order.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui2.TextViewHolder
import nian.so.R
import nian.so.helper.dfYYYY_MM
import org.threeten.bp.YearMonth

/** The month title above the week rows of the diary calendar, one row a month. */
class MonthHeaderAdapter(private val context: Context) : RecyclerView.Adapter<TextViewHolder>() {
    /**
     * Filled from outside the adapter, and nothing here notifies on change, so the caller must
     * notify after replacing it.
     */
    var items: MutableList<YearMonth> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder =
        TextViewHolder(LayoutInflater.from(context).inflate(R.layout.go_item_month, parent, false))

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        // The title text comes from the shared dfYYYY_MM formatter.
        holder.textView.text = items[position].format(dfYYYY_MM)
    }
}
