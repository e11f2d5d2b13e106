/*
 * Feeds one RecyclerView with either habit rows or progress rows, and which one is fixed by the
 * constructor that runs. The Context constructor sets mode 0 for HabitDreamWrapper items, and the
 * tint constructor sets mode 1 for ProgressShow items. Every override branches on mode, so the
 * items list must hold only the matching type or the casts throw ClassCastException. The untyped
 * store, callback and today fields hold different objects in each mode and are cast back where
 * they are used. moveItem reorders the shared list in place, and stable ids come from each item's
 * dream id.
 */
package app.habit.ui

import nian.so.base.visible
import nian.so.base.gone

import nian.so.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.compat.ColorResolver
import app.habit.listener.StepToggleListener
import app.tag.ItemMoveListener
import java.util.Collections
import nian.so.habit.HabitDreamWrapper
import nian.so.helper.colorOfLight
import nian.so.helper.getStrColor
import nian.so.helper.loadCenterCrop
import nian.so.helper.useAccentText
import nian.so.helper.useColorTint
import nian.so.progress.ProgressShow
import org.threeten.bp.LocalDate
import progress.ui.DayGridAdapter
import progress.ui.ProgressClickListener
import progress.ui.ProgressViewHolder

@Suppress("UNCHECKED_CAST")
class DreamListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>, ItemMoveListener {

    /**
     * 0 for habit rows and 1 for progress rows. It is set once at construction and read by every
     * override.
     */
    @JvmField
    val mode: Int

    @JvmField
    val items: ArrayList<Any>
    /**
     * In mode 0 this is a CalendarState, which onBindViewHolder casts back. In mode 1 it is the
     * storeCallback function.
     */
    @JvmField
    val store: Any
    @JvmField
    val onCheckClick: Any
    @JvmField
    val onLongClick: Any
    @JvmField
    val onAction: Any
    /**
     * Mode 0 stores LocalDate.now() taken once when the adapter is built, so the checked state
     * keeps using that date for the adapter's lifetime. Mode 1 stores todayCallback.
     */
    @JvmField
    val today: Any
    /**
     * In mode 0 this is the resolved colorTxtTertiary, used to tint an unchecked icon. In mode 1
     * it is the caller's tint, which onBindViewHolder compares with 1 to choose the share/delete
     * layout.
     */
    @JvmField
    val defaultTint: Int

    constructor(
        context: Context,
        data: ArrayList<Any>,
        habitStore: CalendarState,
        onCheckClick: ItemActionLambda,
        onLongClick: HabitItemActionHandler,
        onAction: HabitItemActionHandler,
    ) : super() {
        mode = 0
        this.items = data
        this.store = habitStore
        this.onCheckClick = onCheckClick
        this.onLongClick = onLongClick
        this.onAction = onAction
        // Stable ids are enabled, so getItemId must give each item in the list a distinct dream
        // id.
        setHasStableIds(true)
        this.defaultTint = ColorResolver.getColor(context, R.color.colorTxtTertiary)
        this.today = LocalDate.now()
    }

    constructor(
        tint: Int,
        data: ArrayList<Any>,
        onTitleClick: Function1<*, *>,
        onIconClick: Function1<*, *>,
        onDayClick: Function1<*, *>,
        onFooterClick: Function1<*, *>,
        storeCallback: Function1<*, *>,
        checkCallback: Function1<*, *>,
        longCallback: Function2<*, *, *>,
        actionCallback: Function1<*, *>,
        todayCallback: Function1<*, *>,
    ) : super() {
        mode = 1
        this.defaultTint = tint
        this.items = data
        this.store = storeCallback
        this.onCheckClick = checkCallback
        this.onLongClick = longCallback
        this.onAction = actionCallback
        this.today = todayCallback
        setHasStableIds(true)
    }

    /**
     * Moves one item by swapping neighbours one step at a time, so the items in between shift by
     * one. Moving from 1 to 4 swaps (1,2), (2,3), (3,4); moving from 4 to 1 swaps (4,3), (3,2),
     * (2,1). Equal positions swap nothing.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            var i = fromPosition
            while (i < toPosition) {
                Collections.swap(items, i, i + 1)
                i++
            }
        } else {
            var i = fromPosition
            while (i >= toPosition + 1) {
                Collections.swap(items, i, i - 1)
                i--
            }
        }

        // The notification comes after the list is reordered, so the adapter's data already
        // matches the moved view.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount(): Int {
        return when (mode) {
            0 -> {
                items.size
            }

            else -> {
                items.size
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return when (mode) {
            0 -> {
                (items[position] as HabitDreamWrapper).dream.id
            }

            else -> {
                (items[position] as ProgressShow).pDream.dream.id
            }
        }
    }

    /**
     * In mode 0 the view type comes from each wrapper. onCreateViewHolder does not read it and
     * inflates a single layout per mode.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            0 -> {
                (items[position] as HabitDreamWrapper).type
            }

            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val wrapper = items[position] as HabitDreamWrapper
                val holder = hold as HabitListViewHolder

                val dream = wrapper.dream
                val name = dream.name
                val titleView = holder.title
                titleView.text = name
                val color = wrapper.menu.color.getStrColor()
                titleView.setTextColor(color)

                // A dream counts as checked when tagMap's set for today's date holds its id. If
                // the date has no entry, the lookup gives null, which reads as unchecked.
                val store = this.store as CalendarState
                val doneds = (store.tagMap as Map<LocalDate, Set<Long>>)[today as LocalDate]
                val hasChecked = doneds?.contains(wrapper.dream.id) == true

                val checkIcon = holder.icon
                if (hasChecked) {
                    checkIcon.setColorFilter(color)
                } else {
                    checkIcon.setColorFilter(defaultTint)
                }
                val photoList = holder.photoList
                // A fresh 7-column GridLayoutManager and CalendarAdapter are built on every bind,
                // so a recycled row never keeps another dream's calendar.
                photoList.layoutManager = GridLayoutManager(photoList.context, 7)
                photoList.adapter = CalendarAdapter(photoList.context, wrapper, store, store.marks as ArrayList<LocalDate>, 1)
                photoList.adapter?.notifyDataSetChanged()

                // Each listener gets the adapter, the wrapper and the hasChecked value computed in
                // this bind. The divider and footer listeners differ only by their trailing 0 or
                // 1.
                checkIcon.setOnClickListener(HabitCheckClick(this, hasChecked, wrapper, 0))
                checkIcon.setOnLongClickListener(HabitLongClickListener(this, hasChecked, wrapper, 0))
                holder.divider.setOnClickListener(HabitActionListener(this, wrapper, 0))
                holder.footer.setOnClickListener(HabitActionListener(this, wrapper, 1))
                // The dream's background value is passed to loadCenterCrop for actionIcon, along
                // with R.color.color_16f.
                val action = wrapper.dream.background
                holder.actionIcon.loadCenterCrop(action, R.color.color_16f)
            }

            else -> {
                val holder = hold as ProgressViewHolder
                val progressShow = items[position] as ProgressShow

                val color = progressShow.pDream.menu.color
                holder.titleView.text = progressShow.pDream.dream.name
                val context = holder.itemView.context
                // showStyle counts the summed atTop values, otherwise the number of steps. For
                // example, 5 of a total of 20 gives 25.0 before it is cut to a whole percent. Double division means a
                // total of 0 yields Infinity or NaN rather than throwing.
                val percent = if (progressShow.pDream.menu.showStyle) {
                    val done = progressShow.steps.sumOf { it.atTop }
                    holder.subtitleView.text = "$done/${progressShow.pDream.menu.total}"
                    (done * 100.0 / progressShow.pDream.menu.total).toInt()
                } else {
                    holder.subtitleView.text = "${progressShow.steps.size}/${progressShow.pDream.menu.total}"
                    (progressShow.steps.size * 100.0 / progressShow.pDream.menu.total).toInt()
                }
                holder.percentView.text = "$percent%"
                // The lighter form of the menu colour from colorOfLight is passed first to the
                // bar, and the menu colour itself second.
                val progressColor = colorOfLight(color)
                holder.milestoneBar.setProgress(percent, progressColor, color, false)

                val unit = progressShow.pDream.menu.unit
                holder.unitView.text = unit

                holder.percentView.useAccentText(color)
                holder.subtitleView.useAccentText(color)
                holder.unitView.useAccentText(color)

                // The decrease button always gets code 0 and the neutral colorT1 tint. Divider,
                // share and delete use codes 1, 2 and 3.
                val childColor1 = ColorResolver.getColor(context, R.color.colorT1)
                holder.decreaseButton.useColorTint(childColor1)
                holder.decreaseButton.setOnClickListener(ProgressClickListener(this, progressShow, 0))

                val step = if (progressShow.pDream.menu.showStyle) {
                    progressShow.steps.sumOf { it.atTop }
                } else {
                    progressShow.steps.size
                }
                // Uses the same count as the percent. Reaching total swaps which button gets gone()
                // and which visible().
                val reached = step.toLong() >= progressShow.pDream.menu.total
                // With a total of 10, a count of 10 or more hides decrease and shows an increase
                // button tinted with the menu colour. A count of 9 does the reverse.
                if (reached) {
                    holder.decreaseButton.gone()
                    holder.increaseButton.visible()

                    holder.increaseButton.useColorTint(color)
                } else {
                    holder.decreaseButton.visible()
                    holder.increaseButton.gone()
                }
                holder.divider.setOnClickListener(ProgressClickListener(this, progressShow, 1))

                // In mode 1, defaultTint holds the constructor's tint. A value of 1 hides the step
                // grid and shows share and delete buttons. Any other value shows the grid only
                // when showBlock is set.
                when (defaultTint) {
                    1 -> {
                        holder.stepList.gone()
                        holder.shareButton.visible()
                        holder.shareButton.useColorTint(childColor1)
                        holder.shareButton.setOnClickListener(ProgressClickListener(this, progressShow, 2))
                        holder.deleteButton.visible()
                        holder.deleteButton.useColorTint(childColor1)
                        holder.deleteButton.setOnClickListener(ProgressClickListener(this, progressShow, 3))
                    }

                    else -> {
                        val colorBg = ColorResolver.getColor(context, R.color.bg)
                        val secondaryColor = ColorResolver.getColor(context, R.color.color_3e8)
                        val stepList = holder.stepList
                        if (progressShow.pDream.menu.showBlock) {
                            stepList.visible()
                            // Ten cells per row, with one cell index per unit of total. A total of
                            // 3 gives [0, 1, 2], and a total of 0 or less gives an empty list.
                            stepList.layoutManager = GridLayoutManager(stepList.context, 10)
                            val range = 0 until progressShow.pDream.menu.total.toInt()
                            val limit = range.toList()
                            val adapter = DayGridAdapter(
                                progressShow.pDream.menu.color,
                                colorBg,
                                secondaryColor,
                                progressShow.pDream.menu.total,
                                progressShow.steps.size,
                                limit,
                                StepToggleListener(progressShow, this, 1),
                            )
                            stepList.adapter = adapter
                        } else {
                            stepList.gone()
                        }
                    }
                }
            }
        }
    }

    /**
     * viewType is not read: the mode alone picks the layout and holder. The view is inflated
     * without attaching because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val inflate = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_dream_habit_hybrid, parent, false)
                HabitListViewHolder(inflate)
            }

            else -> {
                val inflate = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress, parent, false)
                ProgressViewHolder(inflate)
            }
        }
    }
}
