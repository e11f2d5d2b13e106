/*
 * Holds the day-summary row views that StepListAdapter binds for viewType 101: the date and
 * weekday texts, the income, expense and balance texts, and a line paired with each amount that
 * the adapter shows or hides along with it.
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class SummaryViewHolder3(view: View) : RecyclerView.ViewHolder(view) {

    init {
        // looked up but not kept
        view.findViewById<View>(R.id.dayLayout)
    }

    val dateText: TextView = view.findViewById(R.id.dateText)
    val weekText: TextView = view.findViewById(R.id.weekText)

    val inText: TextView = view.findViewById(R.id.inText)
    val outText: TextView = view.findViewById(R.id.outText)
    val balanceText: TextView = view.findViewById(R.id.balanceText)
    val inLine: View = view.findViewById(R.id.inLine)
    val outLine: View = view.findViewById(R.id.outLine)
    val balanceLine: View = view.findViewById(R.id.balanceLine)
}
