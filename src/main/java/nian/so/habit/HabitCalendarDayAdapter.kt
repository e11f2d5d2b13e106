/*
 * Adapts a flat list of HabitDay entries into a calendar grid, where entries of type 1 become
 * month headers and all others become day cells. The dream's colors and its start and end dates
 * are worked out once, when the adapter is built. Binding turns each entry's epoch-day value into
 * a LocalDate and styles the row from it. A header click reports that day's YearMonth through
 * monthClick, and a day click reports the bound adapter position through dayClick.
 */
package nian.so.habit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.calendar.CalendarStore
import nian.so.helper.getStrColor
import nian.so.helper.toPixelF
import nian.so.view.component.CustomColorView2
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import sa.nian.so.R

// 按天, 显示日历
class HabitCalendarDayAdapter(
    val context: Context,
    val dreamMenu: DreamMenu,
    val data: List<HabitDay>,
    private val monthClick: (YearMonth) -> Unit,
    private val dayClick: (Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dreamColor = dreamMenu.color.getStrColor()
    private val dreamDefaultColor = ContextCompat.getColor(context, R.color.line)
    private val dayTextColor = ContextCompat.getColor(context, R.color.background)

    /**
     * This is null when the menu has no end time, so the `day != finishedDate` check always passes
     * and only startDate can show a circle.
     */
    private val finishedDate =
        if (dreamMenu.hasEndTime) LocalDate.parse(dreamMenu.endTime) else null

    /**
     * When the start time is blank, today is used, so today's cell gets the start circle.
     */
    private val startDate = if (dreamMenu.startTime.isNotBlank()) {
        LocalDate.parse(dreamMenu.startTime)
    } else {
        LocalDate.now()
    }

    private fun getValueAt(position: Int): HabitDay {
        return data[position]
    }

    override fun getItemViewType(position: Int): Int {
        return getValueAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // type 1: month head
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_habit_calendar_day_head, parent, false)
                DayHolderHead(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_habit_calendar_day, parent, false)
                DayHolder(view)
            }
        }
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        // localDate counts days since the epoch, so a value of 0 becomes 1970-01-01.
        val day = LocalDate.ofEpochDay(item.localDate)
        if (item.type == 1) {
            val holder = hold as DayHolderHead
            if (item.checked) {
                // monthValue runs from 1 to 12, so March gives index 2 in monthsName.
                holder.title.text = CalendarStore.monthsName[day.monthValue - 1]
            } else {
                // Holders are recycled, so an unchecked header has to clear its text or it would
                // keep the month name from an earlier bind.
                holder.title.text = ""
            }

            holder.itemView.setOnClickListener {
                val month = YearMonth.from(day)
                monthClick(month)
            }
        } else {
            val holder = hold as DayHolder
            holder.title.text = day.dayOfMonth.toString()
            holder.title.setTextColor(dayTextColor)
            holder.colorView.circleRound = round
            if (item.checked) { // 有完成
                holder.colorView.setColor(dreamColor)
            } else {
                holder.colorView.setColor(dreamDefaultColor)
            }

            // A circle marks only the start date or the end date, and every other cell hides it.
            if (day != finishedDate && day != startDate) {
                // default
                holder.colorView.hideCircle()
            } else {
                holder.colorView.showCircle()
            }

            holder.itemView.setOnClickListener {
                // The captured value is the position at bind time, not the HabitDay, so the caller
                // looks the entry up in data itself.
                dayClick(position)
            }
        }
    }

    override fun getItemCount() = data.size

    class DayHolderHead(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
    }

    class DayHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val colorView: CustomColorView2 = mView.findViewById(R.id.colorView)
    }

    /**
     * The dimension is converted once per adapter and shared by every day cell.
     */
    val round: Float = R.dimen.dpOf2.toPixelF()
}
