/*
 * Drives several unrelated RecyclerView lists from one adapter: each constructor fixes a mode
 * number in viewType and fills items, listener and accent, whose meaning depends on that mode.
 * getItemCount, getItemId, getItemViewType, onCreateViewHolder and onBindViewHolder all branch on
 * the mode, so a holder created for one mode is cast back to the same holder class when it is
 * bound. In calendar mode the rows come from the CalendarFragment held in items, and each row's
 * type chooses between a month title and a seven-day week row. Taps are passed on through
 * click-listener objects that carry the row's data or position and a numeric code. moveItem
 * reorders the backing list during a drag and posts an event afterwards.
 */
package app.adapter

import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarFragment
import app.calendar.MenuViewHolder
import app.calendar.TitleViewHolder
import app.carton.ui.CartonListFragment
import app.carton.ui.DispatchClickListener
import app.carton.ui.TagItemViewHolder
import app.core.CommonHelpers
import app.dream.ui3.DreamItemHolder
import app.dream.ui3.StepItemActions
import app.event.EventHub
import compat.ColorResolver
import app.money.ui.IconItem
import app.money.ui.ImageViewHolder
import app.money.ui.ItemClickListener
import app.money.ui.LinearItemViewHolder
import app.money.ui.ShowSelectAction
import app.step.StepActionHandler
import app.tag.ItemMoveListener
import app.template.TemplateShow
import app.template.TemplateViewHolder
import app.template.TypeClickListener
import callbacks.TwoArgFunction
import nian.so.calendar.DayDream
import nian.so.carton.TagUseShow
import nian.so.helper.ThemeStore
import nian.so.helper.dfMM_DD
import nian.so.helper.dfYYYY_MM
import nian.so.helper.useAccentText
import nian.so.helper.useColorTint
import nian.so.menstruation.CustomMenstruationDayView
import nian.so.menstruation.MenstruationDay
import nian.so.money.MonthShow
import nian.so.money.TagShow
import nian.so.money.YearShow
import nian.so.view.MonthItem
import nian.so.view.YearItem
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import sa.nian.so.R
import java.util.Collections

/**
 * Implements ItemMoveListener so a drag helper can reorder rows; moveItem casts items to
 * ArrayList, so it only fits the list-backed modes, not calendar mode.
 */
class MultiTypeAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemMoveListener {
    /**
     * Its meaning depends on the mode: a total width in mode 0, a flag in mode 7, and a color for
     * unselected or normal rows in every other mode.
     */
    val accent: Int
    /**
     * Holds the inflation Context in mode 0, today's date in mode 2, and the callback object
     * handed to click listeners in the other modes.
     */
    val listener: Any
    /**
     * An ArrayList of the row objects in every mode except 2, where it is the CalendarFragment
     * that owns the rows and the day cache.
     */
    var items: Any
    // Picks which kind of list this adapter binds; fixed by the constructor used
    val viewType: Int

    /**
     * Mode 0. The Context is stored in listener because onCreateViewHolder inflates with it, and i
     * is a width that is split into seven square cells.
     */
    constructor(context: Context, i: Int) {
        this.viewType = 0
        this.listener = context
        this.accent = i
        this.items = ArrayList<Any>()
    }

    /**
     * Mode 1, tag rows. Stable ids come from each TagUseShow's id, and the fragment receives the
     * click dispatches.
     */
    constructor(cartonListFragment: CartonListFragment, context: Context, arrayList: ArrayList<*>) {
        this.viewType = 1
        this.listener = cartonListFragment
        this.items = arrayList
        setHasStableIds(true)
        this.accent = ColorResolver.getColor(context, R.color.global_title)
    }

    /**
     * Mode 9, year rows. No branch names 9, so it is served by the else branches of
     * onBindViewHolder and onCreateViewHolder.
     */
    constructor(context: Context, arrayList: ArrayList<*>, stepItemActions: StepItemActions) {
        this.viewType = 9
        this.items = arrayList
        this.listener = stepItemActions
        this.accent = ColorResolver.getColor(context, R.color.global_separator)
    }

    /**
     * Mode 8, month rows, with the separator color for unselected rows.
     */
    constructor(context: Context, arrayList: ArrayList<*>, stepActionHandler: StepActionHandler) {
        this.viewType = 8
        this.items = arrayList
        this.listener = stepActionHandler
        this.accent = ColorResolver.getColor(context, R.color.global_separator)
    }

    /**
     * Mode 7, template rows. Here i is not a color: when it equals 1, onBindViewHolder hides each
     * row's divider and more views.
     */
    constructor(i: Int, arrayList: ArrayList<*>, twoArgFunction: TwoArgFunction) {
        this.viewType = 7
        this.accent = i
        this.items = arrayList
        this.listener = twoArgFunction
        setHasStableIds(true)
    }

    /**
     * Mode 2, calendar. Today's date is captured once here, so an adapter kept alive past midnight
     * still marks the day it was built.
     */
    constructor(calendarFragment: CalendarFragment, i: Int) {
        this.viewType = 2
        this.items = calendarFragment
        this.accent = i
        this.listener = LocalDate.now()
        setHasStableIds(true)
    }

    /**
     * Mode 3, icon grid, with unselected icons tinted orange.
     */
    constructor(context: Context, arrayList: ArrayList<*>, iconClickHost: ActionHandler) {
        this.viewType = 3
        this.items = arrayList
        this.listener = iconClickHost
        this.accent = ColorResolver.getColor(context, R.color.note_orange)
    }

    /**
     * Mode 6, year rows. The extra Byte is what makes this overload differ from the mode 4 one
     * below, which takes the same other arguments.
     */
    constructor(context: Context, arrayList: ArrayList<*>, showSelectAction: ShowSelectAction, b: Byte) {
        this.viewType = 6
        this.items = arrayList
        this.listener = showSelectAction
        this.accent = ColorResolver.getColor(context, R.color.global_title)
    }

    /**
     * Mode 4, month rows.
     */
    constructor(context: Context, arrayList: ArrayList<*>, showSelectAction: ShowSelectAction) {
        this.viewType = 4
        this.items = arrayList
        this.listener = showSelectAction
        this.accent = ColorResolver.getColor(context, R.color.global_title)
    }

    /**
     * Mode 5, tag name rows.
     */
    constructor(context: Context, arrayList: ArrayList<*>, twoArgFunction: TwoArgFunction) {
        this.viewType = 5
        this.items = arrayList
        this.listener = twoArgFunction
        this.accent = ColorResolver.getColor(context, R.color.global_title)
    }

    /**
     * Moves one element with adjacent swaps, so the others keep their order. For example,
     * [A,B,C,D] with moveItem(0, 2) becomes [B,C,A,D], and moveItem(2, 0) turns it back. When from ==
     * to nothing is swapped, but the move is still notified and the event still posted.
     */
    override fun moveItem(from: Int, to: Int) {
        if (from < to) {
            var i3 = from
            while (i3 < to) {
                Collections.swap(this.items as ArrayList<*>, i3, i3 + 1)
                i3++
            }
        } else if (to + 1 <= from) {
            var i4 = from
            while (true) {
                Collections.swap(this.items as ArrayList<*>, i4, i4 - 1)
                // Walks down to to + 1, so the last swap moves the element into slot to. For
                // example, moveItem(3, 1) swaps 3 with 2, then 2 with 1.
                if (i4 == to + 1) {
                    break
                } else {
                    i4--
                }
            }
        }
        // Notifies only the original and final positions. The shifted rows between them are not
        // rebound, so any position they captured at bind time keeps its old value.
        notifyItemMoved(from, to)
        // Posted after the list and the view are updated, so a receiver sees the new order.
        CommonHelpers.postEvent(143, EventHub.getDefault())
    }

    override fun getItemCount(): Int {
        return when (this.viewType) {
            // A list size is never negative, so this returns the size as it is.
            0 -> (this.items as ArrayList<*>).size.let { if (it > 0) it else 0 }
            // Calendar mode counts the fragment's row list, which holds both month titles and week
            // rows.
            2 -> (this.items as CalendarFragment).items.size
            else -> (this.items as ArrayList<*>).size
        }
    }

    /**
     * Only modes 1, 2 and 7 call setHasStableIds(true), and these are exactly the modes that
     * supply their own ids here.
     */
    override fun getItemId(i: Int): Long {
        return when (this.viewType) {
            1 -> (this.items as ArrayList<TagUseShow>)[i].id
            2 -> (this.items as CalendarFragment).items[i].id
            7 -> (this.items as ArrayList<TemplateShow>)[i].stepId
            else -> super.getItemId(i)
        }
    }

    /**
     * Only calendar mode has more than one row type; the type stored on each calendar row is what
     * onCreateViewHolder receives as i.
     */
    override fun getItemViewType(i: Int): Int {
        return when (this.viewType) {
            2 -> (this.items as CalendarFragment).items[i].type
            else -> super.getItemViewType(i)
        }
    }

    /**
     * Each branch casts the holder to the class that the same mode builds in onCreateViewHolder
     * and casts items to that mode's element type. A mismatch throws ClassCastException rather
     * than failing quietly.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val listener = this.listener
        val accent = this.accent
        when (this.viewType) {
            0 -> {
                val dayDream = (this.items as ArrayList<DayDream>)[i]
                // Only mode 0's own holder class is accepted; any other holder gets an explicit
                // error instead of a silent blank cell.
                if (viewHolder is DayDreamViewHolder) {
                    viewHolder.itemView.findViewById<TextView>(R.id.holiday_name).text = dayDream.date.format(dfMM_DD)
                } else {
                    throw IllegalArgumentException("No viewholder to show this data, did you forgot to add it to the onBindViewHolder?")
                }
            }
            1 -> {
                // Tapping the row sends this TagUseShow to the fragment with code 3.
                with(viewHolder as TagItemViewHolder) {
                    (items as ArrayList<TagUseShow>)[i].let { tagUseShow ->
                        rootLayout.setOnClickListener(DispatchClickListener(listener as CartonListFragment, tagUseShow, 3))
                        nameView.text = tagUseShow.name
                        countView.text = tagUseShow.count.toString()
                        // Selected rows use the no-argument form of useAccentText, while
                        // unselected rows use the adapter's accent color.
                        if (tagUseShow.selected) {
                            nameView.useAccentText()
                            this.rootLayout.select()
                        } else {
                            this.rootLayout.deselect()
                            nameView.useAccentText(accent)
                        }
                    }
                }
            }
            2 -> {
                (this.items as CalendarFragment).let { calendar ->
                    val photoCalendarItem = calendar.items[i]
                    // Type 1 is a week row, and any other type is drawn as a month title.
                    if (getItemViewType(i) == 1) {
                        // A week row has seven cells, starting at week1st, which must be non-null
                        // or the !! throws. Each day's record is looked up in calendar.cache by
                        // its day offset from baseDate. For example, baseDate Jan 1 and date
                        // Jan 10 give index 9.
                        with(viewHolder as MenuViewHolder) {
                            (0..6).forEachIndexed { i2, _ ->
                                photoCalendarItem.week1st?.plusDays(i2.toLong())!!.let { date ->
                                    (calendar.cache[ChronoUnit.DAYS.between(calendar.viewModel.baseDate, date).toInt()] as MenstruationDay?).let { day ->
                                        date.dayOfMonth.toString().let { dayOfMonth ->
                                            if (date.monthValue == photoCalendarItem.yearMonth.monthValue) {
                                                (topRow[i2] as View).visibility = android.view.View.VISIBLE
                                                // listener holds the date captured when the adapter
                                                // was built. That day gets bold text and a marker
                                                // after its number, and other days get normal
                                                // weight; both use the accent color.
                                                if (listener as LocalDate == date) {
                                                    (topRow[i2] as TextView).typeFaceBold()
                                                    (topRow[i2] as TextView).setTextColor(accent)
                                                    (topRow[i2] as TextView).text = "$dayOfMonth 今"
                                                } else {
                                                    (topRow[i2] as TextView).text = dayOfMonth
                                                    (topRow[i2] as TextView).typeFaceNormal()
                                                    (topRow[i2] as TextView).setTextColor(accent)
                                                }
                                                (middleRow[i2] as View).visibility = android.view.View.VISIBLE
                                                // No cache entry means no record and no prediction.
                                                // Both flags are reset because the view may be
                                                // reused from a day that had them, and invalidate
                                                // redraws it with the new values.
                                                if (day == null) {
                                                    (this.middleRow[i2] as CustomMenstruationDayView).apply {
                                                        this.isRecord = 0
                                                        this.isPrediction = 0
                                                        invalidate()
                                                    }
                                                } else {
                                                    (this.middleRow[i2] as CustomMenstruationDayView).apply {
                                                        this.isRecord = day.record
                                                        this.isPrediction = day.prediction
                                                        invalidate()
                                                    }
                                                }
                                                (this.bottomRow[i2] as View).setOnClickListener(DispatchClickListener(calendar, date, 23))
                                            } else {
                                                (middleRow[i2] as View).visibility = android.view.View.GONE
                                                (topRow[i2] as View).visibility = android.view.View.GONE
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        (viewHolder as TitleViewHolder).title.text = photoCalendarItem.yearMonth.format(dfYYYY_MM).toString()
                    }
                }
            }
            3 -> {
                with(viewHolder as ImageViewHolder) {
                    (items as ArrayList<IconItem>)[i].let { iconItem ->
                        this.itemView.context.resources.getIdentifier(iconItem.icon, "drawable", "sa.nian.so").let {
                            this.imageView.apply {
                                this.setImageResource(it)
                                if (iconItem.selected) {
                                    useColorTint()
                                } else {
                                    useColorTint(accent)
                                }
                            }
                        }
                    }
                }
                // Passes the bound position with code 3, so the position is the one current at the
                // last bind.
                viewHolder.itemView.setOnClickListener(DispatchingClickListener(i, 3, this))
            }
            4 -> {
                with(viewHolder as LinearItemViewHolder) {
                    (items as ArrayList<MonthShow>)[i].let { monthShow ->
                        this.container.let { nianLinearLayout ->
                            nianLinearLayout.setOnClickListener(ItemClickListener(this@MultiTypeAdapter2, i, monthShow, 2))
                            // Pads single-digit months to two characters, for example 3 becomes
                            // "03" while 12 stays "12".
                            monthShow.month.value.let {
                                (if (it < 10) "0$it" else it.toString()).let {
                                    this.titleText.let { textView ->
                                        textView.text = it
                                        if (monthShow.selected) {
                                            textView.useAccentText()
                                            nianLinearLayout.select()
                                        } else {
                                            nianLinearLayout.deselect()
                                            textView.useAccentText(accent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                with(viewHolder as LinearItemViewHolder) {
                    (items as ArrayList<TagShow>)[i].let { tagShow ->
                        this.container.let { nianLinearLayout ->
                            nianLinearLayout.setOnClickListener(ItemClickListener(this@MultiTypeAdapter2, i, tagShow, 3))
                            tagShow.name.let {
                                this.titleText.let { textView ->
                                    textView.text = it
                                    if (tagShow.selected) {
                                        textView.useAccentText()
                                        nianLinearLayout.select()
                                    } else {
                                        nianLinearLayout.deselect()
                                        textView.useAccentText(accent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            6 -> {
                with(viewHolder as LinearItemViewHolder) {
                    (items as ArrayList<YearShow>)[i].let { yearShow ->
                        this.itemView.setOnClickListener(ItemClickListener(this@MultiTypeAdapter2, i, yearShow, 4))
                        yearShow.year.toString().let {
                            this.titleText.let { textView ->
                                textView.text = it
                                if (yearShow.selected) {
                                    textView.useAccentText()
                                    this.container.select()
                                } else {
                                    this.container.deselect()
                                    textView.useAccentText(accent)
                                }
                            }
                        }
                    }
                }
            }
            7 -> {
                with(viewHolder as TemplateViewHolder) {
                    (items as ArrayList<TemplateShow>)[i].let {
                        this.titleView.text = it.title
                        this.contentView.text = it.content
                        val view = this.dividerView
                        val textView = this.moreView
                        // accent stays fixed for the adapter's lifetime, so either every row hides
                        // these two views or none does. The views are never set back to visible.
                        if (accent == 1) {
                            textView.visibility = android.view.View.GONE
                            view.visibility = android.view.View.GONE
                        }
                        // The divider, more and add views report codes 0, 1 and 2 for the same
                        // template.
                        view.setOnClickListener(TypeClickListener(this@MultiTypeAdapter2, it, 0))
                        textView.setOnClickListener(TypeClickListener(this@MultiTypeAdapter2, it, 1))
                        this.addView.setOnClickListener(TypeClickListener(this@MultiTypeAdapter2, it, 2))
                    }
                }
            }
            8 -> {
                with(viewHolder as DreamItemHolder) {
                    (items as ArrayList<MonthItem>)[i].let { monthItem ->
                        monthItem.month.toString().let {
                            this.title.let { textView ->
                                textView.text = it
                                this.container.let { nianRelativeLayout ->
                                    if (monthItem.selected) {
                                        // Selected months use the stored theme accent color, and
                                        // the others use the separator color passed in as accent.
                                        nianRelativeLayout.useAccent(ThemeStore.getStoreAccentColor())
                                    } else {
                                        nianRelativeLayout.useAccent(accent)
                                    }
                                }
                            }
                        }
                    }
                }
                // Month taps send the bound position with code 16.
                viewHolder.itemView.setOnClickListener(DispatchingClickListener(i, 16, this))
            }
            else -> {
                with(viewHolder as DreamItemHolder) {
                    (items as ArrayList<YearItem>)[i].let { yearItem ->
                        yearItem.year.toString().let {
                            this.title.let { textView ->
                                textView.text = it
                                this.container.let { nianRelativeLayout ->
                                    if (yearItem.selected) {
                                        nianRelativeLayout.useAccent(ThemeStore.getStoreAccentColor())
                                    } else {
                                        nianRelativeLayout.useAccent(accent)
                                    }
                                }
                            }
                        }
                    }
                }
                // Year taps in mode 9 send the bound position with code 17.
                viewHolder.itemView.setOnClickListener(DispatchingClickListener(i, 17, this))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                // Divides the width passed to the mode 0 constructor into seven square cells. For
                // example, a width of 1050 gives 150 by 150 cells.
                val accent = this.accent / 7
                LayoutInflater.from(this.listener as Context).inflate(R.layout.item_dream_template, viewGroup, false).apply {
                    this.layoutParams = this.layoutParams.apply {
                        width = accent
                        height = accent
                    }
                }.let { DayDreamViewHolder(it) }
            }
            1 -> TagItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_tag, viewGroup, false))
            2 -> {
                // i is the calendar row type from getItemViewType: 1 builds a week row, and any
                // other value builds a month title.
                if (i == 1) {
                    MenuViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_calendar_menu, viewGroup, false))
                } else {
                    TitleViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_calendar_title_1, viewGroup, false))
                }
            }
            3 -> ImageViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_calendar_image_icon, viewGroup, false))
            4 -> LinearItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_calendar_linear, viewGroup, false))
            5 -> LinearItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_calendar_linear_1, viewGroup, false))
            6 -> LinearItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_calendar_linear_2, viewGroup, false))
            7 -> TemplateViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_step_all, viewGroup, false))
            // Modes 8 and 9 share the holder class but inflate different layouts.
            8 -> {
                DreamItemHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_month_select, viewGroup, false))
            }
            else -> DreamItemHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_month_select_1, viewGroup, false))
        }
    }
}
