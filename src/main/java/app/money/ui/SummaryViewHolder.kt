/*
 * Abstract base for summary rows. It looks up the title, the three amount views and a progress bar
 * once per holder. bind fills only the income, spending and balance texts from a
 * MoneyBookShowItem, so the title and progress bar are left to subclasses or callers.
 */
package app.money.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.showBy
import nian.so.helper.showByAutoPrefix
import nian.so.money.MoneyBookShowItem
import nian.so.view.component.MileStoneProgressBar

abstract class SummaryViewHolder(row: View) : RecyclerView.ViewHolder(row) {
    val title = row.findViewById<TextView>(R.id.tvTitle)

    val income = row.findViewById<TextView>(R.id.income)
    val spending = row.findViewById<TextView>(R.id.spending)
    val total = row.findViewById<TextView>(R.id.total)
    val mileStoneProgressBar = row.findViewById<MileStoneProgressBar>(R.id.mileStoneProgressBar)

    fun bind(result: MoneyBookShowItem) {
        // Income and spending get fixed "+" and "-" prefixes. The balance uses showByAutoPrefix
        // instead, because its sign depends on the value.
        income.text = "+" +  result.valueIn.showBy()
        spending.text = "-" +  result.valueOut.showBy()
        total.text = result.valueBalance.showByAutoPrefix()
    }
}
