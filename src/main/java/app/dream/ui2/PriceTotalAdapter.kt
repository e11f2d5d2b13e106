package app.dream.ui2

import app.action.ClickDispatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.showBy

class PriceTotalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ids come from each result's own index rather than its position, which the stable ids set in
     * PriceTotalFragment rely on.
     */
    override fun getItemId(position: Int): Long = Combinations.results[position].index.toLong()


    // Return the size of your data set (invoked by the layout manager)
    override fun getItemCount() = Combinations.results.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever creates CheckableTagViewHolder.
        val viewHolder = holder as CheckableTagViewHolder

        val priceTotalItem = Combinations.results[position]

        // For position 0 with 3 ids this reads "#01，共 <total> （3 项）"; from position 99 on, the
        // number has three digits.
        val str = "#${String.format("%02d", position + 1)}，" +
                "共 ${priceTotalItem.total.showBy()} " +
                "（${priceTotalItem.ids.size} 项）"

        viewHolder.labelTxt.text = str

        viewHolder.itemCheckBox.isChecked = priceTotalItem.check

        // Checks this combination alone; the price list then checks its items and shows its total.
        viewHolder.itemView.setOnClickListener(ClickDispatcher(25, viewHolder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_price_tag2, parent, false)
        return CheckableTagViewHolder(view)
    }


}
