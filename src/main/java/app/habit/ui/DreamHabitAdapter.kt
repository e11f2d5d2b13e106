/*
 * Binds a mixed list of habit rows and tag headings to a RecyclerView, with view type 0 for habit
 * rows and any other type for headings. onCreateViewHolder and onBindViewHolder branch on the same
 * value, so each cast matches the holder that was inflated. A habit row takes its colour from its
 * menu and its check state from today's entry in the shared CalendarState. Each habit row also
 * gets its own horizontal calendar list.
 */
package app.habit.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import nian.so.R
import nian.so.habit.HabitDreamWrapper
import nian.so.helper.getStrColor

import org.threeten.bp.LocalDate

class DreamHabitAdapter(context: Context, val dreamWrappers: ArrayList<HabitDreamWrapper>, val habitStore: CalendarState,
                        val itemClickListener: ItemActionLambda,
                        val checkListener: HabitItemActionHandler,
                        val tagListener: HabitItemActionHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids need getItemId to give each row a lasting id, which the line below supplies.
        setHasStableIds(true)
    }

    private val activeColor = ContextCompat.getColor(context, R.color.primaryColor)
    private val inactiveColor = ContextCompat.getColor(context, R.color.secondaryColor)
    /**
     * Taken once at construction, so the check state keeps using this date for as long as the
     * adapter exists.
     */
    private val today = LocalDate.now()

    override fun getItemCount() = dreamWrappers.size

    /**
     * A row with no dream id, such as a heading, falls back to its tag's hash code.
     */
    override fun getItemId(position: Int) = dreamWrappers[position].dream.id ?: dreamWrappers[position].tag.hashCode().toLong()

    override fun getItemViewType(position: Int) = dreamWrappers[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dreamWrappers[position]
        if (getItemViewType(position) == 0) {
            (holder as ChartItemViewHolder).run {
                val title = item.dream.name

                titleView.text = title

                val chestColor = item.menu.color.getStrColor()
                // A blank colour string shows the title in the secondary colour instead of a
                // parsed one.
                if (item.menu.color.isBlank()) {
                    titleView.setTextColor(inactiveColor)
                } else {
                    titleView.setTextColor(chestColor)
                }

                @Suppress("UNCHECKED_CAST")
                val checked = (habitStore.tagMap as Map<LocalDate, Set<Long>>)[today]?.contains(item.dream.id) == true

                iconView.apply {
                    // A checked habit shows the icon in its menu colour at full opacity, and an
                    // unchecked one shows the primary colour at half opacity.
                    if (checked) {
                        setColorFilter(chestColor)
                        alpha = 1f
                    } else {
                        setColorFilter(activeColor)
                        alpha = 0.5f
                    }
                }

                // Every bind builds a new layout manager and CalendarAdapter over the shared
                // marks, so no calendar state carries over between recycled rows.
                with(recyclerView) {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    @Suppress("UNCHECKED_CAST")
                    adapter = CalendarAdapter(context, item, habitStore, habitStore.marks as ArrayList<LocalDate>, 0)
                    adapter?.notifyDataSetChanged()
                }

                // Both handlers receive the check state computed at bind time. Returning true from
                // the long click consumes the event, so no click follows it.
                iconView.setOnClickListener { checkListener(checked, item) }
                iconView.setOnLongClickListener { tagListener(checked, item); true }

                divider.setOnClickListener { itemClickListener(item) }
            }

        } else {
            (holder as SummaryViewHolder).run {
                val title = item.tag
                textView.text = title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This must stay in step with the branch in onBindViewHolder, or the holder casts there
        // fail.
        return if (viewType == 0) {
            ChartItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_habit_summay, parent, false))
        } else {
            SummaryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_habit_title_summary, parent, false))
        }
    }
}
