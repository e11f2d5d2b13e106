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

    val topRowViews = ArrayList<View>()
    val bottomRowViews = ArrayList<View>()
    val middleRowViews = ArrayList<View>()
    val extraViews = ArrayList<View>()

    init {
        // Raw resource ids must match the inflated layout. If one is absent, findViewById returns
        // null there.
        topRowViews.add(view.findViewById(2131296667))
        topRowViews.add(view.findViewById(2131296678))
        topRowViews.add(view.findViewById(2131296689))
        topRowViews.add(view.findViewById(2131296692))
        topRowViews.add(view.findViewById(2131296693))
        topRowViews.add(view.findViewById(2131296694))
        topRowViews.add(view.findViewById(2131296695))

        middleRowViews.add(view.findViewById(2131297370))
        middleRowViews.add(view.findViewById(2131297371))
        middleRowViews.add(view.findViewById(2131297372))
        middleRowViews.add(view.findViewById(2131297373))
        middleRowViews.add(view.findViewById(2131297374))
        middleRowViews.add(view.findViewById(2131297375))
        middleRowViews.add(view.findViewById(2131297376))

        bottomRowViews.add(view.findViewById(2131296977))
        bottomRowViews.add(view.findViewById(2131296981))
        bottomRowViews.add(view.findViewById(2131296982))
        bottomRowViews.add(view.findViewById(2131296983))
        bottomRowViews.add(view.findViewById(2131296984))
        bottomRowViews.add(view.findViewById(2131296985))
        bottomRowViews.add(view.findViewById(2131296986))

        extraViews.add(view.findViewById(2131297089))
        extraViews.add(view.findViewById(2131297090))
        extraViews.add(view.findViewById(2131297091))
        extraViews.add(view.findViewById(2131297092))
        extraViews.add(view.findViewById(2131297093))
        extraViews.add(view.findViewById(2131297094))
        extraViews.add(view.findViewById(2131297095))
    }
}
