/*
 * Caches the views of one week row in four lists of seven, filled once in the constructor so
 * adapters can reach a day cell's views by list position instead of looking them up on each bind.
 */
package app.mood

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class WeekRowViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {

    /**
     * List order is add order; the second and seventh entries come from the cycle and colorView
     * ids rather than numbered circle ids.
     */
    val moodCircles = ArrayList<View>()
    /**
     * Held as plain View, so callers need a cast to set text.
     */
    val dayTexts = ArrayList<View>()
    /**
     * Cells, day texts and icons are added from ids numbered 1 to 7, so index i in each of these
     * lists names the same numbered cell.
     */
    val dayViews = ArrayList<View>()
    val moodIcons = ArrayList<View>()

    init {
        moodCircles.add(view.findViewById(R.id.mood_week_circle1))
        moodCircles.add(view.findViewById(R.id.cycle))
        moodCircles.add(view.findViewById(R.id.mood_week_circle3))
        moodCircles.add(view.findViewById(R.id.mood_week_circle4))
        moodCircles.add(view.findViewById(R.id.mood_week_circle5))
        moodCircles.add(view.findViewById(R.id.mood_week_circle6))
        moodCircles.add(view.findViewById(R.id.colorView))

        dayViews.add(view.findViewById(R.id.mood_week_cell1))
        dayViews.add(view.findViewById(R.id.mood_week_cell2))
        dayViews.add(view.findViewById(R.id.mood_week_cell3))
        dayViews.add(view.findViewById(R.id.mood_week_cell4))
        dayViews.add(view.findViewById(R.id.mood_week_cell5))
        dayViews.add(view.findViewById(R.id.mood_week_cell6))
        dayViews.add(view.findViewById(R.id.mood_week_cell7))

        dayTexts.add(view.findViewById(R.id.mood_week_day1))
        dayTexts.add(view.findViewById(R.id.mood_week_day2))
        dayTexts.add(view.findViewById(R.id.mood_week_day3))
        dayTexts.add(view.findViewById(R.id.mood_week_day4))
        dayTexts.add(view.findViewById(R.id.mood_week_day5))
        dayTexts.add(view.findViewById(R.id.mood_week_day6))
        dayTexts.add(view.findViewById(R.id.mood_week_day7))

        moodIcons.add(view.findViewById(R.id.mood_week_icon1))
        moodIcons.add(view.findViewById(R.id.mood_week_icon2))
        moodIcons.add(view.findViewById(R.id.mood_week_icon3))
        moodIcons.add(view.findViewById(R.id.mood_week_icon4))
        moodIcons.add(view.findViewById(R.id.mood_week_icon5))
        moodIcons.add(view.findViewById(R.id.mood_week_icon6))
        moodIcons.add(view.findViewById(R.id.mood_week_icon7))
    }
}
