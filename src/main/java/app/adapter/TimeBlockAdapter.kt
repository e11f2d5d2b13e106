/*
 * Binds the owner's blockBars list to day items. Each row shows its day of month and bar, and its
 * label takes the accent colour when the position equals owner.selectedIndex and the secondary
 * text colour otherwise. Clicks go back to the owner through DispatchingClickListener type 0.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.ThemeStore

class TimeBlockAdapter(
    val owner: DreamTimelineFragment,
    context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both colours are resolved once, when the adapter is constructed.
     */
    val inactiveColor = ContextCompat.getColor(context, R.color.textColorSecondary)

    val accentColor = ThemeStore.accentColor(context)

    init {
        // only queries the flag; stable ids stay disabled
        this.hasStableIds()
    }

    override fun getItemCount(): Int {
        return owner.blockBars.size
    }

    /**
     * Returns the bar's index field, which FillDaysCoroutine sets to the day's offset within the
     * month.
     */
    override fun getItemId(p: Int): Long {
        return owner.blockBars[p].index
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, p: Int) {

        val holder = viewHolder as DayViewHolder

        val dayText = owner.blockBars[p].localDate.dayOfMonth.toString()
        val textView = holder.dayText
        textView.text = dayText
        val dayBar = owner.blockBars[p].bar
        holder.dayBar.setBar(dayBar)

        // Every visible row is rebound on notifyDataSetChanged, and that rebinding is how a new
        // selectedIndex moves the highlight.
        if (p == owner.selectedIndex) {
            textView.setTextColor(accentColor)
        } else {
            textView.setTextColor(inactiveColor)
        }

        // A new listener is set on each bind so that it carries the row's current position.
        val clickListener = DispatchingClickListener(p, 0, owner)
        holder.container.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, p: Int): RecyclerView.ViewHolder {
        val inflate: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_day, viewGroup, false)
        return DayViewHolder(inflate)
    }
}
