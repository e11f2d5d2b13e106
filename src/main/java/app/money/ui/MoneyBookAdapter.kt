/*
 * Binds money book summary rows to a RecyclerView in three view types taken from each item's type.
 * Type 0 is a total footer, type 1 is a year header with an expand toggle, and any other type is a
 * month header. The mode field picks which of income, outlay or balance is shown in bold. It also
 * picks the progress bar colors: getAmountColor gives the fill and getBalanceColor gives the
 * secondary color. Item ids feed the stable ids, so they must be unique within items.
 */
package app.money.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DispatchClickListener
import nian.so.tools.typeFaceBold
import nian.so.tools.typeFaceNormal
import nian.so.R
import nian.so.money.MoneyBookShowItem
import java.math.BigDecimal
import kotlin.math.absoluteValue

class MoneyBookAdapter(context: Context, val items: ArrayList<MoneyBookShowItem>, val listener: (MoneyBookShowItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 0 shows income, 1 shows outlay, anything else shows the balance
    var mode = 1

    val colorPrimary: Int = ContextCompat.getColor(context, R.color.money_income)
    val colorSecondary: Int = ContextCompat.getColor(context, R.color.money_income_light)
    val colorTertiary: Int = ContextCompat.getColor(context, R.color.money_outlay)
    val colorQuaternary: Int = ContextCompat.getColor(context, R.color.money_outlay_light)
    /**
     * Comparisons use compareTo, so this value's scale does not matter: 0.00 is not greater than
     * it.
     */
    val zero = 0.0.toBigDecimal()

    init {
        // Ids come from getItemId, which returns each item's id.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The item type doubles as the view type, and it must agree with the cases in
        // onCreateViewHolder.
        return items[position].type
    }

    /**
     * All three views get the normal face first; then only the view matching mode gets bold. This resets state left
     * by a recycled holder.
     */
    fun applyVisibility(holder: SummaryViewHolder) {
        holder.income.typeFaceNormal()
        holder.spending.typeFaceNormal()
        holder.total.typeFaceNormal()

        if (mode == 0) {
            holder.income.typeFaceBold()
        } else if (mode == 1) {
            holder.spending.typeFaceBold()
        } else {
            holder.total.typeFaceBold()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        val type = getItemViewType(position)

        if (type == 0) {
            // Type 0 was inflated as a FooterHolder in onCreateViewHolder, so this cast matches.
            holder as FooterHolder
            holder.apply {
                applyVisibility(this)
                title.text = "总计"
                // The footer bar is only ever full or empty. For example, in balance mode a
                // balance of -5 gives 100 and a balance of 0 gives 0.
                val progress: Int = when (mode) {
                    0 -> {
                        if (data.valueIn > BigDecimal.ZERO) 100 else 0
                    }
                    1 -> {
                        if (data.valueOut > BigDecimal.ZERO) 100 else 0
                    }
                    else -> if (data.valueBalance > BigDecimal.ZERO || data.valueBalance < BigDecimal.ZERO) 100 else 0
                }

                val progressColor = getAmountColor(data.valueBalance)

                mileStoneProgressBar.setProgress(progress, progressColor, getBalanceColor(data.valueBalance), true)
                bind(data)
            }
        } else if (type == 1) {
            holder as YearHeaderHolder
            // toInt drops the fraction, so -37.8 becomes -37. The title shows the sign, while the
            // bar below uses the absolute value, 37.
            val percent = data.percent.toInt()
            holder.apply {
                applyVisibility(this)
                title.text = "${data.year}年 / $percent%"

                holder.mileStoneProgressBar.setProgress(
                    percent.absoluteValue,
                    getAmountColor(data.valueBalance),
                    getBalanceColor(data.valueBalance),
                    true
                )
                bind(data)

                val tvExpandText = if (data.showMonth) "折叠月份" else "展开月份"
                expandView.text = tvExpandText
                // The tap is dispatched with this adapter, the item and the code 25.
                expandView.setOnClickListener(DispatchClickListener(this@MoneyBookAdapter, data, 25))
            }
        } else {
            holder as HeaderHolder

            holder.apply {
                applyVisibility(this)
                val percent = data.percent.toInt()
                title.text = "${data.yearMonth.monthValue} 月 / $percent%"

                holder.mileStoneProgressBar.setProgress(
                    percent.absoluteValue,
                    getAmountColor(data.valueBalance),
                    getBalanceColor(data.valueBalance),
                    true
                )
                bind(data)
            }
        }
    }

    /**
     * In mode 0 both branches give colorPrimary and mode 1 always gives colorTertiary. Otherwise a
     * balance of zero or less gets colorTertiary.
     */
    fun getAmountColor(value: BigDecimal): Int {
        return if (mode == 0) {
            if (value > zero) colorPrimary else colorPrimary
        } else if (mode == 1) {
            colorTertiary
        } else {
            if (value > zero) colorPrimary else colorTertiary
        }
    }

    /**
     * This mirrors getAmountColor with the light variants: colorSecondary for mode 0,
     * colorQuaternary for mode 1, and a choice by sign otherwise.
     */
    fun getBalanceColor(value: BigDecimal): Int {
        return if (mode == 0) {
            if (value > zero) colorSecondary else colorSecondary
        } else if (mode == 1) {
            colorQuaternary
        } else {
            if (value > zero) colorSecondary else colorQuaternary
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These cases must match the type values checked in onBindViewHolder.
        return when (viewType) {
            0 -> {
                FooterHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_summary, parent, false))
            }
            1 -> {
                YearHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_year_header, parent, false))
            }
            else -> {
                HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_month_header, parent, false))
            }
        }
    }
}
