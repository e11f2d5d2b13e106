/*
 * Renders a habit's count breakdown as a total row, year rows and month rows, picked by each
 * item's type. All rows are bound through ProgressTitleViewHolder with a progress bar in the theme
 * accent colour. Types 0 and 1 get their own layouts and any other type gets the month layout.
 * Year rows pass clicks to clickListener, which decides what to do with them.
 */
package app.habit.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.habit.HabitCountShowItem
import nian.so.helper.ThemeStore
import java.util.ArrayList

class HabitCountAdapter(context: Context, val progressStyle: Int, private val items: ArrayList<HabitCountShowItem>, internal val clickListener: (HabitCountShowItem) -> Unit) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Resolved once, on the first bind, and reused for every row.
     */
    private val accentColorLazy = lazy { ThemeStore.accentColor(context) }
    private val percentFormat = "%.1f"
    private val countFormat = "%02d"

    companion object {
        private const val TYPE_ALL = 0
        private const val TYPE_YEAR = 1
    }

    init {
        setHasStableIds(true)
    }

    /**
     * Worked case: 12.34 rounds to 12.3, which gives "12" and a fraction formatted as "0.3", so
     * the result is "12.3". 12.96 rounds to 13.0 and gives "13.0", and 5.0 gives "05.0" because
     * the integer part is padded with %02d.
     */
    private fun formatPercent(percent: Double): String {
        // Round to one decimal first so the fraction never formats as "1.0"
        val rounded = Math.round(percent * 10) / 10.0
        val intPart = String.format(countFormat, rounded.toInt())
        val raw = String.format(percentFormat, (rounded - rounded.toInt()))
        val decimal = raw.replace("0.", "")
        return "$intPart.$decimal"
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Stable ids come from item.id, which HabitCountLoader numbers by list position.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val viewType = getItemViewType(position)
        val style = progressStyle
        val themeAccent = accentColorLazy
        when (viewType) {
            TYPE_YEAR -> {
                val yearHolder = holder as ProgressTitleViewHolder
                val percentInt2 = item.percent.toInt()
                yearHolder.progressBar.setProgress(percentInt2, themeAccent.value, style, true)
                yearHolder.titleText.text = "${item.year} 年  /  ${formatPercent(item.percent)}%  /  ${item.count} 次"
                // showMonth true means the year's months are listed, so the label offers to
                // collapse them.
                yearHolder.countText.text = if (item.showMonth) "折叠月份" else "展开月份"
                yearHolder.countText.setOnClickListener { clickListener(item) }
            }
            TYPE_ALL -> {
                val allHolder = holder as ProgressTitleViewHolder
                // The total row always shows a full bar and reads no percent.
                allHolder.progressBar.setProgress(100, themeAccent.value, style, true)
                allHolder.titleText.text = "总计 ${item.count} 次"
            }
            else -> {
                val monthHolder = holder as ProgressTitleViewHolder
                val percentInt = item.percent.toInt()
                monthHolder.progressBar.setProgress(percentInt, themeAccent.value, style, true)
                // Month numbers are zero-padded, so March reads "03 月".
                val title = String.format(countFormat, item.yearMonth.monthValue) + " 月  /  ${formatPercent(item.percent)}%  /  ${item.count} 次"
                monthHolder.titleText.text = title
            }
        }
    }

    /**
     * viewType is the item's type from getItemViewType. Each branch inflates the layout that the
     * matching branch of onBindViewHolder expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_YEAR -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_habit_title_item, parent, false)
                ProgressTitleViewHolder(view)
            }
            TYPE_ALL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_habit_all_item, parent, false)
                ProgressTitleViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_habit_obj_array_item, parent, false)
                ProgressTitleViewHolder(view)
            }
        }
    }
}
