/*
 * Holds the chart and the clickable container of one day row, looked up once when the holder is
 * created.
 */
package app.mood

import nian.so.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.mood.CustomViewMoodAnalyticsListView

class ListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val chart = view.findViewById<CustomViewMoodAnalyticsListView>(R.id.chart)
    val container = view.findViewById<View>(R.id.item_container)
}
