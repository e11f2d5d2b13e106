/*
 * Shows a list of NumberSummaryStepShow items as day cells. Each cell has a vertical bar filled
 * from the item's percent in the dream's color, the value to one decimal place, and a month-day
 * date. Binding looks up the item by position and sets a click that passes that same item to
 * itemClick.
 */
package nian.so.habit

import org.threeten.bp.LocalDate
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat

import nian.so.helper.dfMM_DD
import nian.so.helper.getStrColor
import nian.so.money.VerticalProgressBar

import sa.nian.so.R

class HabitNumberDayAdapter(
    val context: Context,
    val dreamMenu: DreamMenu,
    val data: List<NumberSummaryStepShow>,
    val itemClick: (NumberSummaryStepShow) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dreamColor = dreamMenu.color.getStrColor()
    /**
     * The pattern "0.0" always prints one decimal digit, so 2 shows as "2.0" and 3.14 as "3.1".
     */
    private val format = DecimalFormat("0.0")

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return DayHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_habit_linkday, parent, false)
        )
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, pos: Int) {
        val item = getValueAt(pos)
        // The cast holds because onCreateViewHolder only ever creates DayHolder.
        val holder = hold as DayHolder
        holder.bar.setData(item.percent, dreamColor)
        holder.title.text = format.format(item.data).toString()
        // start is read as a count of days since the epoch, then formatted with dfMM_DD.
        holder.date.text = dfMM_DD.format(LocalDate.ofEpochDay(item.start)).toString()
        holder.itemView.setOnClickListener { itemClick(item) }
    }

    private fun getValueAt(position: Int): NumberSummaryStepShow = data[position]

    override fun getItemCount(): Int = data.size


    class DayHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val bar: VerticalProgressBar = mView.findViewById(R.id.bar)
        val title: TextView = mView.findViewById(R.id.title)
        val date: TextView = mView.findViewById(R.id.date)

    }

}
