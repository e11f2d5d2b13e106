/*
 * Binds CartonItem rows into a RecyclerView in one of two modes. In viewMode 0, every row is a
 * SummaryViewHolder2 in a wide or compact layout chosen by expanded, with an optional day header
 * above the step's amount, tags, info and photos. In viewMode 1, each item's viewType picks a
 * month summary (100), a day summary (101) or a step row. setItems swaps the list, getItemId keys
 * rows by step id, and the click handlers receive this adapter plus the item or position.
 */
package app.money.ui

import nian.so.base.gone
import nian.so.base.visible
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DispatchClickListener
import app.carton.ui.ViewClickHandler
import app.clock.edit.ClickHandler
import app.clock.edit.ClockItemLongClickListener
import nian.so.R
import nian.so.helper.loadImageFixHeight
import nian.so.helper.showBy
import nian.so.helper.showByAutoPrefix
import nian.so.helper.showByPrefix
import nian.so.helper.showWithWeek
import nian.so.helper.showWithYear
import nian.so.helper.showWithoutYear
import nian.so.helper.updateVisibility
import nian.so.model.Step
import nian.so.view.component.MultiPhotosHelper
import org.threeten.bp.LocalDate
import java.math.BigDecimal

class StepListAdapter(
        val fragment: FragmentActivity,
        val viewMode: Int = 0,
        val expanded: Boolean = true,
        val onStepClick: ((Int, Step) -> Unit)? = null,
        val onStepLongClick: ((Int, Step) -> Unit)? = null,
        val onSelect: ((Any?) -> Any)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are read from this list by position in every bind, so adapter positions always refer to
     * its current order.
     */
    val items = mutableListOf<CartonItem>()

    init {
        // Stable ids come from getItemId, so each item's step id must be unique within items.
        setHasStableIds(true)
    }

    fun setItems(newItems: List<CartonItem>) {
        // The contents are replaced in place, and no notify call is made here, so the caller has
        // to trigger the redraw after setting items.
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Every row is read this way, including month and day summary rows in viewMode 1, so each
        // item needs a stepWithDream with a step.
        return items[position].stepWithDream.step.id.toLong();
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // In viewMode 1 the holder follows getItemViewType: 100 makes a month summary, 101 a day
        // summary, and any other value a step row.
        if (viewMode == 1) {
            return when (viewType) {
                100 -> ItemViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                                R.layout.item_carton_summary,
                                parent, false
                        )
                )

                101 -> SummaryViewHolder3(
                        LayoutInflater.from(parent.context).inflate(
                                R.layout.cell_carton_by_day,
                                parent, false
                        )
                )

                else -> StepViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                                R.layout.cell_carton_step,
                                parent, false
                        )
                )
            }
        }
        // Any viewMode other than 1 gets a SummaryViewHolder2; expanded chooses between the wide
        // layout and the compact summary layout.
        val view = if (expanded) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_wide_chart, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_chart_summary, parent, false)
        }
        return SummaryViewHolder2(view)
    }

    override fun getItemViewType(position: Int): Int {
        if (viewMode == 1) {
            // Only mode 1 reports the item's own viewType. Other modes fall back to the default
            // type, which onCreateViewHolder does not look at.
            return items[position].viewType
        }
        return super.getItemViewType(position)
    }

    /**
     * Read only in mode 0 with expanded true, where false hides the day's income and expense. A
     * change shows up only when rows are bound again.
     */
    var showDetails = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // 处理日期标题显示
        if (viewMode == 0) {
            // In mode 0 onCreateViewHolder only ever builds SummaryViewHolder2, so this cast
            // holds.
            val holder2 = holder as SummaryViewHolder2
            // The header with the date and day totals is shown only for items flagged showDate,
            // and hidden on all others.
            holder2.headerView.updateVisibility(item.showDate)
            if (item.showDate) {
                holder2.titleText.text = item.dayTotal.date.showWithoutYear(today)
                holder2.balanceText.text = item.dayTotal.date.showWithWeek()

                // amountText shows the day's income and dateText shows its expense.
                val amountIn = holder2.amountText
                val amountOut = holder2.dateText

                if (expanded == false) {
                    // Each total is shown only when it is above zero; for example, income 0 with
                    // expense 12.5 shows only the expense text.
                    amountIn.updateVisibility(item.dayTotal.moneyIn.toDouble() > 0.0)
                    amountOut.updateVisibility(item.dayTotal.moneyOut.toDouble() > 0.0)
                    amountIn.text = "+" + item.dayTotal.moneyIn.showBy()
                    amountOut.text = "-" + item.dayTotal.moneyOut.showBy()
                } else {
                    if (showDetails) {
                        amountIn.updateVisibility(item.dayTotal.moneyIn.toDouble() > 0.0)
                        amountOut.updateVisibility(item.dayTotal.moneyOut.toDouble() > 0.0)
                        amountIn.text = "+" + item.dayTotal.moneyIn.showBy()
                        amountOut.text = "-" + item.dayTotal.moneyOut.showBy()
                    } else {
                        amountIn.gone()
                        amountOut.gone()
                    }
                }
            }

            // The footer is hidden on every mode-0 row.
            holder2.footerView.updateVisibility(false)
            val step = item.content
            val type = step.type
            val incomeText = holder2.incomeText
            val expenseText = holder2.expenseText
            // Type 0 fills incomeText with a "-" prefix and type 1 fills expenseText with "+". Any
            // other type changes neither view.
            if (type == 0) {
                expenseText.updateVisibility(false)
                incomeText.updateVisibility(true)
                incomeText.text = BigDecimal(step.value).showByPrefix(prefix = "-")
            } else if (step.type == 1) {
                incomeText.updateVisibility(false)
                expenseText.updateVisibility(true)
                expenseText.text = BigDecimal(step.value).showByPrefix(prefix = "+")
            }

            // All three tag bars are hidden first, so a recycled holder does not keep tags from an
            // earlier row.
            holder2.dayBarOne.updateVisibility(false)
            holder2.dayBarTwo.updateVisibility(false)
            holder2.dayBarThree.updateVisibility(false)

            // Splits on commas and drops blank pieces without trimming, so "food,,taxi, " gives
            // [food, taxi] and " taxi" would keep its space.
            val tags = step.tags.split(",")
                    .filter { it.isBlank() == false }
            tags.forEachIndexed { index, tag ->
                // 最多支持3个tag展示
                if (index < 3) {
                    // Index 0 to 2 maps straight into dayBars and summaryTexts, so both lists need
                    // at least three entries.
                    holder2.dayBars[index].updateVisibility(true)
                    holder2.summaryTexts[index].text = tag
                }
            }
            val isNoInfo = step.info.isBlank()
            holder2.totalText.updateVisibility(isNoInfo == false)
            // With zero or one tag the info text may be up to 18 characters; with two or more it
            // is cut to 10. The filters are set before the text because a TextView applies its
            // filters when text is set.
            if (tags.isEmpty() || tags.size == 1) {
                holder2.totalText.filters = longFilters
            } else {
                holder2.totalText.filters = shortFilters
            }
            holder2.totalText.text = if (isNoInfo == false) step.info else ""

            // Click code 6 and long-click code 1 are handed to the handlers along with this
            // adapter, the item and the holder.
            val listener = ViewClickHandler(this, item, holder2, 6)

            holder2.dividerView.apply {
                setOnClickListener(listener)
                setOnLongClickListener(ClockItemLongClickListener(this@StepListAdapter, item, holder2, 1))
            }

            val dream = item.stepWithDream
            val model = dream.step

            // In mode 0 chartView serves as the photo container and categoryViews as the image
            // slots.
            bindPhotos(position, holder2.chartView, model, holder2.categoryViews, dream.images)
        } else if (viewMode == 1) {
            when (item.viewType) {
                100 -> {
                    val monthHolder = holder as ItemViewHolder
                    val subtitleText = monthHolder.titleView
                    val amountIn = monthHolder.primaryLabel
                    val amountOut = monthHolder.secondaryLabel
                    val balanceText = monthHolder.tertiaryLabel
                    val line1 = monthHolder.leftDivider
                    val line2 = monthHolder.rightDivider
                    val line3 = monthHolder.bottomDivider

                    val title = item.dayTotal.date.showWithYear(today)
                    subtitleText.text = "$title 月"

                    monthHolder.rootView.visible()

                    // The balance is income minus expense; for example, 100 in and 30 out gives
                    // 70, which is formatted with showByAutoPrefix.
                    val balance = item.dayTotal.moneyIn - item.dayTotal.moneyOut

                    // Each side and its divider are shown only when that total is positive.
                    val hasIn = item.dayTotal.moneyIn.toDouble() > 0.0
                    amountIn.updateVisibility(hasIn)
                    line1.updateVisibility(hasIn)
                    val hasOut = item.dayTotal.moneyOut.toDouble() > 0.0
                    amountOut.updateVisibility(hasOut)
                    line2.updateVisibility(hasOut)

                    amountIn.text = "+" + item.dayTotal.moneyIn.showBy()
                    amountOut.text = "-" + item.dayTotal.moneyOut.showBy()
                    balanceText.text = balance.showByAutoPrefix()

                    // The balance and its divider appear only when both totals are non-zero. For
                    // example, in 50 and out 0 hides them, since the balance would just repeat the
                    // income.
                    setVisibilityByAmount(item.dayTotal, balanceText, line3)

                    // Only month rows get a click listener (code 27); day summary rows set none.
                    monthHolder.rootView.setOnClickListener(DispatchClickListener(this, item, 27))
                }

                101 -> {
                    val stepHolder2 = holder as SummaryViewHolder3
                    val title = item.dayTotal.date.showWithoutYear(today)
                    stepHolder2.dateText.text = title

                    stepHolder2.weekText.text = item.dayTotal.date.showWithWeek()

                    val balance = item.dayTotal.moneyIn - item.dayTotal.moneyOut

                    val hasIn = item.dayTotal.moneyIn.toDouble() > 0.0
                    stepHolder2.inText.updateVisibility(hasIn)
                    stepHolder2.inLine.updateVisibility(hasIn)
                    val hasOut = item.dayTotal.moneyOut.toDouble() > 0.0
                    stepHolder2.outText.updateVisibility(hasOut)
                    stepHolder2.outLine.updateVisibility(hasOut)

                    // Made visible here, but setVisibilityByAmount below settles the final state.
                    stepHolder2.balanceText.visible()

                    stepHolder2.inText.text = "+" + item.dayTotal.moneyIn.showBy()
                    stepHolder2.outText.text = "-" + item.dayTotal.moneyOut.showBy()
                    stepHolder2.balanceText.text = balance.showByAutoPrefix()

                    setVisibilityByAmount(item.dayTotal, stepHolder2.balanceText, stepHolder2.balanceLine)
                }

                else -> {
                    val stepHolder = holder as StepViewHolder
                    // The bottom line is hidden on every step row in mode 1.
                    stepHolder.bottomLine.updateVisibility(false)

                    stepHolder.contentView.visible()
                    val step = item.content
                    val type = step.type
                    val amountIn = stepHolder.inAmount
                    val amountOut = stepHolder.outAmount
                    // Same rule as mode 0: type 0 shows in inAmount with "-", type 1 in outAmount
                    // with "+", and any other type leaves both views untouched.
                    if (type == 0) {
                        amountOut.updateVisibility(false)
                        amountIn.updateVisibility(true)
                        amountIn.text = BigDecimal(step.value).showByPrefix(prefix = "-")
                    } else if (step.type == 1) {
                        amountIn.updateVisibility(false)
                        amountOut.updateVisibility(true)
                        amountOut.text = BigDecimal(step.value).showByPrefix(prefix = "+")
                    }

                    stepHolder.tagLayout1.updateVisibility(false)
                    stepHolder.tagLayout2.updateVisibility(false)
                    stepHolder.tagLayout3.updateVisibility(false)
                    val tags = step.tags.split(",")
                            .filter { it.isBlank() == false }
                    tags.forEachIndexed { index, tag ->
                        // 最多支持3个tag展示
                        if (index < 3) {
                            stepHolder.tagLayouts[index].updateVisibility(true)
                            stepHolder.tagTexts[index].text = tag
                        }
                    }
                    val isNoInfo = step.info.isBlank()
                    stepHolder.infoText.updateVisibility(isNoInfo == false)
                    // Same length rule as mode 0: 18 characters with at most one tag, 10 with
                    // more.
                    if (tags.isEmpty() || tags.size == 1) {
                        stepHolder.infoText.filters = longFilters
                    } else {
                        stepHolder.infoText.filters = shortFilters
                    }
                    stepHolder.infoText.text = if (isNoInfo == false) step.info else ""

                    // Step rows use click code 7 and long-click code 2.
                    stepHolder.contentView
                            .setOnClickListener(ViewClickHandler(this, item, stepHolder, 7))
                    stepHolder.contentView
                            .setOnLongClickListener(ClockItemLongClickListener(this, item, stepHolder, 2))

                    val dream = item.stepWithDream
                    val model = dream.step

                    bindPhotos(position, stepHolder.photoContainer, model, stepHolder.photoViews, dream.images)
                }
            }
        }
    }

    /**
     * Puts each URL into the matching slot of images, after MultiPhotosHelper lays out the
     * container for the step. Each photo gets a ClickHandler carrying the row position and photo
     * index. With no URLs the container is hidden.
     */
    fun bindPhotos(
            position: Int,
            topLine: View,
            model: Step,
            images: ArrayList<View>,
            imageUrls: ArrayList<String>
    ) {
        val size = imageUrls.size
        if (size > 0) {
            MultiPhotosHelper.showMultiPhotos(topLine, images, model)
            // Loads min(URL count, slots) photos; for example, 6 URLs with 4 slots loads only the
            // first 4, each told the full count of 6. Each slot must be an ImageView for the casts
            // below.
            for (i in 0 until size) {
                if (i >= images.size) {
                    break
                }
                (images[i] as ImageView).loadImageFixHeight(
                        imageUrls[i],
                        size
                )
                (images[i] as ImageView).setOnClickListener(
                        ClickHandler(
                                this,
                                position,
                                i,
                                1
                        )
                )
            }
        } else {
            topLine.visibility = View.GONE
        }
    }

    /**
     * Taken once when the adapter is created; the date labels format against this day.
     */
    val today = LocalDate.now()

    /**
     * Applied to the info text when a row shows two or more tags.
     */
    val shortFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
    /**
     * Applied to the info text when a row shows zero or one tag.
     */
    val longFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))

    companion object {
        // Hides textView and viewDivide when either total is zero and shows them otherwise. The
        // totals are compared as Double, so any zero value counts as zero.
        fun setVisibilityByAmount(dreamTotal: DayMoneyTotals, textView: TextView, viewDivide: View) {
            if (dreamTotal.moneyIn.toDouble() == 0.0 || dreamTotal.moneyOut.toDouble() == 0.0) {
                textView.gone()
                viewDivide.gone()
            } else {
                textView.visible()
                viewDivide.visible()
            }
        }
    }
}
