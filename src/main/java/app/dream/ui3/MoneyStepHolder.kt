/*
 * Binds a money step into a list row: the base bind runs first, then type 0 shows as an expense
 * and any other type as income, and the title text comes from StepCardAdapterHelper.getMoneyItem.
 */
package app.dream.ui3

import nian.so.view.StepCardAdapterHelper
import nian.so.base.gone
import nian.so.base.visible
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.helper.StepWithDream
import nian.so.money.StepMoneyContent

class MoneyStepHolder(view: View) : StepViewHolder3(view) {
    val incomeView: View = itemView.findViewById(R.id.income)
    val expenseView: View = itemView.findViewById(R.id.expense)
    val valueText: TextView = itemView.findViewById(R.id.text_long2)

    override fun bind(all: StepWithDream) {
        super.bind(all)
        applyTextSize()
        val stepMoneyContent = all.data as? StepMoneyContent
        stepMoneyContent?.let {
            val i = it.type
            val out = expenseView
            val iv = incomeView
            val vt = valueText
            // Type 0 prefixes the value with a minus sign and shows only the expense marker; every
            // other type shows the bare value and only the income marker.
            if (i == 0) {
                vt.text = "-" + it.value.toString()
                iv.gone()
                out.visible()
            } else {
                vt.text = it.value.toString()
                iv.visible()
                out.gone()
            }
            titleText.text = StepCardAdapterHelper.getMoneyItem(it)
        }
        // Title visibility follows the step's own content, not the money text just set, so empty
        // content hides the title even when getMoneyItem filled it.
        if (TextUtils.isEmpty(all.step.content)) {
            titleText.visibility = View.GONE
        } else {
            titleText.visibility = View.VISIBLE
        }
    }
}
