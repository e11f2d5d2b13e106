/*
 * Caches the views of one tag statistics row: the name, the count, the check box, the divider, the
 * indicator and a list of cell TextViews.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers

class StatTagHolder(view: View) : RecyclerView.ViewHolder(view) {
    val cellViews = ArrayList<TextView>()
    val tagName: TextView = view.findViewById(R.id.tv_tag_name)
    val countText: TextView = view.findViewById(R.id.tv_progress)
    val checkBox: CheckBox = view.findViewById(R.id.radio)
    val divider: View = view.findViewById(R.id.view_divider)
    val indicator: View = view.findViewById(R.id.view_indicator)

    init {
        // The cell ids are passed to CommonHelpers.collectViews in three groups together with
        // cellViews, and tv_thu is then added by hand.
        CommonHelpers.collectViews(view, R.id.tv_mon1, cellViews, R.id.tv_mon2, R.id.tv_tue1)
        CommonHelpers.collectViews(view, R.id.tv_tue2, cellViews, R.id.tv_wed1, R.id.tv_wed2)
        CommonHelpers.collectViews(view, R.id.tv_thu1, cellViews, R.id.tv_thu2, R.id.tv_thu3)
        cellViews.add(view.findViewById(R.id.tv_thu))
    }
}
