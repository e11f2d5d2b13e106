/*
 * Holds the bar, title text and count text views looked up from one inflated row, so a binder can
 * fill them without repeated lookups.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.R
import nian.so.money.VerticalProgressBar

class CartonShowHolder(view: View) : RecyclerView.ViewHolder(view) {

    val progressBar: VerticalProgressBar = view.findViewById(R.id.bar)
    val titleView: TextView = view.findViewById(R.id.amount)
    val countView: TextView = view.findViewById(R.id.count)
}
