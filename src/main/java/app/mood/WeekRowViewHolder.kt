package app.mood

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds four rows of seven views each. List order follows the order added, and binding code
 * reaches a view by its position in the list, so reordering these lookups changes which view each
 * position refers to.
 */
class WeekRowViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {

    val moodCircles = ArrayList<View>()
    val dayTexts = ArrayList<View>()
    val dayViews = ArrayList<View>()
    val moodIcons = ArrayList<View>()

    init {
        // Raw resource ids must match the inflated layout. If one is absent, findViewById returns
        // null there.
        moodCircles.add(view.findViewById(2131296667))
        moodCircles.add(view.findViewById(2131296678))
        moodCircles.add(view.findViewById(2131296689))
        moodCircles.add(view.findViewById(2131296692))
        moodCircles.add(view.findViewById(2131296693))
        moodCircles.add(view.findViewById(2131296694))
        moodCircles.add(view.findViewById(2131296695))

        dayViews.add(view.findViewById(2131297370))
        dayViews.add(view.findViewById(2131297371))
        dayViews.add(view.findViewById(2131297372))
        dayViews.add(view.findViewById(2131297373))
        dayViews.add(view.findViewById(2131297374))
        dayViews.add(view.findViewById(2131297375))
        dayViews.add(view.findViewById(2131297376))

        dayTexts.add(view.findViewById(2131296977))
        dayTexts.add(view.findViewById(2131296981))
        dayTexts.add(view.findViewById(2131296982))
        dayTexts.add(view.findViewById(2131296983))
        dayTexts.add(view.findViewById(2131296984))
        dayTexts.add(view.findViewById(2131296985))
        dayTexts.add(view.findViewById(2131296986))

        moodIcons.add(view.findViewById(2131297089))
        moodIcons.add(view.findViewById(2131297090))
        moodIcons.add(view.findViewById(2131297091))
        moodIcons.add(view.findViewById(2131297092))
        moodIcons.add(view.findViewById(2131297093))
        moodIcons.add(view.findViewById(2131297094))
        moodIcons.add(view.findViewById(2131297095))
    }
}
