/*
 * Lists per-tag totals for analysis. Each row shows the tag with its share as a percentage, the
 * formatted amount, a progress bar for the share and the tag's icon, which is looked up by name in
 * tagsMap. A tap sends the position and item to the listener.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal

import nian.so.helper.df2
import nian.so.helper.showBy

import sa.nian.so.R

class TagItemRecyclerViewAdapter(
        val context: Context,
        val data: List<TagItem>,
        private val tagsMap: HashMap<String, MoneyTag>,
        val listener: (Int, TagItem) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stable ids let RecyclerView match rows across data changes by the id from getItemId.
     */
    init {
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): TagItem {
        return data[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_money_analysis_tag, parent, false)
        return ViewHolderTagItem(view)
    }

    /**
     * The id comes from the tag string's hash, so rows with equal tag text get equal ids.
     */
    override fun getItemId(position: Int): Long {
        return data[position].tag.hashCode().toLong()
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val holder = hold as ViewHolderTagItem

        // percent is scaled by 100 before formatting; for example, 0.256 becomes 25.6 and is then
        // formatted with df2.
        val _percent = BigDecimal(item.percent * 100).showBy(df2) + "%"
        // A share whose formatted value reads exactly "0%" is shown as "<1%", so a small nonzero
        // share never appears as zero.
        val percent = if (_percent == "0%") "<1%" else _percent
        holder.tag.text = "${item.tag} ${percent}"
        holder.total.text = item.money.showBy().toString()
        // The bar gets the truncated whole percentage; for example, 0.256 gives 25.
        holder.dpb.percent = (item.percent * 100).toInt()
        // invalidate makes the bar redraw with the new percent.
        holder.dpb.invalidate()

        holder.itemClick.setOnClickListener {
            listener.invoke(position, item)
        }

        // Tags missing from tagsMap or lacking an icon show no image.
        tagsMap[item.tag]?.icon?.let {
            val resId = holder.itemView.context.resources.getIdentifier(it, "drawable", "sa.nian.so")
            holder.iconImage.setImageResource(resId)
        } ?: holder.iconImage.setImageDrawable(null)

    }

    override fun getItemCount() = data.size

}
