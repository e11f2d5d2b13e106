/*
 * Renders the money summary list of a StepMoneyFragment. Each item's type picks a date header, a
 * sort switch, or a row of day, month or year cells, and its i1 is an offset from the fragment's
 * startDate or startMonth. Cell amounts come from the fragment's stepsByDate, moneyByDate or
 * tagsByDate maps, keyed by offset plus cell index. Every bind reads the fragment's dates and
 * selection afresh, and fragment.total serves as both the fill value for missing keys and the
 * baseline for coloring.
 */
package app.money.ui

import nian.so.base.invisible
import nian.so.base.gone
import nian.so.base.visible
import nian.so.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DispatchClickListener
import compat.ColorResolver
import nian.so.helper.dfD
import nian.so.helper.dfMM
import nian.so.helper.dfYYYY
import nian.so.helper.dfYYYY_MM
import nian.so.helper.showBy
import nian.so.money.MoneySummaryShowItem
import nian.so.view.component.CustomColorView2
import org.threeten.bp.Year
import java.math.BigDecimal

class MoneySummaryAdapter(
    val fragment: StepMoneyFragment,
    val items: ArrayList<MoneySummaryShowItem>,
    clickListener: (MoneySummaryShowItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The colors are resolved once, through requireContext, so the adapter must be built while the
     * fragment is attached.
     */
    val colorDefault = ColorResolver.resolve(fragment.requireContext(), R.color.conciseNotations)
    val colorHighlight = ColorResolver.resolve(fragment.requireContext(), R.color.highlightNumber)
    val colorZero = ColorResolver.resolve(fragment.requireContext(), R.color.zeroNumber)
    val colorNegative = ColorResolver.resolve(fragment.requireContext(), R.color.dreamRed)
    val colorPositive = ColorResolver.resolve(fragment.requireContext(), R.color.dreamGreen)
    val colorNegativeBackground = ColorResolver.resolve(fragment.requireContext(), R.color.dream_300_background)
    val colorPositiveBackground = ColorResolver.resolve(fragment.requireContext(), R.color.dream_black_background)
    val colorNeutralBackground = ColorResolver.resolve(fragment.requireContext(), R.color.icon_background)

    /**
     * With stable ids, RecyclerView matches rows by getItemId rather than by position.
     */
    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = items.size

    /**
     * A position outside the list is caught and yields id 0 instead of throwing.
     */
    override fun getItemId(position: Int): Long {
        val item = try {
            items[position]
        } catch (e: Exception) {
            null
        }
        return item?.id?.toLong() ?: 0L
    }

    /**
     * A position outside the list maps to type 0, which is built as a plain title card and gets no
     * binding.
     */
    override fun getItemViewType(position: Int): Int {
        val item = try {
            items[position]
        } catch (e: Exception) {
            null
        }
        return item?.type ?: 0
    }

    // View types: 1 month header, 2 year header, 3 all-time header, 4 days, 5 months, 6 years, 7 sort switch
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 1 to 3 share one layout and holder and differ only in binding. Any unlisted type
        // gets the title layout.
        return when (viewType) {
            7 -> TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_money_detail, parent, false))
            1 -> DetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_money_detail_date, parent, false))
            2 -> DetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_money_detail_date, parent, false))
            3 -> DetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_money_detail_date, parent, false))
            4 -> WeekHolderFull(LayoutInflater.from(parent.context).inflate(R.layout.card_money_week_full, parent, false))
            5 -> WeekHolderCompact(LayoutInflater.from(parent.context).inflate(R.layout.card_money_week_compact, parent, false))
            6 -> WeekHolderMini(LayoutInflater.from(parent.context).inflate(R.layout.card_money_mini, parent, false))
            else -> TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_money_title, parent, false))
        }
    }

    /**
     * The casts below rely on RecyclerView passing a holder that was created for the type the item
     * has now.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = try {
            items[position]
        } catch (e: Exception) {
            null
        }
        // If the position is no longer in the list, the holder is left as it was.
        if (item == null) return

        when (getItemViewType(position)) {
            1 -> {
                val detailHolder = holder as DetailHolder
                // The title is startMonth plus i1 months: with startMonth in January 2020 and an
                // i1 of 14, it shows March 2021.
                val sampleMonth = fragment.startMonth.plusMonths(item.i1.toLong())
                val dateText = dfYYYY_MM.format(sampleMonth)
                detailHolder.titleView.text = dateText
                // The arrows are made visible again because a recycled holder may have been hidden
                // by the all-time branch.
                detailHolder.leftView.apply {
                    this.visible()
                    setOnClickListener(CalendarNavClickListener(fragment, 0))
                }
                detailHolder.rightView.apply {
                    this.visible()
                    setOnClickListener(CalendarNavClickListener(fragment, 1))
                }
            }
            2 -> {
                val detailHolder = holder as DetailHolder
                // Only startMonth's year is kept, so i1 counts years here.
                val sampleYear = Year.of(fragment.startMonth.year).plusYears(item.i1.toLong())
                val dateText = dfYYYY.format(sampleYear)
                detailHolder.titleView.text = dateText
                detailHolder.leftView.apply {
                    this.visible()
                    setOnClickListener(CalendarNavClickListener(fragment, 2))
                }
                detailHolder.rightView.apply {
                    this.visible()
                    setOnClickListener(CalendarNavClickListener(fragment, 3))
                }
            }
            3 -> {
                val detailHolder = holder as DetailHolder
                fragment.startMonth.plusMonths(item.i1.toLong())
                // The all-time header has no period to step through, so it gets no arrows.
                detailHolder.titleView.text = "记录以来"
                detailHolder.leftView.apply {
                    this.gone()
                }
                detailHolder.rightView.apply {
                    this.gone()
                }
            }
            4 -> {
                val weekHolder = holder as WeekHolderFull
                // Each cell is startDate plus i1 plus its index: with an i1 of 7, index 3 is
                // startDate plus 10 days. It counts as selected when it equals selectedDate.
                for (day in weekHolder.titleViews.indices) {
                    val day_ = fragment.startDate.plusDays(item.i1.toLong() + day)
                    // Days outside currentMonth's month get a hidden dot and no click listener,
                    // but their amounts are still bound below.
                    if (day_.month != fragment.currentMonth.month) {
                        weekHolder.dotViews[day].invisible()
                    } else {
                        weekHolder.dotViews[day].visible()
                        weekHolder.dotViews[day].setOnClickListener(DispatchClickListener(fragment, day_, 28))
                        weekHolder.titleViews[day].text = dfD.format(day_)
                    }
                    // A missing key is stored as fragment.total so that later binds find it, and
                    // bindAmount shows that value as "0.0".
                    val stepMoney = fragment.stepsByDate[item.i1 + day] ?: fragment.total.also {
                        fragment.stepsByDate[item.i1 + day] = it
                    }
                    bindAmount(weekHolder.subtitleViews[day], stepMoney)
                    applyAmountColor(
                        weekHolder.colorViews[day],
                        weekHolder.titleViews[day],
                        weekHolder.subtitleViews[day],
                        day_ == fragment.selectedDate,
                        stepMoney
                    )
                }
            }
            5 -> {
                val weekHolder = holder as WeekHolderCompact
                for (index in weekHolder.titleViews.indices) {
                    // Each cell is startMonth plus i1 plus index, read from moneyByDate and
                    // dispatched with code 29.
                    val month_ = fragment.startMonth.plusMonths(item.i1.toLong() + index)
                    weekHolder.dotViews[index].visible()
                    weekHolder.dotViews[index].setOnClickListener(DispatchClickListener(fragment, month_, 29))
                    weekHolder.titleViews[index].text = dfMM.format(month_)
                    val stepMoney = fragment.moneyByDate[item.i1 + index] ?: fragment.total.also {
                        fragment.moneyByDate[item.i1 + index] = it
                    }
                    bindAmount(weekHolder.subtitleViews[index], stepMoney)
                    applyAmountColor(
                        weekHolder.colorViews[index],
                        weekHolder.titleViews[index],
                        weekHolder.subtitleViews[index],
                        month_ == fragment.selectedMonth,
                        stepMoney
                    )
                }
            }
            6 -> {
                val weekHolder = holder as WeekHolderMini
                for (index in weekHolder.titleViews.indices) {
                    // Each cell is a year: Year.from(startMonth) plus i1 plus index, read from
                    // tagsByDate.
                    val month_ = Year.from(fragment.startMonth).plusYears(item.i1.toLong() + index)
                    weekHolder.dotViews[index].visible()
                    weekHolder.dotViews[index].setOnClickListener(app.money.ui.DispatchClickListener(fragment, month_, 0))
                    weekHolder.titleViews[index].text = dfYYYY.format(month_)
                    val stepMoney = fragment.tagsByDate[item.i1 + index] ?: fragment.total.also {
                        fragment.tagsByDate[item.i1 + index] = it
                    }
                    bindAmount(weekHolder.subtitleViews[index], stepMoney)
                    applyAmountColor(
                        weekHolder.colorViews[index],
                        weekHolder.titleViews[index],
                        weekHolder.subtitleViews[index],
                        month_ == fragment.selectedYear,
                        stepMoney
                    )
                }
            }
            7 -> {
                val titleHolder = holder as TitleHolder
                // An i1 of 0 picks the time-order label; any other value picks the size-order
                // label.
                val titleText = if (item.i1 == 0) "时间排序" else "大小排序"
                titleHolder.titleView.apply {
                    text = titleText
                    setOnClickListener(CalendarNavClickListener(fragment, 4))
                }
            }
        }
    }

    /**
     * `==` calls BigDecimal.equals, which also compares scale, so only a value of equal scale
     * shows the fixed "0.0". Every other value goes through showBy.
     */
    fun bindAmount(view: TextView, amount: BigDecimal) {
        view.text = if (amount == fragment.total) "0.0" else amount.showBy()
    }

    /**
     * The sign is decided with compareTo against fragment.total, which ignores scale. Above uses
     * the positive colors, below the negative ones, and equal uses the zero and neutral ones.
     */
    fun applyAmountColor(
        colorView: CustomColorView2,
        dateText: TextView,
        amountText: TextView,
        isSelected: Boolean,
        amount: BigDecimal
    ) {
        colorView.showRectangle()
        // A selected cell highlights both texts and puts the strong sign color on the rectangle.
        if (isSelected) {
            dateText.setTextColor(colorHighlight)
            amountText.setTextColor(colorHighlight)
            when {
                amount > fragment.total -> colorView.setColor(colorPositive)
                amount < fragment.total -> colorView.setColor(colorNegative)
                else -> colorView.setColor(colorZero)
            }
        } else {
            // Unselected cells show the sign in the amount text, with the lighter background
            // variant on the rectangle.
            dateText.setTextColor(colorDefault)
            when {
                amount > fragment.total -> {
                    amountText.setTextColor(colorPositive)
                    colorView.setColor(colorPositiveBackground)
                }
                amount < fragment.total -> {
                    amountText.setTextColor(colorNegative)
                    colorView.setColor(colorNegativeBackground)
                }
                else -> {
                    amountText.setTextColor(colorZero)
                    colorView.setColor(colorNeutralBackground)
                }
            }
        }
    }
}
