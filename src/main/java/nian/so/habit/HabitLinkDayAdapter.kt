/*
 * Shows a list of LinkedStepDay runs in a single row layout. Each row has a vertical bar filled to
 * the run's percent in the dream's color, the run's diff with a 天 suffix, and one date or a
 * stacked start and end date. A tap passes the whole item back through itemClick.
 */
package nian.so.habit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.dfMM_DD
import nian.so.helper.getStrColor
import nian.so.money.VerticalProgressBar
import org.threeten.bp.LocalDate
import sa.nian.so.R

class HabitLinkDayAdapter(
    val context: Context,
    val dreamMenu: DreamMenu,
    val data: List<LinkedStepDay>, val itemClick: (LinkedStepDay) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun getValueAt(position: Int): LinkedStepDay {
        return data[position]
    }

    /**
     * The color string is parsed once here and reused for every bar.
     */
    private val dreamColor = dreamMenu.color.getStrColor()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_habit_linkday, parent, false)
        return DayHolder(view)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        val holder = hold as DayHolder
        holder.bar.setData(item.percent, dreamColor)
        // diff is shown exactly as stored, so a value of 5 reads as 5天.
        holder.title.text = "${item.diff}天"
        // A single-day span shows one date. Otherwise trimIndent drops the blank first and last
        // lines, which leaves the start date above the end date.
        // This adapter's runs hold epoch days.
        if (item.start == item.end) {
            holder.date.text = LocalDate.ofEpochDay(item.start).format(dfMM_DD)
        } else {
            holder.date.text = "\n${LocalDate.ofEpochDay(item.start).format(dfMM_DD)}\n${LocalDate.ofEpochDay(item.end).format(dfMM_DD)}\n      ".trimIndent()
        }
        // The listener is set again on every bind, so a recycled row reports the item it shows
        // now.
        holder.itemView.setOnClickListener {
            itemClick(item)
        }
    }

    override fun getItemCount() = data.size

    class DayHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val bar: VerticalProgressBar = mView.findViewById(R.id.bar)
        val title: TextView = mView.findViewById(R.id.title)
        val date: TextView = mView.findViewById(R.id.date)
    }
}
