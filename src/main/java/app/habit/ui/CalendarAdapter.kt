/*
 * Binds a RecyclerView grid of dates to colored cells for one dream's habit calendar. For each
 * position it looks up the date in habitStore.tagMap and uses the dream's menu color when that
 * day's id set contains the dream id. It also draws a circle on today's cell. The mode value picks
 * the layout in onCreateViewHolder and the holder cast in onBindViewHolder, so the two always
 * agree. habitStore is read on every bind, so its current month and tagMap decide what each redraw
 * shows.
 */
package app.habit.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.habit.HabitDreamWrapper
import nian.so.helper.getStrColor
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * One cell per date in data, highlighted when habitStore.tagMap lists this dream for that day. Mode
 * 0 uses mini cells; any other mode uses full cells, which are hidden outside habitStore.month.
 */
@Suppress("UNCHECKED_CAST")
class CalendarAdapter(
    context: Context,
    private val wrapper: HabitDreamWrapper,
    private val habitStore: CalendarState,
    private val data: ArrayList<LocalDate>,
    private val mode: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Parsed once from the dream's menu color string; every marked day uses it.
     */
    private val highlightColor: Int = wrapper.menu.color.getStrColor()

    /**
     * Color for unmarked days: mode 1 uses color_ccc, while mode 0 and every other mode use
     * color_d.
     */
    private val defaultColor: Int = if (mode == 1) {
        ContextCompat.getColor(context, R.color.color_ccc)
    } else {
        ContextCompat.getColor(context, R.color.color_d)
    }

    /**
     * Captured once when the adapter is built, so an adapter kept past midnight still circles the
     * earlier day.
     */
    private val today: LocalDate = LocalDate.now()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val date = data[position]
        // Mode 0 binds DreamColorViewHolder, matching the mini layout created below. Both branches
        // color by membership and circle today; only the full-cell branch also checks the month.
        if (mode == 0) {
            holder as DreamColorViewHolder
            // A date missing from tagMap counts as unmarked.
            val dreamIds = (habitStore.tagMap as Map<LocalDate, Set<Long>>)[date]
            val colorView = holder.colorView

            if (dreamIds?.contains(wrapper.dream.id) == true) {
                colorView.setColor(highlightColor)
            } else {
                colorView.setColor(defaultColor)
            }
            if (date == today) {
                colorView.showCircle()
            } else {
                colorView.hideCircle()
            }
        } else {
            holder as ColorViewHolder
            val dreamIds = (habitStore.tagMap as Map<LocalDate, Set<Long>>)[date]
            // A leading or trailing cell from a neighbouring month is set INVISIBLE rather than
            // GONE, so the grid columns stay aligned.
            val month = habitStore.month
            val colorView = holder.colorView
            // Days outside the shown month keep their slot but stay hidden
            colorView.visibility =
                if (month == YearMonth.from(date)) View.VISIBLE else View.INVISIBLE

            if (date == today) {
                colorView.showCircle()
            } else {
                colorView.hideCircle()
            }
            if (dreamIds?.contains(wrapper.dream.id) == true) {
                colorView.setColor(highlightColor)
            } else {
                colorView.setColor(defaultColor)
            }
        }
    }

    /**
     * The layout follows mode the same way the bind cast does: item_mini_color for 0 and
     * item_color otherwise. viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (mode == 0) {
            DreamColorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_mini_color, parent, false)
            )
        } else {
            ColorViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_color, parent, false)
            )
        }

    override fun getItemCount(): Int = data.size

}
