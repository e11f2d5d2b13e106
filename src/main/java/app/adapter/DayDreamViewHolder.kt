package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One day cell of the diary calendar (layout item_dream_template); the adapter fills its views. */
class DayDreamViewHolder(view: View) : RecyclerView.ViewHolder(view)
