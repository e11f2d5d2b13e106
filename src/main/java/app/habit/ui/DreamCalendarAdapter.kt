/*
 * Binds a list of HabitDay entries to calendar cells, drawing month-label rows and day cells from
 * the same data list. Each entry's type picks its holder in getItemViewType and
 * onCreateViewHolder, and its day offset becomes a date from firstDay at bind time. Checked day
 * cells take the dream's color, and the start and end dates are parsed once at construction so
 * binding only compares dates.
 */
package app.habit.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.localeMonth
import compat.ColorResolver
import nian.so.R
import nian.so.habit.DreamMenu
import nian.so.habit.HabitDay
import nian.so.helper.getStrColor
import nian.so.helper.toPixelF
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class DreamCalendarAdapter(
        context: Context, private val dreamMenu: DreamMenu, private val data: ArrayList<HabitDay>, val monthClick: DreamCallback, val dayClick: (Any?) -> Unit,
        private val firstDay: LocalDate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Null when the dream has no end time, so no day matches it; parsing expects an ISO date, and
     * a malformed string throws while the adapter is built.
     */
    private val endDate = if (dreamMenu.hasEndTime) LocalDate.parse(dreamMenu.endTime) else null
    /**
     * A blank start time falls back to today, so the cell for the day the adapter was created gets
     * the start circle.
     */
    private val startDate = if (!dreamMenu.startTime.isBlank()) LocalDate.parse(dreamMenu.startTime) else LocalDate.now()
    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    private val emptyColor = ColorResolver.getColor(context, R.color.colorAccentMinor3)
    private val textColor = ColorResolver.getColor(context, R.color.colorPrimaryMinor)
    private val circleRadius = R.dimen.progress_in_stroke.toPixelF()

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val day = data[position]
        val type = day.type
        // localDate is a day offset from firstDay, the start date the habit home counts from.
        val date = firstDay.plusDays(day.localDate)
        if (type == 1) {
            val month = hold as MonthViewHolder
            if (day.checked) {
                // Month rows show a name only when checked; localeMonth is zero-based, so a date
                // in March reads index 2.
                month.monthText.text = localeMonth[date.monthValue - 1]
            } else {
                month.monthText.text = ""
            }
            month.itemView.setOnClickListener { monthClick.invoke(YearMonth.from(date)) }

        } else {
            val detailHolder = hold as DayViewHolder
            detailHolder.dayText.text = date.dayOfMonth.toString()
            detailHolder.dayText.setTextColor(textColor)
            // A blank dream color falls back to the empty color, so checked and unchecked days
            // then look alike.
            val targetColor = if (dreamMenu.color.isBlank()) emptyColor else dreamMenu.color.getStrColor()
            detailHolder.colorView.circleRound = circleRadius
            if (day.checked)

                detailHolder.colorView.setColor(
                        targetColor
                )
            else detailHolder.colorView.setColor(emptyColor)

            // Only the start and end days of the dream keep their circle
            if (date != endDate && date != startDate)
                detailHolder.colorView.hideCircle()
            else
                detailHolder.colorView.showCircle()

            // Day clicks pass the adapter position, while month clicks pass the computed date's month.
            detailHolder.itemView.setOnClickListener { dayClick.invoke(position) }

        }
    }

    /**
     * Type 1 must map to MonthViewHolder here, because onBindViewHolder casts the holder by the
     * same type value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == 1) {
        MonthViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_month_calendar_day, parent, false))
    } else {
        DayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dream_calendar_day, parent, false))
    }
}
