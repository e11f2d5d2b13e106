/*
 * Binds one calendar-day cell for each entry in the fragment's dayItems. Each cell is styled by
 * whether it falls in the header month, whether it is today, whether it is selected, and whether
 * the fragment's dayCache holds dream colors for its date. Cell height is a sixth of gridHeight,
 * and each bind rewires the click handlers with the cell's position so clicks report back to the
 * fragment.
 */
package app.dream.ui3

import nian.so.R
import nian.so.base.invisible
import nian.so.base.gone
import nian.so.base.visible
import android.graphics.Paint
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import app.adapter.DispatchingClickListener
import app.logging.LoggerHolder
import androidx.core.content.ContextCompat
import nian.so.helper.ThemeStore
import nian.so.helper.TimeStore
import nian.so.view.BigDate

class CalendarDayAdapter(private val owner: CalendarFragment, activity: FragmentActivity, val strokeIndex: Int, val gridHeight: Int) : RecyclerView.Adapter<DayViewHolder>() {
    /**
     * Read through the owner on every access, so cache changes show up on the next bind without
     * rebuilding the adapter.
     */
    private val dayCache
        get() = owner.dayCache

    private val dayTextColor = ContextCompat.getColor(activity, R.color.color_3e8)
    private val accentColor = ThemeStore.accentColor(activity)
    private val otherMonthTextColor = ContextCompat.getColor(activity, R.color.dayCountAdapter_3eb)
    private val today = TimeStore.currentLocalDate
    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // Every item must be a BigDate; anything else throws ClassCastException here.
        val item = owner.dayItems[position] as BigDate
        val day = item.localDate.dayOfMonth
        val text = day.toString()
        holder.titleView.text = text
        val resolvedDate = item.localDate
        // Dates outside the header month, such as a grid's leading or trailing days, are dimmed to
        // half alpha.
        if (owner.headerLazy.value.monthValue == item.localDate.monthValue) {
            holder.titleView.setTextColor(dayTextColor)
            holder.titleView.alpha = 1.0f
        } else {
            holder.titleView.setTextColor(otherMonthTextColor)
            holder.titleView.alpha = 0.5f
        }
        var dt = false
        if (today == resolvedDate) {
            dt = true
        }
        val bgView = holder.backgroundView
        // Today overrides the month color with the accent color and bold; every other day resets
        // the typeface, because recycled holders keep the previous bind's state.
        if (dt) {
            holder.titleView.setTextColor(accentColor)
            holder.titleView.typeface = android.graphics.Typeface.DEFAULT_BOLD
        } else {
            bgView.invisible()
            holder.titleView.typeface = android.graphics.Typeface.DEFAULT
        }
        var hasDream = false
        try {
            if (dayCache.containsKey(resolvedDate)) {
                hasDream = true
            }
            val dreamView = holder.dayView
            if (hasDream) {
                dreamView.strokeIndex = strokeIndex
                dreamView.paint.style = Paint.Style.STROKE
                dreamView.setDreamColors(dayCache[resolvedDate]!!)
            } else {
                // A date missing from the cache gets an empty list, so a recycled cell does not
                // keep another day's dream colors.
                dreamView.setDreamColors(ArrayList())
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            val logger = LoggerHolder.logger
            exception.message
            logger.log()
        }
        // Selection is checked last, so it decides the final background visibility: a selected
        // cell shows an accent circle, and any other cell is hidden regardless of the earlier
        // today step.
        if (position == owner.selectedIndex) {
            bgView.visible()
            bgView.accentColor = ThemeStore.storeAccentColor
            bgView.circle = true
            bgView.invalidate()
        } else {
            bgView.gone()
        }
        bgView.invalidate()
        holder.itemView.setOnClickListener(DispatchingClickListener(position, 10, owner))
        holder.itemView.setOnLongClickListener(BigDateLongClickListener(owner, position))
    }


    override fun getItemCount(): Int {
        return owner.dayItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_day, parent, false)
        val holder = DayViewHolder(view)
        holder.titleView = holder.itemView.findViewById(R.id.calendar_day_text)
        holder.backgroundView = holder.itemView.findViewById(R.id.calendar_day_bg)
        holder.dayView = holder.itemView.findViewById(R.id.calendar_day_dreams)
        // Six rows share gridHeight, so a 600px grid gives 100px cells.
        holder.itemView.layoutParams.height = gridHeight / 6
        return holder
    }

}
