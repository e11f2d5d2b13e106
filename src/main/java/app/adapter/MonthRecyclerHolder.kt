package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A month page (layout go_calendar_month_item) whose inner list is bound in onBindViewHolder. */
class MonthRecyclerHolder(view: View) : RecyclerView.ViewHolder(view)
