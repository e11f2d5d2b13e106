/*
 * Adapts two different calendar screens through one RecyclerView adapter, with kind choosing every
 * branch. In kind 0 the adapter has a single item, a page whose inner RecyclerView gets a
 * seven-column grid at creation and the given MultiTypeAdapter2 at binding. In kind 1 it reads the
 * BelmeTraFragment's items list on each call, and each PhotoCalendarItem supplies the id, view
 * type and data for its row. Week rows fill seven day cells from the fragment's tagCache, keyed by
 * the day's distance from startDate, and wire taps back to the fragment. All other rows show a
 * month header.
 */
package app.adapter

import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.LongClickHandler
import app.dream.ui2.BelmeTraFragment
import app.dream.ui2.GroupViewHolder
import app.dream.ui2.TextViewHolder
import app.money.ui.DispatchClickListener
import nian.so.R
import nian.so.helper.dfYYYY_MM
import nian.so.helper.loadImage
import nian.so.tools.PhotoCalendarItem
import nian.so.tools.StepPhoto
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

// kind 0: one page holding a month grid; kind 1: the photo calendar of a dream.
// In kind 1 "context" holds today's date and spanCount/size hold the text colors.
class PhotoCalendarAdapter private constructor(
    private val kind: Int,
    private val source: Any,
    private val context: Any,
    private val spanCount: Int,
    private val size: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stable ids come from each item's id in getItemId; width ends up as the color of today's
     * label and height as the color of every other day label.
     */
    constructor(belmeTraFragment: BelmeTraFragment, width: Int, height: Int) : this(1, belmeTraFragment, LocalDate.now(), width, height) {
        setHasStableIds(true)
    }

    /**
     * Kind 0 fixes spanCount at 7, so a height of 1400 gives a page 1400 / 7 = 200 pixels tall in
     * onCreateViewHolder.
     */
    constructor(context: Context, adapter: MultiTypeAdapter2, height: Int): this(0, adapter, context, 7, height)
    /**
     * Kind 1 counts the fragment's current items on each call; kind 0 always has exactly one page.
     */
    override fun getItemCount(): Int {
      return when(kind) {
            1 -> (this.source as BelmeTraFragment).items.size
            else-> 1
        }
    }

    /**
     * Only kind 1 has ids; kind 0 keeps RecyclerView's default, which returns NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return when (kind) {
            1 -> ((source as BelmeTraFragment).items[position] as PhotoCalendarItem).id
            else -> super.getItemId(position)
        }
    }

    /**
     * Type 1 marks a week row and is built as a GroupViewHolder; any other type becomes a month
     * header TextViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (kind) {
            1 -> ((source as BelmeTraFragment).items[position] as PhotoCalendarItem).type
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(kind) {
            0 -> {
                // Kind 0 needs the holder from the kind 0 branch of onCreateViewHolder, otherwise
                // binding fails loudly.
                if (holder !is MonthRecyclerHolder) {
                    throw IllegalArgumentException("No viewholder to show this data, did you forgot to add it to the onBindViewHolder?")
                }
                // The inner grid already got its GridLayoutManager at creation, so binding only
                // attaches the shared adapter.
                val mRecyclerview = holder.itemView.findViewById<RecyclerView>(R.id.id_recyclerview)
                mRecyclerview.adapter = source as MultiTypeAdapter2
            }
            else -> {
                val belmeTraFragment = source as BelmeTraFragment
                val mCalendarItem = belmeTraFragment.items[position] as PhotoCalendarItem
                if (getItemViewType(position) == 1) {
                    val groupViewHolder = holder as GroupViewHolder
                    // Cells run from week1st to week1st plus six days; a null week1st makes the !!
                    // throw.
                    for (i in 0..6) {
                        val day = mCalendarItem.week1st?.plusDays(i.toLong())!!
                        //单独取出每天的数据
                        val offset = ChronoUnit.DAYS.between(belmeTraFragment.startDate, day).toInt()
                        val dateData = belmeTraFragment.tagCache.get(offset) ?: StepPhoto()
                        dateData as StepPhoto

                        val dateText = day.dayOfMonth.toString()
                        // Cells from a neighbouring month are hidden and their listeners are cleared.
                        val isCurrentMonth = (day.monthValue == mCalendarItem.yearMonth.monthValue)
                        if (isCurrentMonth) {
                            // A non-blank path shows the photo with the day number over it; a null
                            // or blank path shows only the plain number in the subtitle view.
                            if (dateData?.path?.isBlank() == false) {
                                groupViewHolder.titleViews[i].visibility = android.view.View.VISIBLE
                                groupViewHolder.titleViews[i].text = dateText
                                groupViewHolder.dateViews[i].visibility = android.view.View.VISIBLE
                                groupViewHolder.dateViews[i].loadImage(dateData?.path)
                                groupViewHolder.subtitleViews[i].visibility = android.view.View.GONE
                            } else {
                                groupViewHolder.titleViews[i].visibility = android.view.View.GONE
                                groupViewHolder.dateViews[i].visibility = android.view.View.GONE

                                groupViewHolder.subtitleViews[i].visibility = android.view.View.VISIBLE
                                groupViewHolder.subtitleViews[i].text = dateText
                                // Context holds today's date here, so only today's cell is bolded
                                // and drawn in the first color.
                                if(context == day) {
                                    groupViewHolder.subtitleViews[i].typeFaceBold()
                                    groupViewHolder.subtitleViews[i].setTextColor(spanCount)
                                } else{
                                    groupViewHolder.subtitleViews[i].typeFaceNormal()
                                    groupViewHolder.subtitleViews[i].setTextColor(size)
                                }
                            }
                            // Listeners are set again on every bind because a recycled holder may
                            // still carry another week's listeners; out-of-month cells clear them
                            // instead.
                            groupViewHolder.actionViews[i].setOnClickListener(
                                    DispatchClickListener(belmeTraFragment, dateData, 24)
                            )
                            groupViewHolder.actionViews[i].setOnLongClickListener(
                                LongClickHandler(belmeTraFragment, day, 7)
                            )
                        } else {
                            // All three views are hidden so a leftover photo or number from a
                            // recycled row never shows in a neighbouring month's cell.
                            groupViewHolder.titleViews[i].visibility = android.view.View.GONE
                            groupViewHolder.dateViews[i].visibility = android.view.View.GONE
                            groupViewHolder.subtitleViews[i].visibility = android.view.View.GONE
                            groupViewHolder.actionViews[i].setOnClickListener(null)
                            groupViewHolder.actionViews[i].setOnLongClickListener(null)
                        }
                    }
                } else {
                    // Header rows show only the item's yearMonth formatted with dfYYYY_MM.
                    val text = mCalendarItem.yearMonth.format(dfYYYY_MM).toString()
                    (holder as TextViewHolder).textView.text = text
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(kind) {
            0 -> {
                // The page height is size divided by spanCount, one seventh of the given height.
                val view: View = LayoutInflater.from(context as Context).inflate(R.layout.go_calendar_month_item, parent, false)
                val layoutParams: ViewGroup.LayoutParams = view.layoutParams
                layoutParams.height = size / spanCount
                view.layoutParams = layoutParams
                val mRecyclerview = view.findViewById<RecyclerView>(R.id.id_recyclerview)
                mRecyclerview.layoutManager = GridLayoutManager(context, spanCount)
                MonthRecyclerHolder(view)
            }
            else -> when (viewType) {
                // Kind 1 picks the layout from the view type given by getItemViewType.
                1 -> GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.go_calendar_day, parent, false))
                else -> TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.go_item_month, parent, false))
            }
        }
    }
}
