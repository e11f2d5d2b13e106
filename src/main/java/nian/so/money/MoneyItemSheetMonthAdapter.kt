/*
 * Binds per-month items to rows that each show a vertical bar filled to the item's percent, the
 * month's name and its formatted value. The nested holder looks up its three views once, and each
 * bind forwards taps on the row to itemClick with that row's item.
 */
package nian.so.money

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.calendar.CalendarStore
import nian.so.helper.showBy

import sa.nian.so.R

class MoneyItemSheetMonthAdapter(
    val context: Context,
    val data: List<MoneyItemSheetMonthItem>,
    val itemClick: (MoneyItemSheetMonthItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun getValueAt(position: Int) = data[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_money_sheet_tag, parent, false)
        return MoneySheetMonthHolder(itemView)
    }

    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val item = getValueAt(position)
        (hold as MoneySheetMonthHolder).apply {
            bar.setData(item.percent)
            // monthValue runs from 1 to 12 but the names array is zero-based, so March (3) reads
            // index 2.
            title.text = CalendarStore.monthsName[item.yearMonth.monthValue - 1]
            value.text = item.value.showBy()
            // The listener is set again on every bind so a recycled row reports the item it now
            // shows, not one it showed earlier.
            itemView.setOnClickListener {
                itemClick(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class MoneySheetMonthHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.title)
        val value: TextView = mView.findViewById(R.id.value)
        val bar: VerticalProgressBar = mView.findViewById(R.id.bar)
    }
}
