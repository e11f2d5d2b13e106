/*
 * Shows one row per habit in the fragment's pending list, each with a title, a summary line and a
 * year grid for the fragment's selected year. Every value is read from the fragment's caches at
 * bind time, so the fragment must fill pending, ratingCache, checkCache and dayCache before it
 * notifies the adapter. Rows are sized so that three fill the page.
 */
package app.habit.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.habit.HabitDreamWrapper
import nian.so.helper.getStrColor
import nian.so.helper.toPixel
import java.util.LinkedHashSet

class DreamYearAdapter(private val fragment: HabitCalendarFragment2, private val pageHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val padding = toPixel(R.dimen.dp_16)
    private val gap = toPixel(R.dimen.dp_9)
    /**
     * Lazy, so the row height is worked out once, at the first holder. With pageHeight 1000, top
     * padding 100, padding 40 and gap 20 it is (1000 - 100 - 80 - 60) / 3 = 253.
     */
    private val itemHeightLazy = lazy {
        val contentHeight = pageHeight - toPixel(R.dimen.page_top_padding) - padding * 2 - (gap * 3)
        contentHeight / 3
    }

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Every pending entry must be a HabitDreamWrapper or this cast throws. The id is the
        // dream's id, which ties each stable id to its habit.
        val wrapper = fragment.pending[position] as HabitDreamWrapper
        return wrapper.dream.id.toLong()
    }

    override fun getItemCount(): Int {
        return fragment.pending.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = HabitYearViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_year_item, parent, false))
        val height = itemHeightLazy.value
        holder.itemView.layoutParams.height = height
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val habitHolder = holder as HabitYearViewHolder
        val fragmentRef = fragment
        val wrapper = fragmentRef.pending[position] as HabitDreamWrapper
        val title = wrapper.dream.name
        habitHolder.titleView.text = title
        // The ratingCache value is the second count in the summary. A habit missing from either
        // cache shows 0 for that count.
        val habitId = fragmentRef.ratingCache[wrapper.dream.id]
        val days = fragmentRef.checkCache[wrapper.dream.id] ?: LinkedHashSet()
        val subtitle = "共 " + days.size + " 天，共 " + (habitId ?: 0) + " 次"
        habitHolder.subtitleView.text = subtitle
        val color = wrapper.menu.color.getStrColor()
        habitHolder.titleView.setTextColor(color)
        habitHolder.subtitleView.setTextColor(color)

        val year = fragmentRef.selectedDate.year
        val habitIdLong = wrapper.dream.id.toLong()
        val habitDays = fragmentRef.dayCache
        // The year view reads every habit's days from the shared dayCache and is told this habit's
        // id. invalidate redraws it with the new values.
        habitHolder.yearView.also {
            it.year = year
            it.habitId = habitIdLong
            it.markedColor = color
            @Suppress("UNCHECKED_CAST")
            it.habitDays = habitDays as HashMap<Int, Set<Long>>
        }.invalidate()
        habitHolder.divider.setOnClickListener { _ ->
            fragmentRef.itemClicked(wrapper, R.id.divider_view)
        }
    }
}
