/*
 * Adapter for a dream picker list, where each row shows a dream's name and image. The selected row
 * is highlighted in accent text, and a tap reports the row's position and item to the listener.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.loadImage
import nian.so.helper.useAccentText
import sa.nian.so.R

class DreamRecyclerViewAdapter(
    val context: Context,
    val data: List<DreamSelectShow>,
    val listener: (Int, DreamSelectShow) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Resolved once from the constructor context, then passed as the text colour for unselected
     * rows.
     */
    private val defaultColorOfText = ContextCompat.getColor(context, R.color.text_sub)

    private fun getValueAt(position: Int) = data[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_money_bottom_sheet_dream, parent, false
        )
        return ViewHolderDreamItem(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val showItem = getValueAt(position)
        val item = hold as ViewHolderDreamItem
        // The listener is set again on every bind, so a recycled row reports its current position
        // and item.
        item.parentLayout.setOnClickListener {
            listener.invoke(position, showItem)
        }

        item.name.text = showItem.dream.name.toString()
        item.name.isSelected = showItem.selected
        // Selected rows use the default accent text, while the others pass the sub-text colour.
        if (showItem.selected) {
            item.name.useAccentText()
        } else {
            item.name.useAccentText(defaultColorOfText)
        }

        item.dream.loadImage(showItem.dream.image, R.color.line2)
    }

    override fun getItemCount() = this.data.size
}
