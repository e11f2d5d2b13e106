/*
 * Holds a list row's progress bar, amount text and title views, each looked up by id once when the
 * holder is created.
 */
package app.habit.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.money.VerticalProgressBar

class VerticalProgressHolder(view: View) : RecyclerView.ViewHolder(view) {
    val progressBar: VerticalProgressBar = view.findViewById(R.id.progress)
    val amountText: TextView = view.findViewById(R.id.txtAmount)
    val titleText: TextView = view.findViewById(R.id.title)
}
