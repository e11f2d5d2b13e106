/*
 * Binds the week fragment's dayBars list into day cells. Each cell shows the day of month and a
 * bar drawn from the entry's bar data, and its number takes the accent colour at the fragment's
 * todayIndex position. Clicks go back to the fragment through a dispatching listener. The adapter
 * keeps no copy of the list, so every count and bind reads the fragment's current dayBars.
 */
package app.clock.edit

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DispatchingClickListener
import nian.so.R
import nian.so.helper.ThemeStore

/**
 * 周视图日期条目的 RecyclerView 适配器
 */
internal class DayBarAdapter(private val fragment: WeekFragment, context: Context) :
    RecyclerView.Adapter<DayBarViewHolder>() {

    /**
     * Both colours are resolved once at construction, so a later theme change is not picked up by
     * this adapter.
     */
    private val defaultTextColor: Int = ContextCompat.getColor(context, R.color.color_3e8)
    private val accentColor: Int = ThemeStore.accentColor(context)

    init {
        hasStableIds()
    }

    override fun getItemId(position: Int): Long {
        // The id comes from each entry's own index, not from its position in the list.
        return fragment.dayBars[position].index
    }

    override fun getItemCount(): Int = fragment.dayBars.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DayBarViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_report_day_struct, viewGroup, false)
        return DayBarViewHolder(view)
    }

    /**
     * The text colour is set in both branches because a recycled holder keeps the colour from its
     * previous binding.
     */
    override fun onBindViewHolder(viewHolder: DayBarViewHolder, position: Int) {
        val entry = fragment.dayBars[position]

        // 1. 日期数字
        viewHolder.titleView.text = entry.localDate.dayOfMonth.toString()

        // 2. 进度条
        viewHolder.dayBar.setBar(entry.bar)

        // 3. 标签颜色
        viewHolder.titleView.setTextColor(
            if (position == fragment.todayIndex) accentColor else defaultTextColor
        )

        // 4. 点击
        viewHolder.container.setOnClickListener(
            DispatchingClickListener(position, 1, fragment)
        )
    }
}
