/*
 * Adds the year header's expand toggle text to the summary holder's views.
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import nian.so.R

class YearHeaderHolder(rootView: View) : SummaryViewHolder(rootView) {
    val expandView = rootView.findViewById<TextView>(R.id.tv_expand)
}
