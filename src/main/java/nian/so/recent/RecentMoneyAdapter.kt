/*
 * Binds a fixed list of money steps to item_recent_step rows, one per entry. Each row shows a
 * signed amount with a label, and the dream the step belongs to.
 */
package nian.so.recent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.money.StepMoneyShow
import sa.nian.so.R

/**
 * The money steps of one day on the home recent page: one row each, with its dream below.
 */
class RecentMoneyAdapter(private val items: List<StepMoneyShow>) : RecyclerView.Adapter<RecentMoneyAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val info: TextView = view.findViewById(R.id.info)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recent_step, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Type 1 gets a plus sign and every other type a minus. The label is the tags, or the info
        // when the tags are blank. For example, type 1, value 20, blank tags and info lunch give
        // "+20  lunch". With no moneyContent the title is empty.
        holder.title.text = item.moneyContent?.let { (if (it.type == 1) "+" else "-") + it.value + "  " + it.tags.ifBlank { it.info } } ?: ""
        // Here the step and its dream may both be null, and either one gives an empty line.
        holder.info.text = item.stepWithDream?.dream?.name ?: ""
    }
}
