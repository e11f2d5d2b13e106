/*
 * Binds RecyclerView rows to the activity's items list, which it reads live on every count and
 * bind, so the activity owns the data. Each row shows a dream's name and image and routes clicks
 * on its extra view to ClickHandler.
 */
package app.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.ClickHandler
import nian.so.R
import nian.so.helper.loadImage
import nian.so.model.Dream
import nian.so.view.widget.TodoWidgetConfigActivity

class DreamPickAdapter(val activity: TodoWidgetConfigActivity) : RecyclerView.Adapter<DreamViewHolder>() {
    override fun getItemCount(): Int {
        return activity.items.size
    }

    override fun onBindViewHolder(holder: DreamViewHolder, position: Int) {
        // Every item is cast to Dream, so any other type in items throws ClassCastException here.
        val dream = activity.items[position] as Dream

        holder.title.text = dream.name
        // A new ClickHandler is attached on each bind, so a recycled holder acts on the dream it
        // now shows.
        holder.extraView.setOnClickListener(ClickHandler(activity, dream, 5))
        holder.icon.loadImage(dream.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DreamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_widget_dream_pick, parent, false)
        return DreamViewHolder(view)
    }
}
