/*
 * Caches the header row's title and its nine day views, so binding code can reach each day by
 * position instead of looking it up again.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.dreamTitle)
    /**
     * Position i holds the view with id header_dream_icon(i+1), so index 0 is icon1 and index 8 is
     * icon9; valid indices are 0 to 8.
     */
    val dayViews: ArrayList<View> = ArrayList()

    init {
        // Day views in layout order
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon1))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon2))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon3))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon4))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon5))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon6))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon7))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon8))
        dayViews.add(view.findViewById<View>(R.id.header_dream_icon9))
    }
}
