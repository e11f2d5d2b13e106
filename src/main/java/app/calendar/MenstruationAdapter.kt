/*
 * Binds each entry of the owning fragment's items list to a row. The row shows the formatted date
 * with an r label, an optional note, and a mark when either level is above zero. It also has two
 * rows of three units, filled up to t1 and t2. The adapter keeps no list of its own. Count, ids
 * and bound data are read from owner.items on each call, so the fragment must notify the adapter
 * after changing that list.
 */
package app.calendar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.dfYYYYMMDDEEE
import org.threeten.bp.LocalDate
import app.carton.ui.DispatchClickListener

class MenstruationAdapter(
    private val owner: CalendarListFragment,
    private val primaryColor: Int,
    private val secondaryColor: Int,
) : RecyclerView.Adapter<MenstruationViewHolder2>() {

    init {
        // This must be set before the adapter is attached. With stable ids, each item's id must be
        // unique, or rows can be rebound to the wrong entry.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return owner.items.size
    }

    override fun getItemId(position: Int): Long {
        return owner.items[position].id
    }

    override fun onBindViewHolder(holder: MenstruationViewHolder2, position: Int) {
        when (val item = owner.items[position]) {
            else -> {
                // d is parsed as an ISO local date, so text in any other format makes
                // LocalDate.parse throw during binding.
                val date = dfYYYYMMDDEEE.format(LocalDate.parse(item.item.d))

                // r picks the title. Values 1 and 2 append their text to the date, while any other
                // value replaces the whole title with a fixed text that has no date.
                val time = when (item.item.r) {
                    1 -> date.toString() + " 记录开始"
                    2 -> date.toString() + " 记录"
                    else -> "异常数据"
                }

                holder.titleView.text = time

                // A new listener is set on every bind, so a recycled row dispatches the entry it
                // shows now rather than an earlier one.
                holder.clickArea.setOnClickListener(DispatchClickListener(owner, item, 24))

                // The mark shows when either level is above zero: t1 = 0 with t2 = 2 makes it
                // visible.
                if (item.item.t1 > 0 || item.item.t2 > 0) {
                    holder.periodMark.visibility = android.view.View.VISIBLE
                } else {
                    holder.periodMark.visibility = android.view.View.GONE
                }

                val note = item.item.i
                if (!note.isBlank()) {
                    holder.noteView.text = note
                    holder.noteView.visibility = android.view.View.VISIBLE
                } else {
                    holder.noteView.visibility = android.view.View.GONE
                }

                when {
                    // t1 fills that many units from the left in the primary colour. For example,
                    // t1 = 2 sets units 1 and 2 to type 1 and unit 3 to type 0. A value outside
                    // 0–3 matches no branch, so the units keep whatever the previous bind set.
                    item.item.t1 == 0 -> {
                        holder.cycle1Unit1.setTypeAndColor(0, primaryColor)
                        holder.cycle1Unit2.setTypeAndColor(0, primaryColor)
                        holder.cycle1Unit3.setTypeAndColor(0, primaryColor)
                    }
                    item.item.t1 == 1 -> {
                        holder.cycle1Unit1.setTypeAndColor(1, primaryColor)
                        holder.cycle1Unit2.setTypeAndColor(0, primaryColor)
                        holder.cycle1Unit3.setTypeAndColor(0, primaryColor)
                    }
                    item.item.t1 == 2 -> {
                        holder.cycle1Unit1.setTypeAndColor(1, primaryColor)
                        holder.cycle1Unit2.setTypeAndColor(1, primaryColor)
                        holder.cycle1Unit3.setTypeAndColor(0, primaryColor)
                    }
                    item.item.t1 == 3 -> {
                        holder.cycle1Unit1.setTypeAndColor(1, primaryColor)
                        holder.cycle1Unit2.setTypeAndColor(1, primaryColor)
                        holder.cycle1Unit3.setTypeAndColor(1, primaryColor)
                    }
                }

                when {
                    // t2 fills the second row by the same rule, in the secondary colour.
                    item.item.t2 == 0 -> {
                        holder.cycle2Unit1.setTypeAndColor(0, secondaryColor)
                        holder.cycle2Unit2.setTypeAndColor(0, secondaryColor)
                        holder.cycle2Unit3.setTypeAndColor(0, secondaryColor)
                    }
                    item.item.t2 == 1 -> {
                        holder.cycle2Unit1.setTypeAndColor(1, secondaryColor)
                        holder.cycle2Unit2.setTypeAndColor(0, secondaryColor)
                        holder.cycle2Unit3.setTypeAndColor(0, secondaryColor)
                    }
                    item.item.t2 == 2 -> {
                        holder.cycle2Unit1.setTypeAndColor(1, secondaryColor)
                        holder.cycle2Unit2.setTypeAndColor(1, secondaryColor)
                        holder.cycle2Unit3.setTypeAndColor(0, secondaryColor)
                    }
                    item.item.t2 == 3 -> {
                        holder.cycle2Unit1.setTypeAndColor(1, secondaryColor)
                        holder.cycle2Unit2.setTypeAndColor(1, secondaryColor)
                        holder.cycle2Unit3.setTypeAndColor(1, secondaryColor)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenstruationViewHolder2 {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the root's layout params are applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_menstruation_2, parent, false)
        return MenstruationViewHolder2(view)
    }

}
