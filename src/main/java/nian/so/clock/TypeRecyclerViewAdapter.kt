/*
 * Lists four fixed scope options labelled 日, 周, 月 and 年. The option whose position equals
 * ClockFilterScopeStore.queryType() is highlighted with the accent, and the others get the normal
 * tag and main text color. A tap calls the listener with both the position and the type value.
 */
package nian.so.clock

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.useAccentText
import sa.nian.so.R

class TypeRecyclerViewAdapter(
    val context: Context,
    val listener: (Int, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This array and typeNames are parallel and indexed by the same position. Because types holds
     * 0 to 3, position and type value are equal.
     */
    private val types = intArrayOf(0, 1, 2, 3)

    private val typeNames = arrayListOf("日", "周", "月", "年")
    private fun getValueAt(position: Int): Int {
        return types[position]
    }

    private val defaultTextColor = ContextCompat.getColor(context, R.color.text_main)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_money_bottom_sheet_year, parent, false)
        return ViewHolderYearItem(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {

        val v = getValueAt(position)

        (hold as ViewHolderYearItem).tagBg.setOnClickListener {
            listener(position, v)
        }

        hold.name.text = typeNames[position]

        // The highlight reads the store on every bind, so after the store changes the adapter must
        // be notified to repaint.
        if (position == ClockFilterScopeStore.queryType()) {
            hold.name.useAccentText()
            hold.tagBg.useAccent()
        } else {
            hold.name.useAccentText(defaultTextColor)
            hold.tagBg.useNormal()
        }

    }

    override fun getItemCount(): Int {
        return types.size
    }

}
