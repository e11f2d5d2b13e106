/*
 * Binds a list of days to colored cells in a RecyclerView, shading each cell by its entry count,
 * giving today a different corner radius and drawing days outside the current month differently.
 * The caller fills days and may replace dayColor, and each bind reads both. Row clicks are routed
 * through DispatchClickListener with this adapter and the bound day.
 */
package app.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DispatchClickListener
import nian.so.R
import nian.so.helper.getBrighterColor
import nian.so.helper.getBrighterColor2
import nian.so.helper.toPixelF
import nian.so.introspect.IntroDayItemShow
import org.threeten.bp.LocalDate

class IntroDayAdapter(
    context: Context,
    val onDayClick: (IntroDayItemShow) -> Unit
) : RecyclerView.Adapter<DayColorViewHolder>() {

    val days = ArrayList<IntroDayItemShow>()

    init {
        // Stable ids come from each day's id, so those ids must be unique within days.
        setHasStableIds(true)
    }

    private val normalRadius: Float = R.dimen.radius_3.toPixelF()
    private val todayRadius: Float = R.dimen.radius_5.toPixelF()
    private val textColor: Int = ContextCompat.getColor(context, R.color.text_dark)
    private val emptyColor: Int = ContextCompat.getColor(context, R.color.text_very_light)

    /**
     * Unlike the other colors this can be changed after construction, and cells pick up a new
     * value only when they are rebound.
     */
    var dayColor: Int = ContextCompat.getColor(context, R.color.text_very_light)

    /**
     * Read once when the adapter is built, so the today highlight follows this date and not the
     * clock at bind time.
     */
    private val today: LocalDate = LocalDate.now()

    override fun getItemId(position: Int): Long {
        return days[position].id
    }

    override fun getItemCount(): Int {
        return days.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayColorViewHolder {
        return DayColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_days, parent, false))
    }

    override fun onBindViewHolder(holder: DayColorViewHolder, position: Int) {
        val day = position.toString()
        holder.dayText.text = day
        val currentDay = days[position]
        holder.dayText.text = currentDay.date.dayOfMonth.toString()
        holder.dayText.setTextColor(textColor)
        val isToday = today == currentDay.date
        if (isToday) {
            holder.colorView.setCircleRound(todayRadius)
        } else {
            holder.colorView.setCircleRound(normalRadius)
        }

        // Counts of zero or below use emptyColor. 1 or 2 entries use getBrighterColor2, 3 or 4 use
        // getBrighterColor, and 5 or more use plain dayColor. For example, a count of 3 gives
        // getBrighterColor(dayColor).
        if (currentDay.count > 0) {
            // Shade the day by how many entries it has
            val newColor = when (currentDay.count) {
                1, 2 -> {
                    getBrighterColor2(dayColor)
                }
                3, 4 -> {
                    getBrighterColor(dayColor)
                }
                else -> {
                    dayColor
                }
            }
            holder.colorView.setColor(newColor)
        } else {
            holder.colorView.setColor(emptyColor)
        }
        // inYearMonth selects between the two setRectangle values, so days inside and outside that
        // month are drawn differently.
        if (currentDay.inYearMonth) {
            holder.colorView.setRectangle(255)
        } else {
            holder.colorView.setRectangle(125)
        }

        holder.itemView.setOnClickListener(DispatchClickListener(this, currentDay, 21))
    }
}
