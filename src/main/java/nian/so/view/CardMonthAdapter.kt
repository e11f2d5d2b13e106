/*
 * Binds one colored square per cell of a month grid held by CardMonthActivity. The cell count
 * comes from titleView.value, and each bound cell reads its DayOfNianYear from the activity's
 * dayList, which CardMonthLoader fills. Until hasLoaded is true, every cell only gets the
 * monthHeader color. Once loaded, cells with stepCount -1 are hidden, and the rest are shaded by
 * their stepCount bucket and get a click listener.
 */
package nian.so.view

import sa.nian.so.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.dream.ui3.ColorViewHolder2

import app.money.ui.DispatchClickListener

import nian.so.helper.getBrighterColor
import nian.so.helper.getBrighterColor2

class CardMonthAdapter(val activity: CardMonthActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stable ids let RecyclerView keep item views across data changes; getItemId below supplies
     * them.
     */
    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return activity.titleView.value.toInt()
    }

    /**
     * The id is the day of year of the cell's date, so for example 1 February gives 32.
     */
    override fun getItemId(position: Int): Long {
        val day = activity.dayList[position] as CardMonthActivity.DayOfNianYear
        return day.date.dayOfYear.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder2 = holder as ColorViewHolder2
        val colorView = holder2.colorView
        if (activity.hasLoaded) {
            val day = activity.dayList[position] as CardMonthActivity.DayOfNianYear
            // A stepCount of -1 marks a placeholder cell. It is made INVISIBLE rather than GONE,
            // so it still takes up its grid slot.
            if (day.stepCount != -1L) {
                colorView.visibility = View.VISIBLE

                // A nonzero color is a per-day color, made brighter for the lower buckets. With 0,
                // the activity's primary, secondary and accent colors are used for buckets 1–2,
                // 3–4 and 5 or more.
                if (day.color != 0) {
                    colorView.color =
                        when (day.stepCount.toInt()) {
                            // A day with zero steps gets the same monthHeader color as an unloaded
                            // cell.
                            0 -> activity.monthHeader.value.toInt()
                            1, 2 -> getBrighterColor2(day.color)
                            3, 4 -> getBrighterColor(day.color)
                            else -> day.color
                        }
                } else {
                    colorView.color =
                        when (day.stepCount.toInt()) {
                            0 -> activity.monthHeader.value.toInt()
                            1, 2 -> activity.primaryColor
                            3, 4 -> activity.secondaryColor
                            else -> activity.accentColor
                        }
                }
                holder2.itemView.setOnClickListener(
                    DispatchClickListener(activity, day, 29)
                )

            } else {
                colorView.visibility = View.INVISIBLE
            }
        } else {
            // Only the color is set here; visibility keeps whatever the recycled view had.
            colorView.color = activity.monthHeader.value.toInt()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_card_month_day, parent, false)
        val holder = ColorViewHolder2(view)
        holder.colorView = view.findViewById(R.id.color_view)
        return holder
    }

}
