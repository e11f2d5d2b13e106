/*
 * Renders a money calendar as a list whose rows are either a month header or a week of seven day
 * cells. It reads rows from owner.items and per-day amounts from owner.dailyTotals. Each row must
 * be a MoneyTagCalendarItem. Its type picks the holder and layout (1 for a week row, anything else
 * for a header), and its id serves as the stable id. A week cell looks up its amount by the day's
 * offset from owner.startDate, so startDate and dailyTotals must agree before the list is bound.
 * Days of a week row that fall outside the row's month are blanked and lose their listeners.
 */
package app.money.ui

import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.LongClickHandler
import app.habit.ui.MenuClickListener
import nian.so.helper.getColorCompat
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import java.math.BigDecimal
import nian.so.helper.dfYYYY_MM
import nian.so.helper.showBy
import nian.so.money.MoneyTagCalendarItem
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class CalendarAdapter(
    private val owner: TagStatsFragment,
    private val todayEnableColor: Int,
    private val todayDisableColor: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Captured once when the adapter is built, so the bold "today" highlight compares against that
     * date for the adapter's whole lifetime.
     */
    private val today = LocalDate.now()

    init {
        // Stable ids come from each item's id, so ids must be unique across owner.items.
        setHasStableIds(true)
    }

    private val positiveColor = owner.requireContext().getColorCompat(R.color.moneyInputPositiveText)
    private val negativeColor = owner.requireContext().getColorCompat(R.color.moneyInputNegativeText)

    override fun getItemId(position: Int): Long {
        // The cast throws if owner.items holds anything other than a MoneyTagCalendarItem;
        // getItemViewType and onBindViewHolder rely on the same cast.
        return (owner.items[position] as MoneyTagCalendarItem).id
    }

    override fun getItemCount(): Int {
        return owner.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return (owner.items[position] as MoneyTagCalendarItem).type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = (owner.items[position] as MoneyTagCalendarItem)

        if (getItemViewType(position) == 1) {
            (holder as TagViewHolder).apply {
                for (column in 0..6) {
                    // week1st must be non-null on type-1 rows. Column 0 is week1st itself and
                    // column 6 is six days later.
                    val day = item.week1st!!.plusDays(column.toLong())
                    // The lookup key is the day offset from owner.startDate. If startDate is the
                    // 1st of a month, the 10th gives index 9. A null result means nothing was
                    // recorded that day.
                    val index = ChronoUnit.DAYS.between(owner.startDate, day).toInt()
                    val data = owner.dailyTotals[index]
                    val dayTxt = day.dayOfMonth.toString()

                    // A week row can start or end in the neighbouring month. Those days belong to
                    // another row's month and go to the blank branch below.
                    if (day.monthValue == item.yearMonth.monthValue) { // 日历这一行的属于这个月份
                        if (data == null) { // 没记账
                            vMonth[column].gone()
                            vViewFlipper[column].gone()

                            vTvDay[column].visible()
                            vTvDay[column].text = dayTxt
                            if (today == day) {
                                vTvDay[column].typeFaceBold()
                                vTvDay[column].setTextColor(todayEnableColor)
                            } else {
                                vTvDay[column].typeFaceNormal()
                                vTvDay[column].setTextColor(todayDisableColor)
                            }
                        } else { // 已记录
                            vMonth[column].visible()
                            vMonth[column].text = dayTxt

                            val vViewFlipper = vViewFlipper[column]
                            vViewFlipper.visible()

                            // The text always shows the magnitude, and the sign is carried only by
                            // background and colour. For example, -12 shows as 12 with the down
                            // background and negativeColor. A total of exactly zero also takes the
                            // down style, because only values above zero count as positive.
                            val absData = data.abs()
                            vViewFlipper.text = absData.showBy()

                            vTvDay[column].gone()

                            if (data > BigDecimal.ZERO) {
                                vViewFlipper.setBackgroundResource(R.drawable.bg_flipper_year_cn)
                                vViewFlipper.setTextColor(positiveColor)
                            } else {
                                vViewFlipper.setBackgroundResource(R.drawable.bg_flipper_year_cn_down)
                                vViewFlipper.setTextColor(negativeColor)
                            }
                        }

                        // Listeners are set on every bind because holders are recycled; the other
                        // branch clears them so blank cells do not react.
                        vContent[column].setOnClickListener(MenuClickListener(0))
                        vContent[column].setOnLongClickListener(LongClickHandler(owner, day, 3))
                    } else {
                        vMonth[column].gone()
                        vViewFlipper[column].gone()
                        vTvDay[column].gone()
                        vContent[column].setOnClickListener(null)
                        vContent[column].setOnLongClickListener(null)
                    }
                }
            }
        } else {
            (holder as MonthHeaderViewHolder).apply {
                // Header rows only show the row's year and month in the dfYYYY_MM format.
                titleView.text = item.yearMonth.format(dfYYYY_MM)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Must match getItemViewType: type 1 inflates a week row, and every other type falls
        // through to the header layout.
        if (viewType == 1) {
            return TagViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_month, parent, false)
            )
        }
        return MonthHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_header, parent, false)
        )
    }
}
