package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A month row of MultiTypeAdapter type 0; the adapter fills its text view by id. */
class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view)
