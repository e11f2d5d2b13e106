/*
 * Binds the day squares of one month, monthIndex, in CardYearActivity's year grid. The item count
 * comes from weekList[monthIndex]. Each position is turned into a date from yearDate, monthIndex
 * and firstDayOffsets[monthIndex], and that date's DayOfNianYear in dayMap picks the color;
 * positions before the offset are hidden. The four bucket colors come lazily from
 * CardYearSupplier, so each is computed once, on first use. Until isStepsLoaded is true and
 * weekList is filled, only the long-click listener is set.
 */
package nian.so.view

import sa.nian.so.R
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.dream.ui3.CardYearSupplier
import app.dream.ui3.ColorOnlyViewHolder
import app.dream.ui3.PickPicLongClick

import nian.so.helper.getBrighterColor
import nian.so.helper.getBrighterColor2

class CardYearAdapter(
    val activity: CardYearActivity,
    val monthIndex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The supplier is called with keys 3, 0, 1 and 2 for the default, light, medium and dark
     * colors, and each result is cast to Int.
     */
    private val defaultColor = lazy { CardYearSupplier(activity, 3)() as Int }
    private val lightColor = lazy { CardYearSupplier(activity, 0)() as Int }
    private val mediumColor = lazy { CardYearSupplier(activity, 1)() as Int }
    private val darkColor = lazy { CardYearSupplier(activity, 2)() as Int }
    /**
     * One listener instance is shared by every cell of this month.
     */
    private val longClickListener = PickPicLongClick(activity)

    override fun getItemCount(): Int {
        // An empty weekList gives zero cells.
        return if (activity.weekList.size > 0) {
            activity.weekList[monthIndex]!!.toInt()
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ColorOnlyViewHolder
        holder.itemView.setOnLongClickListener(longClickListener)
        if (activity.isStepsLoaded && activity.weekList.size > 0) {
            // For example, with firstDayOffsets[monthIndex] 3, position 2 gives plusDays(0) and
            // position 3 gives plusDays(1).
            val date =
                activity.yearDate.plusMonths(monthIndex.toLong())
                    .plusDays((position - activity.firstDayOffsets[monthIndex] + 1).toLong())
            val colorView = holder.colorView

            // Positions 0 to offset - 2 come before the first day, so with offset 3, positions 0
            // and 1 are hidden.
            if (position < activity.firstDayOffsets[monthIndex] - 1) {
                colorView.visibility = View.INVISIBLE
                return
            }

            // A date missing from dayMap, or one with a stepCount of 0 or less, gets the default
            // color.
            if (activity.dayMap[date] == null || activity.dayMap[date]
                    ?.let { it as CardYearActivity.DayOfNianYear }?.stepCount!! <= 0
            ) {
                colorView.visibility = View.VISIBLE
                colorView.setColor(defaultColor.value.toInt())
            } else {
                colorView.visibility = View.VISIBLE
                // A nonzero per-day color is made brighter for the lower buckets. With 0, the
                // supplier's light, medium and dark colors are used for buckets 1–2, 3–4 and 5 or
                // more.
                if (activity.dayMap[date]?.let { it as CardYearActivity.DayOfNianYear }!!.color != 0) {
                    colorView.setColor(
                        when (activity.dayMap[date]?.let { it as CardYearActivity.DayOfNianYear }!!.stepCount.toInt()) {
                            0 -> defaultColor.value.toInt()
                            1, 2 -> getBrighterColor2(activity.dayMap[date]
                                ?.let { it as CardYearActivity.DayOfNianYear }?.color!!)
                            3, 4 -> getBrighterColor(activity.dayMap[date]
                                ?.let { it as CardYearActivity.DayOfNianYear }?.color!!)
                            else -> activity.dayMap[date]?.let { it as CardYearActivity.DayOfNianYear }?.color!!
                        }
                    )
                } else {
                    colorView.setColor(
                        when (activity.dayMap[date]?.let { it as CardYearActivity.DayOfNianYear }!!.stepCount.toInt()) {
                            0 -> defaultColor.value.toInt()
                            1, 2 -> lightColor.value.toInt()
                            3, 4 -> mediumColor.value.toInt()
                            else -> darkColor.value.toInt()
                        }
                    )
                }
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = activity.layoutInflater.inflate(R.layout.item_card_year_day, viewGroup, false)
        val holder = ColorOnlyViewHolder(view)
        holder.colorView = view.findViewById(R.id.color_view)
        return holder
    }

}
