/*
 * Renders the calendar fragment's cells as three row kinds: type 0 is a month header, type 1 is a
 * week row of day numbers with an event strip, and any other type is a countdown entry. Every
 * count, type and id is read live from owner.items, so the fragment must notify the adapter
 * whenever it changes that list. Holders are reused, so each bind resets every view it touches
 * rather than relying on defaults.
 */
package app.countdown.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.ImageHelper
import nian.so.tools.typeFaceBold
import nian.so.helper.dfYYYY_MM
import nian.so.helper.getStrColor
import nian.so.helper.gone
import nian.so.helper.loadImage
import nian.so.tools.typeFaceNormal
import nian.so.helper.visible
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.WeekFields

class CountDownAdapter(private val owner: CalendarFragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stable ids come from each cell's index, which lets RecyclerView keep holders across changes,
     * so indices must be unique within owner.items.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * Resolved on first access, which needs the fragment attached because requireContext throws
     * otherwise.
     */
    val todayColor by lazy(AccentColorFunction(owner))
    val dayColor by lazy {
        owner.requireContext().resources.getColor(R.color.textColorPrimary)
    }
    private val emptyText = ""
    private val dayTextSize = 18f
    private val todayTextSize = 20f
    private val weekFields by lazy { WeekFields.ISO }
    /**
     * Captured once when the adapter is built, and every today highlight compares against this
     * value for the adapter's lifetime.
     */
    private val today = LocalDate.now()
    override fun getItemCount(): Int = owner.items.size

    override fun getItemViewType(position: Int): Int = owner.items[position].type

    override fun getItemId(position: Int): Long = owner.items[position].index

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when {
            viewType == 0 -> {
                return HeaderViewHolder(inflater.inflate(R.layout.view_countdown_calendar_month, parent, false))
            }
            viewType == 1 -> {
                return WeekViewHolder(inflater.inflate(R.layout.view_countdown_calendar_month_day, parent, false))
            }
            else -> {
                return CountDownItemViewHolder(inflater.inflate(R.layout.view_countdown_calendar_date, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = owner.items[position]
        val viewType = cell.type
        val month = cell.month
        when {
            viewType == 0 -> {
                val r = holder as HeaderViewHolder
                r.dateView.text = dfYYYY_MM.format(month)
            }
            viewType == 1 -> {
                val day = cell.day
                val r = holder as WeekViewHolder
                if (day != null) {
                    // The labels run Monday to Sunday, so index is the day offset from the row's
                    // start date. Today gets the accent color and larger bold text, and every
                    // other label is reset to the normal style.
                    for ((index, textView) in r.dayViews.withIndex()) {
                        val date = day.plusDays(index.toLong())
                        if (today == date) {
                            textView.apply {
                                setTextColor(todayColor)
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, todayTextSize)
                                typeFaceBold()
                            }
                        } else {
                            textView.apply {
                                setTextColor(dayColor)
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, dayTextSize)
                                typeFaceNormal()
                            }
                        }
                        // Days outside the cell's month stay blank, so a week spanning two months
                        // shows only this month's numbers. A null month blanks every label.
                        val checkMonth = date.month == month?.month
                        if (checkMonth) textView.text = date.dayOfMonth.toString()
                        else textView.text = emptyText
                        textView.setOnClickListener { v ->
                        }
                    }
                    // The title shows the row's one-based position and its ISO week of the year.
                    // For example, weekIndex 2 in ISO week 15 gives "3/15".
                    val weekIndex = day.get(weekFields.weekOfWeekBasedYear())
                    r.monthTitle.text =
                        "${cell.weekIndex + 1}/${weekIndex}"
                    val events = cell.weekList
                    // Cleared before refilling because the recycled holder may still hold a
                    // previous row's events.
                    r.weekView.weekDays.clear()
                    r.weekView.displayMode = viewType
                    if (events != null && events.isNotEmpty())
                        r.weekView.weekDays.addAll(events)
                    r.weekView.invalidate()
                }
            }
            else -> {
                val cellEvents = cell.weekList
                with(holder as CountDownItemViewHolder) {
                    val item = cell.event
                    titleView.text = item?.title ?: ""
                    daysView.text = "${item?.diff} 天"
                    // This entry's offset from its parent cell, handed to the week strip. Index 12
                    // under parent 10 gives 2.
                    val currnetRowPosition = cell.index - cell.parentIndex
                    weekView.weekDays.clear()
                    weekView.displayMode = viewType
                    if (cellEvents != null && cellEvents.isNotEmpty()) {
                        weekView.weekDays.addAll(cellEvents)
                    }
                    weekView.currentPosition = currnetRowPosition
                    weekView.invalidate()
                    val image = item?.image ?: ""
                    val color = item?.color ?: ""
                    // A non-blank image loads with rounded corners. With neither an image nor a
                    // color, the placeholder drawable shows. With only a color, the image is
                    // hidden.
                    if (image.isNotBlank()) {
                        imageView.visible()
                        imageView.loadImage(image, option = ImageHelper.optionOfRoundCorner2)
                    } else if (color.isBlank()) {
                        imageView.visible()
                        loadImage(
                            imageView, null as android.net.Uri?, R.drawable.ic_noimage,
                            ImageHelper.optionOfRoundCorner2
                        )
                    } else {
                        imageView.gone()
                    }

                    with(colorView) {
                        showRectangle()
                        // A blank color string falls back to the theme accent color.
                        val itemColor =
                            if (color.isNotBlank()) color.getStrColor() else todayColor
                        setColor(itemColor)
                    }
                    root.setOnClickListener {
                    }
                }
            }
        }

    }
}
