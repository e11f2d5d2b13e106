/*
 * Turns a list of DateShow rows into a calendar-style grid where type 0 rows are month headings
 * and every other type is a day cell with a colored circle. The mode picked at construction
 * chooses the holder classes: mode 0 uses MonthViewHolder and DayViewHolder, and any other mode
 * uses TagViewHolder2 and ColorViewHolder, over the same two layouts. onCreateViewHolder and
 * onBindViewHolder both branch on mode and on type, so each cast during binding matches the holder
 * that was created. Taps go through DateClickListener back to the onMonthClick and onDayClick
 * callbacks.
 */
package progress.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.toPixelF
import nian.so.reviews.DateShow
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import app.reviews.ui.ColorViewHolder
import app.reviews.ui.TagViewHolder2

class DateAdapter(
    context: Context,
    private val mode: Int,
    private val data: ArrayList<DateShow>,
    val onMonthClick: (YearMonth) -> Unit,
    val onDayClick: (LocalDate?) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from getItemId, so each row's index must be unique in the list for
        // RecyclerView to match rows across updates.
        setHasStableIds(true)
    }

    /**
     * Resolved once per adapter and reused as the circle radius for every day cell.
     */
    private val circleRadius = R.dimen.md_common_size_2.toPixelF()

    /**
     * Fallback circle color for days whose color list is empty.
     */
    private val defaultTextColor = ContextCompat.getColor(context, R.color.color_text_dark)
    private val dayTextColor = ContextCompat.getColor(context, R.color.common_text_2)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        val dateShow = data[position]
        return when (mode) {
            // Both branches return the row's index, so ids do not depend on mode.
            0 -> dateShow.index
            else -> dateShow.index
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The row type is also the view type: 0 for a month heading, anything else for a day cell.
        return data[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dateShow = data[position]

        when (mode) {
            0 -> {
                if (dateShow.type == 0) {
                    holder as MonthViewHolder
                    // A heading with showMonth off gets blank text but still gets a click
                    // listener. With it on, March shows as "3月".
                    if (dateShow.showMonth) {
                        holder.monthText.text = "${dateShow.month!!.monthValue}月"
                    } else {
                        holder.monthText.text = ""
                    }

                    // Code 0 makes DateClickListener call onMonthClick, and code 1 below makes it
                    // call onDayClick.
                    holder.itemView.setOnClickListener(DateClickListener(this, dateShow, 0))
                } else {
                    holder as DayViewHolder
                    // Day rows must carry a date, and a null here throws.
                    val date = dateShow.date!!
                    val day = date.dayOfMonth.toString()
                    holder.dayText.text = day
                    holder.dayText.setTextColor(dayTextColor)
                    holder.colorView.setCircleRound(circleRadius)
                    // An empty color list draws one circle in the default color. Otherwise all
                    // listed colors are drawn.
                    if (dateShow.colors.isEmpty()) {
                        holder.colorView.setColor(defaultTextColor)
                    } else {
                        holder.colorView.setColors(dateShow.colors)
                    }
                    holder.itemView.setOnClickListener(DateClickListener(this, dateShow, 1))
                }
            }

            else -> {
                if (dateShow.type == 0) {
                    holder as TagViewHolder2
                    if (dateShow.showMonth) {
                        holder.titleView.text = "${dateShow.month!!.monthValue}月"
                    } else {
                        holder.titleView.text = ""
                    }

                    holder.itemView.setOnClickListener(DateClickListener(this, dateShow, 0))
                } else {
                    holder as ColorViewHolder
                    val date = dateShow.date!!
                    val day = date.dayOfMonth.toString()
                    holder.title.text = day
                    holder.title.setTextColor(dayTextColor)
                    holder.colorView.setCircleRound(circleRadius)
                    if (dateShow.colors.isEmpty()) {
                        holder.colorView.setColor(defaultTextColor)
                    } else {
                        holder.colorView.setColors(dateShow.colors)
                    }
                    holder.itemView.setOnClickListener(DateClickListener(this, dateShow, 1))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                // Any nonzero view type gets a day holder, which matches the branches in binding.
                if (viewType == 0) {
                    MonthViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_month_view, parent, false))
                } else {
                    DayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_color_view, parent, false))
                }
            }

            else -> {
                if (viewType == 0) {
                    TagViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.item_month_view, parent, false))
                } else {
                    ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_day_color_view, parent, false))
                }
            }
        }

    }
}
