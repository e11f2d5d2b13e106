package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.dreamTitle)
    /**
     * Nine views; an index here follows the add order in init, so reordering the calls shifts
     * every position.
     */
    val dayViews: ArrayList<View> = ArrayList()

    init {
        // Day views in layout order
        dayViews.add(view.findViewById<View>(2131297033))
        dayViews.add(view.findViewById<View>(2131297034))
        dayViews.add(view.findViewById<View>(2131297035))
        dayViews.add(view.findViewById<View>(2131297036))
        dayViews.add(view.findViewById<View>(2131297037))
        dayViews.add(view.findViewById<View>(2131297038))
        dayViews.add(view.findViewById<View>(2131297039))
        dayViews.add(view.findViewById<View>(2131297040))
        dayViews.add(view.findViewById<View>(2131297041))
    }
}
